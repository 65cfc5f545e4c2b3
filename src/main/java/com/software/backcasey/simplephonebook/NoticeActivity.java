/*
 * Gate in front of MainActivity. On Android O and above it first makes sure a notification channel
 * keyed by the package name exists. It then forwards at once if PermissionUtil.checkPermission
 * returns true; otherwise it shows a button that asks to become the default dialer, through
 * RoleManager on Q and above or ACTION_CHANGE_DEFAULT_DIALER before that. The replies arrive in
 * onActivityResult (1001) and onRequestPermissionsResult (1000), and each forwards to MainActivity
 * on success.
 */
package com.software.backcasey.simplephonebook;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

public class NoticeActivity extends AppCompatActivity {

    /**
     * Static entry point used by the click listener, which delegates to navigateToMain.
     */
    public static void proceedToMain(NoticeActivity activity) {
        activity.navigateToMain();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the dialer request started by the button. resultCode is not checked; the
        // outcome is judged from permissionsGranted after checkPermission runs. On failure,
        // askPermission is called.
        if (requestCode == 1001) {
            PermissionUtil.checkPermission(this);
            if (PermissionUtil.permissionsGranted()) {
                navigateToMain();
            } else {
                PermissionUtil.askPermission(this);
            }
        }
        // super is reached for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         For android OS 8.0+, we need to set a channel to show the notification
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            String id = getPackageName();
            // The channel is created only when absent, so an existing channel's settings are left
            // as they are.
            if (notificationManager.getNotificationChannel(id) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(id,
                        "Missed calls", NotificationManager.IMPORTANCE_DEFAULT);
                // A null sound makes the channel silent, while lights and vibration stay on.
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Forwards at once when the check passes; otherwise it shows the notice layout and its
        // button.
        if (PermissionUtil.checkPermission(this)) {
            navigateToMain();
        } else {
            setContentView(R.layout.activity_notice);
            Button button = findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        RoleManager roleManager;
                        roleManager = getSystemService(RoleManager.class);
                        intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);

                    } else {
                        intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                getPackageName());
                    }
                    startActivityForResult(intent, 1001);
                    if (PermissionUtil.permissionsGranted()) {
                        proceedToMain(NoticeActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request 1000 with a non-empty result array, and ignores an empty array. On
        // denial it shows a toast and closes this activity.
        if (1000 == requestCode && grantResults.length > 0) {
            PermissionUtil.checkPermission(this);
            if (PermissionUtil.permissionsGranted()) {
                navigateToMain();
            } else {
                Toast.makeText(this, getResources().getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    public final void navigateToMain() {
        // Copies the launch intent's data and action onto the MainActivity intent so they reach it
        // unchanged, then finishes so this activity leaves the back stack.
        Intent intent = getIntent();
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setData(intent.getData());
        mainIntent.setAction(intent.getAction());
        startActivity(mainIntent);
        finish();
    }
}
