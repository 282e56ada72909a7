/*
 * Walks through the first-launch consent flow on WelcomeActivity across three launches that share
 * stored preferences. Declining closes without starting anything. Agreeing stores the consent flag
 * and starts MainActivity after exactly 1300 ms of looper time. A later launch hides the consent
 * button and goes straight on after the same delay. Singletons are reset before the test.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import wusi.battery.manager.alldialogview.MyPrivateDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetSingleton() throws Exception {
        CleanKit.reset();
    }

    private static void idle(long ms) {
        // Advances the main looper clock, so delayed posts due within ms run. This is how the 1300
        // ms start delay is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static Dialog consent(WelcomeActivity w) {
        // The consent button is visible only while consent has not been saved; the third launch
        // checks it is GONE.
        View b = w.findViewById(R.id.first_start_btn);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Declining finishes and asks again; the privacy link opens its dialog; agreeing saves and opens MainActivity after 1300 ms; the next launch skips the dialog. */
    @Test
    public void consentThenMainScreen() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog d = consent(w);
        tap(d, R.id.ystk);
        Dialog p = ShadowDialog.getLatestDialog();
        // The privacy dialog opens on top, and the consent dialog stays open underneath it.
        assertTrue(p instanceof MyPrivateDialog && p.isShowing() && d.isShowing());
        assertEquals(app.getString(R.string.private_text), ((TextView) p.findViewById(R.id.title_text)).getText().toString());
        tap(p, R.id.title_back);
        tap(d, R.id.exit_);
        assertTrue(w.isFinishing());
        assertFalse(d.isShowing());
        // Even after 2000 ms, well past the 1300 ms delay, declining has started nothing.
        idle(2000);
        assertNull(shadowOf(w).getNextStartedActivity());

        w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        d = consent(w);
        tap(d, R.id.start_app);
        assertFalse(d.isShowing());
        // Agreeing writes false under "first_dialog"; the default of true shows the key was really
        // written.
        assertFalse(app.getSharedPreferences("brattersheardata", 0).getBoolean("first_dialog", true));
        // Nothing starts at 1299 ms and the start happens at 1300 ms, which pins the delay to
        // exactly 1300.
        idle(1299);
        assertNull(shadowOf(w).getNextStartedActivity());
        idle(1);
        Intent i = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(w.isFinishing());

        w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, w.findViewById(R.id.first_start_btn).getVisibility());
        idle(1300);
        i = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The intent captured from WelcomeActivity is reused to build MainActivity, so the test
        // also covers the screen that actually opens.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        assertTrue(m.findViewById(R.id.batteryview).isShown());
    }
}
