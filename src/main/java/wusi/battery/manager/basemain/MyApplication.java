package wusi.battery.manager.basemain;

import android.app.Application;

/**
 * The application object, kept in a static field so that helpers and worker threads without a
 * Context of their own can reach one.
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }
}
