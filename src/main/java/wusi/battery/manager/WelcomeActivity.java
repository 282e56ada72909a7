/*
 * Launch screen that either runs a first-use consent step or goes straight on to MainActivity.
 * onCreate reads a stored flag. When the flag is set, a button opens FirstShowDialog, and the
 * user's answer comes back through firstDialogCallBack. When it is clear, startMainActivity runs
 * at once. MainActivity is only ever reached through startMainActivity, which posts a delayed
 * start on mHandler and then finishes this activity.
 */
package wusi.battery.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import wusi.battery.manager.alldialogview.FirstShowDialog;
import wusi.battery.manager.basemain.BaseActivity;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.myinterfaces.IFirstShowDialogBack;

public class WelcomeActivity extends BaseActivity implements IFirstShowDialogBack {
    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread.
     * onDestroy clears its queue.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weclome);
        boolean isNeedShow = BratterSharedPreferences.getShearPreferencesData().getIsNeedShowFirstDialog();
        if (isNeedShow) {
            TextView firstText = findViewById(R.id.first_start_btn);
            firstText.setVisibility(View.VISIBLE);
            firstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity is passed twice: first as the callback receiver, then as the
                    // dialog's context.
                    new FirstShowDialog(WelcomeActivity.this, WelcomeActivity.this).show();
                }
            });
        } else {
            this.startMainActivity();
        }
    }

    @Override
    public void firstDialogCallBack(boolean isOk) {
        if (isOk) {
            // The stored status makes the next launch take the else branch in onCreate. Declining
            // stores nothing and only finishes, so the button appears again on the next launch.
            BratterSharedPreferences.getShearPreferencesData().saveFirstShowDialogStatus();
            this.startMainActivity();
        } else {
            this.finish();
        }
    }

    private void startMainActivity() {
        // After 1300 ms MainActivity starts and this activity finishes. If the activity is
        // destroyed first, the posted start is dropped.
        mHandler.postDelayed(() -> {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            WelcomeActivity.this.finish();
        }, 1300);
    }

    @Override
    protected void onDestroy() {
        // A splash recreated within the delay schedules its own start, so this one's is dropped.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is consumed here, so the only ways off this screen are the dialog's buttons or
            // the delayed start.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
