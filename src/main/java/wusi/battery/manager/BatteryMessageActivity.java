/*
 * Reads battery details while the screen is in the foreground. The receiver is registered in
 * onResume and unregistered in onPause. Each registration reads the battery intent returned by
 * registerReceiver as a snapshot: it logs level, scale, voltage, temperature, technology,
 * percentage and the capacity from BratterTools, and shows the small battery icon through Glide.
 * Later battery broadcasts only log status and health through the nested receiver.
 */
package wusi.battery.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import wusi.battery.manager.basemain.BaseActivity;
import wusi.battery.manager.bratterytools.BratterTools;

public class BatteryMessageActivity extends BaseActivity {
    private BatteryMsgBroadCast mBatteryMsgBroadCast;
    private IntentFilter mIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battermsg);
        BratterTools.invoke(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced across each
        // foreground period. The filter and receiver objects are reused.
        regeBatteryMsg();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegistBreryMsg();
    }

    private void regeBatteryMsg() {
        if (this.mIntentFilter == null) {
            this.mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        }
        if (this.mBatteryMsgBroadCast == null) {
            this.mBatteryMsgBroadCast = new BatteryMsgBroadCast();
        }
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the last
        // battery intent at once. The values below come from that snapshot, not from onReceive.
        Intent batteryMsgIntent = registerReceiver(this.mBatteryMsgBroadCast, this.mIntentFilter);
        int health = batteryMsgIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        boolean present = batteryMsgIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        int batteryLeve = batteryMsgIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryMsgIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int plugged = batteryMsgIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int voltage = batteryMsgIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int temperature = batteryMsgIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        String technology = batteryMsgIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        int icon = batteryMsgIntent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
        Log.e("lwwqiao", "present== " + present);
        Log.e("lwwqiao", "level== " + batteryLeve);
        Log.e("lwwqiao", "scale== " + scale);
        Log.e("lwwqiao", "plugged== " + plugged);
        Log.e("lwwqiao", "voltage== " + voltage);
        Log.e("lwwqiao", "temperature== " + temperature);
        Log.e("lwwqiao", "technology== " + technology);
        // Integer percentage from level and scale, truncated. For example, level 57 and scale 100
        // gives 57, and level 2 and scale 3 gives 66.
        Log.e("lwwqiao", "percent当前电量== " + ((batteryLeve * 100) / scale) + "%");
        ImageView img = findViewById(R.id.images);
        // The icon extra is a resource id, with a default of 0 when it is absent.
        Glide.with(this).load(icon).into(img);
        Log.e("lwwqiao", "电容batteryNumber== " + BratterTools.getBatteryTotal() + "mAh");
    }

    private void unRegistBreryMsg() {
        if (this.mBatteryMsgBroadCast != null) {
            unregisterReceiver(this.mBatteryMsgBroadCast);
        }
    }

    /**
     * Being static, the receiver holds no reference to the activity. It only logs values.
     */
    private static class BatteryMsgBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Ignores intents that have a null or empty action, or any action other than the
                // battery change.
                if (!TextUtils.isEmpty(action) && Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int battryStates = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    Log.e("lwwqiao", "电池状态== " + battryStates);
                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                    Log.e("lwwqiao", "电池健康状态== " + health);
                }
            }
        }
    }
}
