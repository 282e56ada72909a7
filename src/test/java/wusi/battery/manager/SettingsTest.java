/*
 * Checks the settings screen, reached from MainActivity's title_setting. One test covers the tips
 * dialog, the share chooser and the privacy dialog. The other covers how the charge-animation
 * switch handles a refused and a granted overlay permission through onActivityResult.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import wusi.battery.manager.alldialogview.MyPrivateDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Builds SettingActivity from the intent that MainActivity recorded, after checking that the
     * intent targets it.
     */
    static SettingActivity settings() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.title_setting).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, i).setup().get();
    }

    /** Tips dialog shows and closes, share opens a chooser of the app's text, privacy shows its page. */
    @Test
    public void tipsShareAndPrivacy() throws Exception {
        SettingActivity s = settings();
        s.findViewById(R.id.dc_txtlayout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.battery_hop_title), ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(s.getString(R.string.battery_hop_content), ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        d.findViewById(R.id.dialog_ok).performClick();
        assertFalse(d.isShowing());

        s.findViewById(R.id.shear_layout).performClick();
        Intent c = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is setting_shear_txt followed directly by app_name.
        assertEquals(s.getString(R.string.setting_shear_txt) + s.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));

        s.findViewById(R.id.ystklayout).performClick();
        d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MyPrivateDialog && d.isShowing());
        // Lets posted main-thread work run before the WebView's loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView w = d.findViewById(R.id.webs_layout);
        assertEquals("file:///android_asset/battoryweb.html", shadowOf(w).getLastLoadedUrl());
        try (java.io.InputStream page = s.getAssets().open("battoryweb.html")) {
            // The page file exists in assets and contains the text 隐私政策.
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("隐私政策"));
        }
    }

    /** Charge animation asks for overlay permission; refused it toasts, granted it starts the service and picker. */
    @Test
    public void chargeAnimationNeedsOverlayPermission() {
        SettingActivity s = settings();
        s.findViewById(R.id.cd_animal).performClick();
        ShadowActivity sa = shadowOf(s);
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, r.intent.getAction());
        assertEquals("package:wusi.battery.manager", r.intent.getDataString());
        assertEquals(1, r.requestCode);
        // Cleared so the later null checks see only starts made after the result.
        sa.clearNextStartedActivities();
        // Cancelled with the permission still off: a toast appears, and no service or activity
        // starts.
        sa.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(s.getString(R.string.gave_permiss_window), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s.getApplication()).getNextStartedService());
        assertNull(sa.getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // The same request, now with overlays allowed, starts ChargeService and then
        // ChargeAnimalActivity.
        sa.receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals(ChargeService.class.getName(), shadowOf(s.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(ChargeAnimalActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
    }
}
