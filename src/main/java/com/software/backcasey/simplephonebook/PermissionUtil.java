/*
 * Keeps runtime permission state in static fields. checkPermission rebuilds the granted set and
 * the missing list, and askPermission requests only that missing list, so checkPermission has to
 * run first. On API 31 and later, when the app is the default dialer, the Bluetooth scan and
 * connect permissions are added to the required list. Below API 23 every permission counts as
 * granted.
 */
package com.software.backcasey.simplephonebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PermissionUtil {
    /**
     * This list is mutable; only checkPermission appends to it, and only with the two Bluetooth
     * permissions.
     */
    private final static ArrayList<String> requestPermissionList = new ArrayList<>(Arrays.asList("android.permission.READ_CONTACTS",
                    "android.permission.READ_CALL_LOG",
                    "android.permission.WRITE_CALL_LOG",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.CALL_PHONE"
            ));
    private final static Set<String> grantedPermission = new HashSet<>() ;
    private final static ArrayList<String> requestPermissions = new ArrayList<>();

    public static void askPermission(Activity activity) {
        if (!requestPermissions.isEmpty()) {
            // The result for this request comes back with request code 1000.
            ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[0]), 1000);
        }
    }

    public static boolean checkPermission(Context context) {
        grantedPermission.clear();
        requestPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // The contains check stops the pair being added twice on repeated checks. Once
                // added, the pair stays even if the app stops being the default dialer.
                if (isDefaultDialer(context) && !requestPermissionList.contains("android.permission.BLUETOOTH_SCAN")) {
                    requestPermissionList.add("android.permission.BLUETOOTH_SCAN");
                    requestPermissionList.add("android.permission.BLUETOOTH_CONNECT");
                }
            }
            for (String permission : requestPermissionList) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    grantedPermission.add(permission);
                } else {
                    requestPermissions.add(permission);
                }
            }
        } else {
            grantedPermission.addAll(requestPermissionList);
        }
        return permissionsGranted();
    }

    public static boolean isDefaultDialer(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // On API 21 and 22 this stays null, so equals returns false and the app never counts
            // as the default dialer.
            String defaultDialer = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                defaultDialer = tm.getDefaultDialerPackage();
            }
            return context.getPackageName().equals(defaultDialer);
        } else {
            return false;
        }
    }

    /**
     * Counts the list entries found in the granted set, which is true only when every listed
     * permission is granted. With five permissions listed and four granted, 4 ≠ 5 gives false.
     */
    public static boolean permissionsGranted() {
        int i=0;
        for(String request:requestPermissionList){
            for(String granted:grantedPermission){
                if(request.equals(granted)){
                    i++;
                }
            }
        }
        return i == requestPermissionList.size();
    }
}
