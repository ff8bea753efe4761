/*
 * Answers channel calls for a device identifier and for the phone-state permission, and forwards
 * deep links and permission outcomes to the Dart side. getUniqueId answers "requestPermission"
 * when its telephony fallback lacks READ_PHONE_STATE; the caller is then expected to call
 * requestPermission, and the user's choice arrives later through onRequestPermissionsResult.
 */
package deviceid;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.channel.ApiChannelHandler;

public class DeviceIdHandler {
    public final ApiChannelHandler binding;

    public DeviceIdHandler(ApiChannelHandler binding) {
        this.binding = binding;
    }

    public void getUniqueId(MethodChannel.Result result) {
        String uniqueId;
        ContentResolver cr = this.binding.activity.getContentResolver();
        uniqueId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        // One fixed ID value is treated as no ID, which forces the fallback below.
        if ("9774d56d682e549c".equals(uniqueId)) {
            uniqueId = null;
        }

        // On API level 28 or lower the fallback runs even when a settings ID was found, so that ID
        // is replaced whenever the telephony or MAC lookup succeeds.
        if ((Build.VERSION.SDK_INT <= 28) || (uniqueId == null)) {
            TelephonyManager telephonyManager = (TelephonyManager) this.binding.activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(this.binding.activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Permission not granted
                result.success("requestPermission");
                return;
            }

            String deviceId = telephonyManager.getDeviceId();
            // With no telephony ID and no MAC address, uniqueId keeps the settings ID, so a null
            // settings ID plus a null MAC answers null.
            if (deviceId == null) {
                WifiManager manager = (WifiManager) this.binding.activity.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                String address = info.getMacAddress();
                if (address != null) {
                    uniqueId = address;
                }
            } else {
                uniqueId = deviceId;
            }
        }

        result.success(uniqueId);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getScheme() == null) {
            return;
        }

        if (intent.getScheme().equals("hamrahpay")) {
            binding.channel.invokeMethod("onHamrahPayVerify", null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 12 matches the code passed in requestPermission, and only the first grant result is read
        // because one permission is requested.
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.binding.channel.invokeMethod("onRequestPermissionsResult", true);
            } else {
                this.binding.channel.invokeMethod("onRequestPermissionsResult", false);
            }
        }
    }

    public void requestPermission(MethodChannel.Result result) {
        ActivityCompat.requestPermissions(this.binding.activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 12);
        result.success("requested");
    }

    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The action comes from the "method" argument, not the call's own method name, and unknown
        // actions answer null instead of notImplemented.
        String method = (String) call.argument("method");

        switch (method) {
            case "getUniqueId":
                this.getUniqueId(result);
                break;
            case "requestPermission":
                this.requestPermission(result);
                break;
            default:
                result.success(null);
        }

    }
}
