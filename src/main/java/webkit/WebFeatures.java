package webkit;

import android.os.Build;

public final class WebFeatures {
    private WebFeatures() {
    }

    /**
     * "FORCE_DARK" is supported where the framework's WebSettings has force dark (API 29 on).
     * Other features are not known here.
     */
    public static boolean isSupported(String feature) {
        return "FORCE_DARK".equals(feature) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
