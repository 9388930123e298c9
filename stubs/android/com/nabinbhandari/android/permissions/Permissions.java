// Stand-in for the android-permissions helper's Permissions: checks permissions with Android's own API
// and asks for the missing ones through PermissionsActivity, reporting to a PermissionHandler.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;

public class Permissions {

    private static boolean loggingEnabled = true;

    private Permissions() {
    }

    public static void disableLogs() {
        loggingEnabled = false;
    }

    static void log(String message) {
        if (loggingEnabled) {
            Log.d("Permissions", message);
        }
    }

    /**
     * Calls handler.onGranted() at once when every permission is granted; otherwise asks for the
     * missing ones. The rationale and options are accepted; no rationale or settings dialog is shown.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            log("All permissions granted.");
            handler.onGranted();
            return;
        }
        log("Asking for " + missing);
        PermissionsActivity.handler = handler;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Options {

        private String rationaleDialogTitle;
        private String settingsDialogTitle;

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }
    }
}
