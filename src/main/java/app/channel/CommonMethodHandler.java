/*
 * Implements the general-purpose operations behind the "common" channel method: intent data,
 * permissions, opening and sharing files, launching intents, toasts, and connectivity and storage
 * queries. handleCommon reads the real operation name from the call's "method" argument, maps it
 * to an integer code and then dispatches on that code. Every operation answers through the Result
 * it is given, either inside a helper or through the shared success call at the end of
 * handleCommon. All Android work goes through the activity held by the ApiChannelHandler
 * back-reference. File sharing relies on a FileProvider whose authority is the package name plus
 * ".provider".
 */
package app.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;

public class CommonMethodHandler {
    public final ApiChannelHandler plugin;

    public CommonMethodHandler(ApiChannelHandler apiChannelHandler) {
        this.plugin = apiChannelHandler;
    }

    /**
     * FLAG_SECURE blocks screenshots, and the window shows blank in the recent-apps
     * list.
     */
    public void addSecureFlag() {
        this.plugin.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Flattens the launching intent into a string map in which each extra becomes its toString
     * form and a null value becomes an empty string. The intent's data URI is added under "url",
     * replacing any extra of that name because it is put last. With no extras and no data the map
     * is empty.
     */
    public final void getIntentData(MethodChannel.Result result) {
        BaseBundle extras = this.plugin.activity.getIntent().getExtras();
        HashMap intentData = new HashMap();
        if (extras != null) {
            for (String key : extras.keySet()) {
                intentData.put(key, extras.get(key) != null ? extras.get(key).toString() : "");
            }
        }
        Uri data = this.plugin.activity.getIntent().getData();
        if (data != null) {
            intentData.put("url", data.toString());
        }
        result.success(intentData);
    }

    public final void getMimeType(String path, MethodChannel.Result result) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the path lies outside
        // the provider's configured roots, so such a path fails instead of returning a type.
        // Otherwise the answer is the resolver's type for the content URI, which may be null.
        result.success(this.plugin.activity.getContentResolver().getType(FileProvider.getUriForFile(this.plugin.activity, this.plugin.activity.getPackageName() + ".provider", new File(path))));
    }

    /**
     * Short aliases are mapped to full permission names and any other string is taken as a full
     * name. For example, "camera" checks android.permission.CAMERA, while
     * "android.permission.INTERNET" is checked as given. The answer is true only for
     * PERMISSION_GRANTED.
     */
    public final void hasPermission(String str, MethodChannel.Result result) {
        if (str.equals("write")) {
            str = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        if (str.equals("read")) {
            str = "android.permission.READ_EXTERNAL_STORAGE";
        }
        if (str.equals("record_audio")) {
            str = "android.permission.RECORD_AUDIO";
        }
        if (str.equals("modify_audio")) {
            str = "android.permission.MODIFY_AUDIO_SETTINGS";
        }
        if (str.equals("camera")) {
            str = "android.permission.CAMERA";
        }
        result.success(ContextCompat.checkSelfPermission(this.plugin.activity, str) == PackageManager.PERMISSION_GRANTED);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Request code 1 is the one requestPermission uses, so only those answers are relayed to Dart,
     * as a single boolean for the first permission. A cancelled request arrives with an empty
     * grantResults array and is reported as false.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            this.plugin.channel.invokeMethod("onRequestPermissionsResult", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Opens the file with whatever app handles the MIME type; the answer is false only when no
     * such app exists.
     */
    public final void openFile(String path, String mime, MethodChannel.Result result) {
        Uri uriForFile = FileProvider.getUriForFile(this.plugin.activity, this.plugin.activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uriForFile, mime);
        // The viewer gets read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            this.plugin.activity.startActivity(intent);
            result.success(true);
        } catch (ActivityNotFoundException e) {
            result.success(false);
        }
    }

    /**
     * Uses the same alias mapping as hasPermission. Answering true here only means the dialog was
     * requested; the user's answer comes later through onPermissionResult and the channel's
     * onRequestPermissionsResult call.
     */
    public final void requestPermission(String str, MethodChannel.Result result) {
        if (str.equals("write")) {
            str = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        if (str.equals("read")) {
            str = "android.permission.READ_EXTERNAL_STORAGE";
        }
        if (str.equals("record_audio")) {
            str = "android.permission.RECORD_AUDIO";
        }
        if (str.equals("modify_audio")) {
            str = "android.permission.MODIFY_AUDIO_SETTINGS";
        }
        if (str.equals("camera")) {
            str = "android.permission.CAMERA";
        }
        ActivityCompat.requestPermissions(this.plugin.activity, new String[]{str}, 1);
        result.success(true);
    }

    /**
     * The sub-operation name comes from the "method" argument, not methodCall.method, which
     * ApiChannelHandler has already matched as "common". The first switch turns that name into a
     * code and the second acts on it.
     */
    public void handleCommon(MethodCall methodCall, MethodChannel.Result result) {
        int c;
        String method = methodCall.argument("method");
        switch (method) {
            case "requestPermission":
                c = 13;
                break;
            case "getIntentData":
                c = 0;
                break;
            case "shareFile":
                c = 1;
                break;
            case "existPackage":
                c = 7;
                break;
            case "getMimeType":
                c = 12;
                break;
            case "openPdf":
                c = 3;
                break;
            case "isConnected":
                c = 11;
                break;
            case "toast":
                c = 8;
                break;
            case "shareApp":
                c = 5;
                break;
            case "getDownloadsDirectory":
                c = 10;
                break;
            case "runIntent":
                c = 4;
                break;
            case "hasPermission":
                c = 9;
                break;
            case "addSecureFlag":
                c = 14;
                break;
            case "shareText":
                c = 2;
                break;
            case "openFile":
                c = 6;
                break;
            default:
                c = -1;
                break;
        }
        // Cases that return have already answered result inside a helper. Cases that break leave
        // their answer in obj for the single success call at the end. For example, "toast" maps to
        // 8, shows the toast and answers true.
        Object obj;
        switch (c) {
            case 0:
                getIntentData(result);
                return;
            case 1:
                String sharePath = (String) methodCall.argument("path");
                shareFile(sharePath, (String) methodCall.argument("mime"), result);
                return;
            case 2:
                String shareText = (String) methodCall.argument("text");
                shareText(shareText, result);
                return;
            // openPdf is openFile with the MIME type fixed to application/pdf.
            case 3:
                String pdfPath = (String) methodCall.argument("path");
                openFile(pdfPath, "application/pdf", result);
                return;
            case 4:
                runIntent(methodCall, result);
                return;
            case 5:
                shareApp(result);
                return;
            case 6:
                String filePath = (String) methodCall.argument("path");
                openFile(filePath, (String) methodCall.argument("mime"), result);
                return;
            case 7:
                obj = Boolean.valueOf(DeviceUtils.isPackageInstalled(this.plugin.activity.getApplicationContext(), (String) methodCall.argument("package")));
                break;
            case 8:
                CharSequence toastText = (CharSequence) methodCall.argument("text");
                Activity activity = this.plugin.activity;
                // A duration of 0 gives a short toast; any other integer gives a long one.
                Toast.makeText(activity, toastText, ((Integer) methodCall.argument("duration")).intValue() == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
                obj = true;
                break;
            case 9:
                hasPermission((String) methodCall.argument("name"), result);
                return;
            case 10:
                obj = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                break;
            case 11:
                obj = Boolean.valueOf(DeviceUtils.isNetworkConnected(this.plugin.activity));
                break;
            case 12:
                String mimePath = (String) methodCall.argument("path");
                getMimeType(mimePath, result);
                return;
            case 13:
                String permissionName = (String) methodCall.argument("name");
                requestPermission(permissionName, result);
                return;
            case 14:
                addSecureFlag();
                obj = true;
                break;
            // An unrecognised name reaches here as -1 and is answered with success(null), not
            // notImplemented, so Dart sees a null result rather than an error.
            default:
                obj = null;
                break;
        }
        result.success(obj);
    }

    /**
     * Sends the URI to an activity for the given action. "edit" and "view" are shorthands, and any
     * other type string is used as the action as it is.
     */
    public final void runIntent(MethodCall methodCall, MethodChannel.Result result) {
        String action = (String) methodCall.argument("type");
        String uri = (String) methodCall.argument("uri");
        String packageName = (String) methodCall.argument("package");
        Context applicationContext = this.plugin.activity.getApplicationContext();
        if (action.equals("edit")) {
            action = "android.intent.action.EDIT";
        }
        if (action.equals("view")) {
            action = "android.intent.action.VIEW";
        }
        Intent intent = new Intent(action);
        intent.setData(Uri.parse(uri));
        // NEW_TASK is needed because the launch uses the
        // application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no package, any matching app may handle the intent. A named package that is not
        // installed is answered false without launching, and an installed one restricts the intent
        // to that package.
        if (packageName == null || packageName.equals("")) {
            applicationContext.startActivity(intent);
            result.success(true);
        } else if (!DeviceUtils.isPackageInstalled(applicationContext, packageName)) {
            result.success(false);
        } else {
            intent.setPackage(packageName);
            applicationContext.startActivity(intent);
            result.success(true);
        }
    }

    /**
     * Shares the app's own installed APK, taken from sourceDir, as a content URI with a wildcard
     * type. The chooser is started from the application context, which is why it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public final void shareApp(MethodChannel.Result result) {
        Context applicationContext = this.plugin.activity.getApplicationContext();
        String apkPath = applicationContext.getApplicationInfo().sourceDir;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".provider", new File(apkPath)));
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent createChooser = Intent.createChooser(intent, "Share app via");
        createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            applicationContext.startActivity(createChooser);
            result.success(true);
        } catch (ActivityNotFoundException e) {
            result.success(false);
        }
    }

    /**
     * Sends the file through a chooser. The receiving app gets read access to the URI.
     */
    public final void shareFile(String path, String mime, MethodChannel.Result result) {
        Uri uriForFile = FileProvider.getUriForFile(this.plugin.activity, this.plugin.activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(mime);
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser wraps the send intent so the user picks the target app each time; the answer
        // is false if no activity can be started.
        Intent createChooser = Intent.createChooser(intent, "send to");
        createChooser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        createChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.plugin.activity.startActivity(createChooser);
            result.success(true);
        } catch (ActivityNotFoundException e) {
            result.success(false);
        }
    }

    /**
     * Started from the activity itself, so no new-task flag is set, unlike runIntent and shareApp.
     */
    public final void shareText(String text, MethodChannel.Result result) {
        Activity activity = this.plugin.activity;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(intent, "Share using"));
            result.success(true);
        } catch (ActivityNotFoundException e) {
            result.success(false);
        }
    }
}
