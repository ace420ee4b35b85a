/*
 * This stub imitates the chained with(...).permission(...).request(callback). It answers at once
 * when everything is granted. Otherwise it asks through the activity's result registry, using the
 * settings page for all-files access and the system dialog for all other permissions.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the XXPermissions library, which no registry here serves: asks the system for
 * runtime permissions, and for all-files access through its settings page.
 */
public final class XXPermissions {
    private static int requestCount;
    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        activity = (ComponentActivity) context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    ? Environment.isExternalStorageManager()
                    : context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system's settings page for the permission; 1025 marks the return from it. */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        activity.startActivityForResult(settingsIntent(activity, permissions), 1025);
    }

    private static Intent settingsIntent(Context context, String... permissions) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (Arrays.asList(permissions).contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    public void request(OnPermissionCallback callback) {
        String[] asked = permissions.toArray(new String[0]);
        if (isGranted(activity, asked)) {
            callback.onGranted(permissions, true);
            return;
        }
        Runnable answer = () -> {
            List<String> refused = new ArrayList<>();
            for (String permission : asked) {
                if (!isGranted(activity, permission)) {
                    refused.add(permission);
                }
            }
            if (refused.isEmpty()) {
                callback.onGranted(permissions, true);
            } else {
                // Here onDenied always gets never = false, whereas the library reports whether the
                // refusal is permanent.
                callback.onDenied(refused, false);
            }
        };
        if (permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            launch(new ActivityResultContracts.StartActivityForResult(), settingsIntent(activity, asked), answer);
        } else {
            launch(new ActivityResultContracts.RequestMultiplePermissions(), asked, answer);
        }
    }

    /** Asks through the activity's result registry; the answer runs on the result. */
    private <I, O> void launch(ActivityResultContract<I, O> contract, I input, Runnable answer) {
        List<ActivityResultLauncher<I>> launcher = new ArrayList<>();
        launcher.add(activity.getActivityResultRegistry().register("XXPermissions#" + requestCount++,
                contract, result -> {
                    launcher.get(0).unregister();
                    answer.run();
                }));
        launcher.get(0).launch(input);
    }
}
