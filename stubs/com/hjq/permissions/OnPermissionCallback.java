package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' callback (the library is not served here): the answer to
 * XXPermissions.request.
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
