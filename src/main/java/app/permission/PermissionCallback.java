package app.permission;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * No fields, so every instance behaves the same.
 */
public class PermissionCallback implements PermissionUtils.b.a_2 {

    /**
     * The argument is accepted but not stored.
     */
    public PermissionCallback(PermissionUtils permissionUtils) {
    }
}
