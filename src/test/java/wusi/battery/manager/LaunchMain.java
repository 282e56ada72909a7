package wusi.battery.manager;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as the phone's launcher does and plays a script on it (see {@link LaunchSession}):
 * {@code mvn -q test-compile exec:exec [-Dscript=FILE]}; examples in scripts/.
 */
public class LaunchMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchSession.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1); // the app's worker threads would keep the JVM alive
    }
}
