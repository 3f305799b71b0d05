/*
 * Checks and requests the camera permission and an image storage permission for an activity. Which
 * storage permission is used depends on the Android version. Each request carries its own code, so
 * the activity's onRequestPermissionsResult can tell which one was answered.
 */
package com.rallerel.mobile.global;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsManager {

    public static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 102;

    private static String permisoAlmacenamiento() {
        // From Android 13 (TIRAMISU) image access uses READ_MEDIA_IMAGES; older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static boolean checkCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    public static boolean checkStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, permisoAlmacenamiento()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This returns before the user answers; the result reaches the activity's
     * onRequestPermissionsResult with code 102.
     */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{permisoAlmacenamiento()}, STORAGE_PERMISSION_REQUEST_CODE);
    }
}
