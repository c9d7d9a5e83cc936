package shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Stand-in for the terminal's model property: android.os.SystemProperties answers
 * ro.wp.product.model with the JVM system property of that name when one is set (the tests and the
 * start set it before the Application boots, which is when the app first reads it); every other
 * key, and the model when it is unset, is answered as Robolectric does.
 */
@Implements(className = "android.os.SystemProperties", isInAndroidSdk = false)
public class ShadowModelProperty extends ShadowSystemProperties {
    public static final String MODEL = "ro.wp.product.model";

    @Implementation
    protected static String native_get(String key) {
        // The one-argument form defaults to "".
        return native_get(key, "");
    }

    @Implementation
    protected static String native_get(String key, String def) {
        // Only the model key consults the JVM property; when it is unset, getProperty gives null
        // and Robolectric answers.
        String model = MODEL.equals(key) ? System.getProperty(MODEL) : null;
        return model != null ? model : ShadowSystemProperties.native_get(key, def);
    }
}
