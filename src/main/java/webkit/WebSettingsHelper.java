package webkit;

import android.webkit.WebSettings;

public final class WebSettingsHelper {
    private WebSettingsHelper() {
    }

    /**
     * Call only where WebFeatures.isSupported("FORCE_DARK"); 0 is off, 1 auto, 2 on.
     */
    public static void setForceDark(WebSettings settings, int forceDarkMode) {
        settings.setForceDark(forceDarkMode);
    }
}
