package activitycompat;

import android.app.Activity;

/**
 * Asks for runtime permissions; the answer arrives in the activity's onRequestPermissionsResult.
 */
public final class ActivityPermissions {
    private ActivityPermissions() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
