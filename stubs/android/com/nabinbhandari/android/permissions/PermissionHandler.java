// Stand-in for the android-permissions helper's PermissionHandler: told by Permissions.check whether
// the permissions were granted (onGranted) or not (onDenied).
package com.nabinbhandari.android.permissions;

import android.content.Context;
import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Permissions.log("Denied: " + deniedPermissions);
    }
}
