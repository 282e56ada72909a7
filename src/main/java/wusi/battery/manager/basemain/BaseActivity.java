/*
 * Base for plain activities: after the framework's onCreate it calls ViewTools.transparencyBar
 * with false, so every subclass gets that setup.
 */
package wusi.battery.manager.basemain;

import android.app.Activity;
import android.os.Bundle;

import wusi.battery.manager.activitytools.ViewTools;

public class BaseActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewTools.transparencyBar(this,false);
    }
}
