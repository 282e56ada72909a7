/*
 * Settings screen whose rows open the charge animation, a text dialog, the system share chooser
 * and a privacy dialog. From Android M on, the charge animation needs overlay permission: if it is
 * missing, PermissTools requests it, and onActivityResult starts the animation once it is granted
 * or shows a toast if not. Dialogs and the share intent are built on first use and reused.
 */
package wusi.battery.manager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import wusi.battery.manager.alldialogview.BatteryHopTxtDialog;
import wusi.battery.manager.alldialogview.MyPrivateDialog;
import wusi.battery.manager.basemain.BaseActivity;
import wusi.battery.manager.bratterytools.PermissTools;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private MyPrivateDialog mMyPrivateDialog;
    /**
     * Both intents are built on first use and reused on later taps.
     */
    private Intent sheIntent,chargeAnimalIntent;
    private BatteryHopTxtDialog mBatteryHopTxtDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.title_back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(R.string.setting_title_txt);
        findViewById(R.id.cd_animal).setOnClickListener(this);
        findViewById(R.id.dc_txtlayout).setOnClickListener(this);
        findViewById(R.id.shear_layout).setOnClickListener(this);
        findViewById(R.id.ystklayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.cd_animal:
                // Before Android M no overlay check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        startAnimalService();
                    }else {
                        //若没有权限，提示获取.
                        PermissTools.requestWindowAlertPermiss(this);
                    }
                }else {
                    startAnimalService();
                }
                break;
            case R.id.dc_txtlayout:
                if (null==mBatteryHopTxtDialog) {
                    mBatteryHopTxtDialog = new BatteryHopTxtDialog(this);
                }
                mBatteryHopTxtDialog.show();
                break;
            case R.id.shear_layout:
                // The share text is captured when the intent is first built and reused for every
                // later share.
                if (null==sheIntent) {
                    sheIntent = new Intent(Intent.ACTION_SEND);
                    sheIntent.setType("text/plain");
                    sheIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_shear_txt)+getResources().getString(R.string.app_name));
                }
                // A new chooser is created each time so the user picks the receiving app.
                startActivity(Intent.createChooser(sheIntent, getString(R.string.setting_shear_data_to)));
                break;
            case R.id.ystklayout:
                if (null==mMyPrivateDialog) {
                    mMyPrivateDialog = new MyPrivateDialog(this);
                }
                mMyPrivateDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request code is handled; below Android M the result is ignored.
        if (PermissTools.requealertwindowpermiss==requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {//Android6.0之后需要动态申请权限
                    Toast.makeText(this,R.string.gave_permiss_window,Toast.LENGTH_SHORT).show();
                }else {
                    startAnimalService();
                }
            }
        }
    }

    /**
     * Starts ChargeService first, then opens ChargeAnimalActivity.
     */
    private void startAnimalService() {
        Intent chengIntent = new Intent(this, ChargeService.class);
        startService(chengIntent);
        if (null==chargeAnimalIntent) {
            chargeAnimalIntent = new Intent(this, ChargeAnimalActivity.class);
        }
        startActivity(chargeAnimalIntent);
    }
}
