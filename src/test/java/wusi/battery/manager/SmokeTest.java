package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View b = w.findViewById(R.id.first_start_btn);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_app).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        Intent i = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNotNull(m.findViewById(R.id.batteryview));
    }
}
