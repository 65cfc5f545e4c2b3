/*
 * Records which runtime permissions the app holds and reports whether all five required ones are
 * granted. checkPermissions sorts each required permission into the static granted set or the
 * denied list. allGranted then compares the set's size with the required array. Before Android M
 * no runtime check is made.
 */
package app.calllog.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PermissionChecker {

    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};

    public static final Set<String> grantedPermissions = new HashSet<>();
    public static final ArrayList<String> deniedPermissions = new ArrayList<>();

    public static boolean checkPermissions(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Results build up in static collections across calls; because granted entries go into
            // a set, a repeated grant is not counted twice.
            for (String permission : requiredPermissions){
                (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? grantedPermissions :deniedPermissions).add(permission);
            }
        }else{
            // before runtime permissions everything counts as granted
            grantedPermissions.add("1");
            grantedPermissions.add("2");
            grantedPermissions.add("3");
            grantedPermissions.add("4");
            grantedPermissions.add("5");
        }

        // Before M, five distinct entries make the set size 5, equal to
        // requiredPermissions.length, so this returns true.
        return allGranted();
    }

    public static boolean allGranted(){
        return grantedPermissions.size() == requiredPermissions.length;
    }
}
