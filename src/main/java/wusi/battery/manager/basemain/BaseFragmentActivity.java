/*
 * AppCompatActivity counterpart of BaseActivity: it runs the superclass onCreate, then
 * ViewTools.transparencyBar with false, so subclasses inherit that setup.
 */
package wusi.battery.manager.basemain;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import wusi.battery.manager.activitytools.ViewTools;

public class BaseFragmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewTools.transparencyBar(this,false);
    }
}
