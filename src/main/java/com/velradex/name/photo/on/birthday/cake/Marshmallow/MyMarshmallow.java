/*
 * Requests storage, notification and microphone permissions at runtime for an activity and routes
 * the results to listener callbacks. setup stores the app name, queues whichever storage
 * permission is still missing and requests the queue under code 34. requestPermission checks one
 * storage permission on demand: it either reports it available at once or goes through
 * showRationaleDialog to a single request under code 33. onRequestPermissionsResult must be fed
 * the activity's results: for code 34 it pairs each result with the queue setup built, and for
 * code 33 it uses requestType to choose a callback or, on denial, a toast or a settings dialog.
 * All state is static, so each new request overwrites what the previous one stored.
 */
package com.velradex.name.photo.on.birthday.cake.Marshmallow;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velradex.name.photo.on.birthday.cake.VersionUtils;

import java.util.ArrayList;

public class MyMarshmallow {
    /**
     * Request code for the batch sent by setup. onRequestPermissionsResult uses it to index
     * results against pendingPermissions.
     */
    private static final int REQ_CODE_MULTIPLE_PERMISSION = 34;
    /**
     * Replaced by setup, which then rebuilds the three messages so they carry the new name. It is
     * also the title of the settings dialog.
     */
    private static String appName = "Nature Photo Frames";

    /**
     * Set from the device's version when the class loads, and again in setup and requestPermission,
     * so hasPermission checks the permission even before either has run.
     */
    private static boolean isMarshmallowOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    /**
     * These texts use the default name until updateMessages overwrites all three, with slightly
     * different wording, during setup.
     */
    private static String storageMessage = "To Use this feature, please allow " + appName + " to Access Storage";

    private static String notificationMessage = "To Use this feature, please allow " + appName + " to send notifications";

    private static String micMessage = "To use this feature please allow " + appName + " to use your phone micro phone";

    /**
     * These values go into requestType and are never sent to the system. Every single request goes
     * out under code 33, and requestType tells the result handler which permission it was for and
     * which callback or message fits.
     */
    private static final int REQUEST_READ_STORAGE = 1;
    private static final int REQUEST_EXTERNAL_STORAGE = 0;
    private static final int REQ_CHECK_READ_STORAGE_PERMISSION_ON_CLICK = 5;
    private static final int REQ_READ_AUDIO = 6;

    private static final int REQ_NOTIFICATION = 9;
    /**
     * Set by requestPermission before the rationale dialog or single request and read when the
     * code-33 result arrives. It only reflects the most recent request.
     */
    private static int requestType;

    /**
     * Built by setup in the order its permissions are requested. The code-34 handler reads result
     * i as entry i, so the list must stay unchanged between the request and its result.
     */
    private static ArrayList<PermissionType> pendingPermissions;

    /**
     * requestPermissions maps READ_13 to READ_MEDIA_IMAGES, READ to READ_EXTERNAL_STORAGE and
     * WRITE to WRITE_EXTERNAL_STORAGE.
     */
    public enum PermissionType {READ, READ_13, WRITE}

    /**
     * Receives results passed on by onRequestPermissionsResult. onGroupPermissionGranted serves
     * the code-34 batch, and the other four serve single requests, chosen by requestType.
     */
    public interface OnRequestPermissionResultListener {

        void onStoragePermissionGranted();

        void onReadPermissionGranted();

        void onGroupPermissionGranted(PermissionType permissionType);

        void onNotificationPermissionGranted();

        void onAudioPermissionGranted();

    }

    /**
     * Fired by requestPermission only when the permission is already held. Otherwise the outcome
     * arrives later through OnRequestPermissionResultListener.
     */
    public interface OnPermissionRequestListener {

        void onPermissionAvailable();
    }

    /**
     * Checks the one storage permission that fits the device branch: READ_MEDIA_IMAGES, else
     * READ_EXTERNAL_STORAGE, else WRITE_EXTERNAL_STORAGE. If it is held, the listener fires at
     * once; if not, requestType is recorded and showRationaleDialog takes over.
     */
    public static void requestPermission(Activity activity, OnPermissionRequestListener permissionListener) {
        isMarshmallowOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (VersionUtils.usesMediaPermissions()) {

            // requestType is set before the dialog opens because the result can only be matched to
            // this request through that static field.
            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)) {
                requestType = REQ_CHECK_READ_STORAGE_PERMISSION_ON_CLICK;
                showRationaleDialog(activity, REQ_CHECK_READ_STORAGE_PERMISSION_ON_CLICK, storageMessage);
            } else {
                permissionListener.onPermissionAvailable();
            }

        } else if (VersionUtils.usesScopedStorage()) {
            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                requestType = REQUEST_READ_STORAGE;
                showRationaleDialog(activity, REQUEST_READ_STORAGE, storageMessage);
            } else {
                permissionListener.onPermissionAvailable();
            }
        } else {

            // Only this branch checks the version. Below Android 6 the permission counts as held,
            // so the listener fires without any dialog.
            if (isMarshmallowOrAbove && (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                requestType = REQUEST_EXTERNAL_STORAGE;
                showRationaleDialog(activity, REQUEST_EXTERNAL_STORAGE, storageMessage);
            } else {
                permissionListener.onPermissionAvailable();
            }

        }


    }

    /**
     * Must run before a code-34 result is handled, because it creates pendingPermissions. Below
     * Android 6 it still creates the empty list, then returns before any check or request.
     */
    public static void setup(Activity activity, String appName) {
        MyMarshmallow.appName = appName;
        updateMessages();
        boolean isFirstTime = false;
        isMarshmallowOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        pendingPermissions = new ArrayList<>();
        if (isMarshmallowOrAbove) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // A missing key reads as true, so a fresh install counts as the first launch. The flag
            // is only cleared at the end of this method.
            isFirstTime = preferences.getBoolean("first_time", true);
        }
        if (!isMarshmallowOrAbove) {
            return;
        }

        // On the first launch the permission is asked even without a rationale
        if (VersionUtils.usesMediaPermissions()) {

            // The permission is queued only when it is missing and it is either the first launch
            // or the system says a rationale is due. After a permanent denial, or on a later
            // launch before any denial, it stays out of the batch.
            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) && (isFirstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES))) {

                pendingPermissions.add(PermissionType.READ_13);

            }
        } else if (VersionUtils.usesScopedStorage()) {
            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (isFirstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE))) {

                pendingPermissions.add(PermissionType.READ);

            }
        } else {
            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (isFirstTime || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                pendingPermissions.add(PermissionType.WRITE);
            }
        }

        // Each branch adds at most one entry to a freshly made list, so the batch holds zero or
        // one permission.
        if (pendingPermissions.size() > 0) {
            requestPermissions(activity, pendingPermissions);
        }
        if (isFirstTime) {
            // Written with apply, so it saves in the background. On the next launch setup reads
            // false and queues only when a rationale is due.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("first_time", false).apply();
        }

    }

    /**
     * Reports true whenever isMarshmallowOrAbove is false, that is below Android 6, where storage
     * is granted at install.
     */
    public static boolean hasPermission(Activity activity) {
        if (VersionUtils.usesMediaPermissions()) {
            return !isMarshmallowOrAbove || (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);
        } else if (VersionUtils.usesScopedStorage()) {
            return !isMarshmallowOrAbove || (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else {
            return !isMarshmallowOrAbove || (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Rebuilds the messages from the current appName. requestPermission passes storageMessage into
     * the dialog, so setup must run first for the custom name to appear.
     */
    private static void updateMessages() {
        storageMessage = "To use this feature, please allow " + appName + " to Access storage";
        notificationMessage = "To use this feature, please allow " + appName + " to send notifications";
        micMessage = "To use this feature please allow " + appName + " to use your phone micro phone";
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                                  OnRequestPermissionResultListener permissionListener) {

        // An empty result array carries nothing to report, which is the case when the system
        // interrupts a request, so the method returns without a callback.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == REQ_CODE_MULTIPLE_PERMISSION) {
            try {
                // Result i is paired with queue entry i. With the one-entry batch from setup, a
                // grant at index 0 reports that entry's type.
                for (int i = 0; i < permissions.length; i++) {
                    PermissionType permissionType = pendingPermissions.get(i);


                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionListener.onGroupPermissionGranted(permissionType);
                    }


                }
            } catch (IndexOutOfBoundsException e) {
                // Reached when a result index has no matching entry in pendingPermissions. The
                // type then comes from the device branch instead, and only grantResults[0] is
                // checked, whether one, two or three results came back. For example, with two
                // results and a one-entry list, index 0 is reported in the loop, get(1) throws,
                // and the two-result branch reports result 0 again.
                e.printStackTrace();
                if (grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (VersionUtils.usesMediaPermissions()) {

                            permissionListener.onGroupPermissionGranted(PermissionType.READ_13);


                        } else if (VersionUtils.usesScopedStorage()) {
                            permissionListener.onGroupPermissionGranted(PermissionType.READ);
                        } else {
                            permissionListener.onGroupPermissionGranted(PermissionType.WRITE);
                        }
                    }
                } else if (grantResults.length == 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (VersionUtils.usesMediaPermissions()) {
                            permissionListener.onGroupPermissionGranted(PermissionType.READ_13);
                        } else {
                            if (VersionUtils.usesScopedStorage()) {
                                permissionListener.onGroupPermissionGranted(PermissionType.READ);
                            } else {
                                permissionListener.onGroupPermissionGranted(PermissionType.WRITE);

                            }
                        }
                    }
                } else if (grantResults.length == 3) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (VersionUtils.usesMediaPermissions()) {
                            permissionListener.onGroupPermissionGranted(PermissionType.READ_13);
                        } else {
                            if (VersionUtils.usesScopedStorage()) {
                                permissionListener.onGroupPermissionGranted(PermissionType.READ);
                            } else {

                                permissionListener.onGroupPermissionGranted(PermissionType.WRITE);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 33) {
            // Code 33 covers every single-permission request, from both showRationaleDialog and
            // RetryRequestRunnable, so only the first result is read and requestType picks the
            // callback.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The read request codes 5 and 1 share onReadPermissionGranted, while code 0 for
                // the write permission gets onStoragePermissionGranted.
                if (requestType == REQ_CHECK_READ_STORAGE_PERMISSION_ON_CLICK || requestType == REQUEST_READ_STORAGE) {
                    permissionListener.onReadPermissionGranted();
                } else if (requestType == REQUEST_EXTERNAL_STORAGE) {
                    permissionListener.onStoragePermissionGranted();
                } else if (requestType == REQ_NOTIFICATION) {
                    permissionListener.onNotificationPermissionGranted();
                } else if (requestType == REQ_READ_AUDIO) {
                    permissionListener.onAudioPermissionGranted();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // If a rationale may still be shown, the user can be asked again, so a toast is
                // enough. Otherwise the denial is final and a dialog offers the app settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    String message = null;
                    if (requestType == REQUEST_EXTERNAL_STORAGE || requestType == REQUEST_READ_STORAGE || requestType == REQ_CHECK_READ_STORAGE_PERMISSION_ON_CLICK) {
                        message = "Sorry..please allow storage permission in app settings";
                    } else if (requestType == REQ_READ_AUDIO) {
                        message = "Sorry.. Phone micro phone can not be Accessed, please allow Phone micro phone permission in app settings";
                    } else if (requestType == REQ_NOTIFICATION) {
                        message = "please allow to send notifications in app settings";
                    }
                    if (message != null) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Each request type gets its own settings message. A requestType outside these
                    // four shows nothing.
                    if (requestType == REQUEST_EXTERNAL_STORAGE) {
                        showSettingsDialog(activity, "You need to allow Access to Storage to use this feature");
                    } else if (requestType == REQUEST_READ_STORAGE || requestType == REQ_CHECK_READ_STORAGE_PERMISSION_ON_CLICK) {
                        showSettingsDialog(activity, "You need to allow Access to Storage to use this feature in this App");
                    } else if (requestType == REQ_READ_AUDIO) {
                        showSettingsDialog(activity, "You need to allow Access to Phone Micro Phone to use this feature ");
                    } else if (requestType == REQ_NOTIFICATION) {
                        showSettingsDialog(activity, "You need to allow to send notification to use this feature");
                    }
                }
            }
        }


    }

    /**
     * Turns the queued types into manifest names in the same order, so result index i lines up
     * with list index i. An empty list sends no request.
     */
    private static void requestPermissions(Activity activity, ArrayList<PermissionType> pendingPermissions) {
        if (pendingPermissions.size() > 0) {
            int size = pendingPermissions.size();
            String[] permissions = new String[size];
            for (int i = 0; i < size; i++) {
                PermissionType permissionType = pendingPermissions.get(i);
                if (permissionType == PermissionType.READ) {
                    permissions[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
                } else if (permissionType == PermissionType.READ_13) {
                    permissions[i] = Manifest.permission.READ_MEDIA_IMAGES;
                } else if (permissionType == PermissionType.WRITE) {
                    permissions[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
            }
            ActivityCompat.requestPermissions(activity, permissions, REQ_CODE_MULTIPLE_PERMISSION);
        }
    }

    /**
     * Chooses the permission and the decline toast from requestCode. Then it either shows a custom
     * two-button rationale dialog or, when no rationale is due, asks the system directly under
     * code 33.
     */
    private static void showRationaleDialog(final Context context, final int requestCode, final String actualMessage) {

        // The cast requires the context to be an Activity. requestPermission always passes its
        // Activity argument.
        final Activity activity = (Activity) context;
        // These defaults are what code 1 (REQUEST_READ_STORAGE) uses. Every other case overwrites
        // the permission, the message or both.
        String permToCheck = Manifest.permission.READ_EXTERNAL_STORAGE;
        String deniedMessage = "Sorry..please allow storage permission in app settings";
        switch (requestCode) {
            case REQUEST_READ_STORAGE:
                break;
            case REQ_CHECK_READ_STORAGE_PERMISSION_ON_CLICK:
                permToCheck = Manifest.permission.READ_MEDIA_IMAGES;
                break;
            case REQUEST_EXTERNAL_STORAGE:
                permToCheck = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case REQ_NOTIFICATION:
                permToCheck = Manifest.permission.POST_NOTIFICATIONS;
                deniedMessage = "please allow to send notifications in app settings";
                break;
            case REQ_READ_AUDIO:
                permToCheck = Manifest.permission.RECORD_AUDIO;
                deniedMessage = "Sorry.. Phone micro phone can not be Accessed, please allow Phone micro phone permission in app settings";
                break;
            default:
                deniedMessage = "";
                break;
        }

        // This is true only after an earlier denial without "don't ask again". So a first request
        // skips the custom dialog and goes straight to the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permToCheck)) {
            final Dialog dialog = new Dialog(activity);
            // Without a title, the content view built below is all the dialog shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);

            LinearLayout containerLayout = new LinearLayout(activity);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.setBackgroundColor(Color.WHITE);

            containerLayout.setPadding(20, 20, 20, 20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 20, 0, 10);
            TextView textViewMessage = new TextView(activity);
            textViewMessage.setLayoutParams(params);
            textViewMessage.setTextColor(Color.BLACK);
            textViewMessage.setGravity(Gravity.CENTER);
            containerLayout.addView(textViewMessage);


            LinearLayout buttonLayout = new LinearLayout(activity);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setBackgroundColor(Color.WHITE);


            // A weight sum of 2, with width 0 and weight 1 on each label, splits the row evenly
            // between Not Now and Continue.
            buttonLayout.setWeightSum(2.0f);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            buttonLayoutParams.setMargins(0, 30, 0, 30);
            buttonLayout.setLayoutParams(buttonLayoutParams);

            TextView textViewNotNow = new TextView(activity);
            textViewNotNow.setText("Not Now");
            textViewNotNow.setTextSize(20);
            textViewNotNow.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            textViewNotNow.setTextColor(Color.parseColor("#009688"));
            textViewNotNow.setGravity(Gravity.CENTER);
            textViewNotNow.setTypeface(Typeface.DEFAULT_BOLD);
            buttonLayout.addView(textViewNotNow);

            TextView textViewContinue = new TextView(activity);
            textViewContinue.setText("Continue");
            textViewContinue.setTextSize(20);
            textViewContinue.setTypeface(Typeface.DEFAULT_BOLD);
            textViewContinue.setGravity(Gravity.CENTER);
            textViewContinue.setTextColor(Color.parseColor("#009688"));
            textViewContinue.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            buttonLayout.addView(textViewContinue);

            containerLayout.addView(buttonLayout);


            dialog.setContentView(containerLayout);
            textViewMessage.setText(actualMessage);

            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables, and deniedMessage is reassigned in the switch.
            final String toastMessage = deniedMessage;
            textViewNotNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Not Now only dismisses the dialog and shows a toast. No request is sent, so
                    // no result or callback follows.
                    Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
                }
            });

            // Continue dismisses the dialog and, after a short delay, requests permToCheck under
            // code 33 through RetryRequestRunnable.
            textViewContinue.setOnClickListener(new ContinueClickListener(dialog, activity, permToCheck));

            dialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permToCheck}, 33);
        }
    }

    /**
     * Shown after a final denial. OK opens this app's system settings page, Cancel only closes the
     * dialog, and the title is appName.
     */
    private static void showSettingsDialog(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(appName);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(activity);
            }
        });
        builder.setNegativeButton("Cancel",
                null);
        AlertDialog alert = builder.create();

        alert.show();

    }

    private static void openAppSettings(Activity activity) {
        // With no activity there is no package name or context to start the settings screen from.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: scheme URI selects this app's details page.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Opened in a new task that is kept out of history and recents, so leaving settings
        // returns to the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
        Toast.makeText(activity, "Click on Permissions", Toast.LENGTH_LONG).show();
    }
}
