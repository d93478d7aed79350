package apptest;

import android.provider.Settings;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric with the app's own Apache HttpClient (not android-all's stale copy), OpenCV's JVM
 * classes and their native library loaded once for the JVM, and the stand-in server running.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        keepConnectionsOnThisMachine();
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    /**
     * The app names servers that can't be had, one of them encoded (the thermal camera's
     * calibration data): no run connects anywhere but this machine.
     */
    @SuppressWarnings("removal")
    private static synchronized void keepConnectionsOnThisMachine() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkConnect(String host, int port) {
                if (port < 0) {
                    return;
                }
                try {
                    if (!java.net.InetAddress.getByName(host).isLoopbackAddress()) {
                        throw new SecurityException("connection to " + host + " refused: only this machine is reached");
                    }
                } catch (java.net.UnknownHostException e) {
                    // a name that the hosts file doesn't have is never reached
                }
            }

            @Override
            public void checkConnect(String host, int port, Object context) {
                checkConnect(host, port);
            }
        });
    }

    /** The device's Android ID, which a real device has and Robolectric leaves unset. */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "0123456789abcdef");
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubserver.")
                .doNotAcquirePackage("org.bytedeco.")
                .doNotAcquirePackage("org.opencv.core.")
                .doNotAcquirePackage("org.opencv.calib3d.")
                .doNotAcquirePackage("org.opencv.imgproc.")
                .doNotAcquirePackage("org.opencv.imgcodecs.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
