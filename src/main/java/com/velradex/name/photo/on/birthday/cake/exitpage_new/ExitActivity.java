/*
 * Runs the exit screen, which shows up to six promoted apps, a blinking rate-us control and a
 * rating dialog. onCreate reads a JSON ads file from external storage and parses it into AppAd
 * objects. If nothing is read, it falls back to six built-in links, and it binds the ads to the
 * six icon and title slots. A poll then waits for LauncherActivity.isExitComplete() and rereads
 * the file. Tapping the rate-us control stops the toggle loop and opens a dialog whose rating bar,
 * hand demo and submit text share the rating field and handler, and submitting opens the store
 * page or a feedback email depending on the rating.
 */
package com.velradex.name.photo.on.birthday.cake.exitpage_new;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.SimpleRatingBar;
import com.velradex.name.photo.on.birthday.cake.activity.LauncherActivity;
import com.velradex.name.photo.on.birthday.cake.VersionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.AppAd;

public class ExitActivity extends AppCompatActivity implements SimpleRatingBar.OnRatingBarChangeListener {


   /**
    * Package-visible, like ratingBar, rating, handImageView and handler, because
    * HandAnimationListener reads them to loop the hand demo.
    */
   Animation handAnimation;
   SimpleRatingBar ratingBar;
   /**
    * Star value the user last picked in the dialog, where 0 means none yet; showRateDialog and
    * startHandAnimation reset it, onRatingChanged sets it, and onRateSubmitClicked and the hand
    * listener branch on it.
    */
   float rating;

    /**
     * rateUsLayout and rateUsText are the two views the toggle loop swaps every 1.5 s, and tapping
     * either one opens the rating dialog.
     */
    private RelativeLayout rateUsLayout;
    private TextView rateUsText;
    private TextView rateFiveStarsText;
    /**
     * Rebuilt on every showRateDialog call; only the latest instance is held here.
     */
    private Dialog rateDialog;
    /**
     * Reveal animators are kept so onDestroy can drop their listeners and cancel them.
     */
    private Animator toggleRevealAnimator;
    private Animator layoutRevealAnimator;

    ImageView handImageView;
    /**
     * Raw text of the ads file as read in onCreate; stays null if the read throws.
     */
    private String adJson;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Path of the ads file, set in onCreate before any read; readAdsFile depends on it being set.
     */
    private String scriptPath;
    /**
     * Ads currently bound to the slots; the poll refills this same list in place, so click
     * handlers set by showAds read the new entries.
     */
    private ArrayList<AppAd> adList;
    /**
     * Drives the launcher-flag poll and is cleared in onDestroy.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());

    /**
     * adImageIds[i] and adTitleIds[i] together form slot i, so both arrays must keep the same
     * length and order.
     */
    private final int[] adImageIds = { R.id.app_image_1, R.id.app_image_2, R.id.app_image_3, R.id.app_image_4, R.id.app_image_5,
                                                        R.id.app_image_6 };
    private final int[] adTitleIds = { R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5,
                                                        R.id.app_title_6 };
    /**
     * One entry per slot, filled in onCreate; its size caps how many ads showAds can display.
     */
    private final ArrayList<AdItemViews> adViews = new ArrayList<>();

    /**
     * Pairs the icon and title views of one ad slot.
     */
    private static class AdItemViews {
        ImageView icon;
        TextView title;
    }

    /**
     * Reads the "exit_ads" array into AppAd objects. Each entry needs app_name, app_icon_link,
     * app_play_store_link and an int version_number; a missing one throws JSONException, which
     * ends the parse and returns the ads collected so far. A missing top-level array gives an
     * empty list.
     */
    private ArrayList<AppAd> parseAds(String adsJson) {
        ArrayList<AppAd> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(adsJson);
            if (obj == JSONObject.NULL) {
                return list;
            }
            JSONArray adsArray = obj.getJSONArray("exit_ads");

            if (adsArray != null && adsArray.length() > 0) {
                for (int i = 0; i < adsArray.length(); i++) {
                    JSONObject adObj = adsArray.getJSONObject(i);
                    if (adObj == JSONObject.NULL) {
                        continue;
                    }
                    AppAd ad = new AppAd();
                    ad.setAppName(adObj.getString("app_name"));
                    ad.setAppIconLink(adObj.getString("app_icon_link"));
                    // The icon path is optional: a missing key is caught here, so the ad is still
                    // kept but without a local icon.
                    try {
                        String localPath = adObj.getString("local_path_for_app_icon");
                        if (localPath != null) {
                            ad.setLocalIconPath(localPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ad.setPlayStoreLink(adObj.getString("app_play_store_link"));
                    ad.setVersionNumber(adObj.getInt("version_number"));
                    list.add(ad);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Opens the rating dialog and stops the toggle loop; nothing here restarts the loop, so the
     * control stays as it was at the tap.
     */
    private void onRateUsClicked(View view) {

        try {
            showRateDialog();
            stopToggleAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onRateUsClicked, for taps on the revealed layout.
     */
    private void onRateLayoutClicked(View view) {
        try {
            showRateDialog();
            stopToggleAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onExitClicked(View view) {
        finish();
    }

    /**
     * Starts the swap loop; after its first run, toggleRunnable reschedules itself every 1.5 s.
     */
    private void startToggleAnimation() {
        // The first run, 1.5 s after the screen opens, goes through toggleHandler like every later
        // run, so stopToggleAnimation also cancels one that is still pending.
        if (rateUsLayout != null && toggleRunnable != null) {
            toggleHandler.postDelayed(toggleRunnable, 1500);
        }
    }

    /**
     * Opens the store link of list entry index. If no app handles it, it retries with a web
     * details URL built from the text after the first "=", so a link ending "?id=a.b" gives id
     * a.b. If that also fails, a toast is shown; a link with no "=" throws on the split and is
     * only logged.
     */
    private void openAdLink(ArrayList<AppAd> list, int index, View view) {
        try {
            Uri marketUri = Uri.parse(list.get(index).getPlayStoreLink());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(marketUri);
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                String showLinkText = "https://play.google.com/store/apps/details?id=" + list.get(index).getPlayStoreLink().split("=")[1];

                Uri webUri = Uri.parse(showLinkText);
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(webUri);
                startActivity(webIntent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(ExitActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Dismissing triggers onRateDialogDismissed, which stops the hand demo.
     */
    private void onDialogCloseClicked(View view) {
        rateDialog.dismiss();
    }

    /**
     * Restarts the demo from no rating; the listener, set again on each run, loops the hand and
     * the star fill until the user picks a rating.
     */
    private void startHandAnimation() {
        try {
            rating = 0;
            handImageView.startAnimation(handAnimation);
            handImageView.setVisibility(View.VISIBLE);
            handAnimation.setAnimationListener(new HandAnimationListener(this));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the submit in RatePreference, then branches on rating. A rating of 0 (no stars
     * picked) or 4 and above opens this app's store page and closes the dialog. Anything between,
     * such as 2, builds a feedback email instead and leaves the dialog open.
     */
    private void onRateSubmitClicked(View view) {
        try {
            preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("RateClick", true);
            preferencesEditor.apply();

            //Open play store page
            if (rating == 0) {
                openStorePage();
                if(rateDialog != null && rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
            } else if (rating >= 4) {
                openStorePage();
                if(rateDialog != null && rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
            } else {
                try {
                    Display mDisplay;
                    DisplayMetrics metrics = new DisplayMetrics();

                    // From Android 11 the activity's own display gives real metrics; earlier
                    // versions use the window manager's default display.
                    if(VersionUtils.isAtLeastR()) {
                        mDisplay = getDisplay();
                        mDisplay.getRealMetrics(metrics);
                    } else {
                        mDisplay = getWindowManager().getDefaultDisplay();
                        mDisplay.getMetrics(metrics);
                    }

                    int screenHeight = metrics.heightPixels;
                    int screenWidth = metrics.widthPixels;

                    // The body lists device model, maker, OS release, device name and screen size
                    // in pixels, for example " Screen: 1080 X2340".
                    StringBuilder emailBody = new StringBuilder();
                    emailBody.append("\n Model: ").append(android.os.Build.MODEL).append(" (").append(android.os.Build.MANUFACTURER).append(")");
                    emailBody.append("\n OS: ").append(android.os.Build.VERSION.RELEASE);

                    String email = "feedback@mail.example";
                    emailBody.append("\n Device: ").append(android.os.Build.DEVICE);
                    emailBody.append("\n Screen: ").append(screenWidth).append(" X").append(screenHeight);

                    // The message/rfc822 type asks the chooser for email-capable apps; if none
                    // exists, the toast below is shown.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody.toString());

                    startActivity(Intent.createChooser(emailIntent, "Send feedback..."));

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any dismissal, whether by the close button, back or code, stops the hand demo.
     */
    private void onRateDialogDismissed(DialogInterface di) {
        resetRateDialog();
    }

    /**
     * Opens this app's own market page. If no app handles market links, the app_link string is
     * opened instead, and if that fails too a toast is shown.
     */
    private void openStorePage() {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(marketUri);
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Uri webUri = Uri.parse(getString(R.string.app_link));
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(webUri);
                startActivity(webIntent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(ExitActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Binds list entries to slots by index: slot i gets entry i's name, content description,
     * optional local icon and click handler. Slots past the end of the list keep what they already
     * show, and entries past the sixth are ignored.
     */
    private void showAds(ArrayList<AppAd> list) {
        try {
            for (int i = 0; i < adViews.size(); i++) {
                AdItemViews item = adViews.get(i);
                if (i < list.size()) {
                    item.title.setText(list.get(i).getAppName());
                    item.icon.setContentDescription(list.get(i).getAppName());

                    // The icon is replaced only when the local file exists; otherwise the slot
                    // keeps its current image.
                    if (list.get(i).getLocalIconPath() != null) {
                        try {
                            Uri iconUri = null;
                            File iconFile = new File(list.get(i).getLocalIconPath());
                            if(iconFile.exists()){
                                // From Android 6.0 the file is shared through the app's
                                // FileProvider authority; older versions use a plain file Uri.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    iconUri = FileProvider.getUriForFile(ExitActivity.this, getString(R.string.provider), iconFile);
                                } else {
                                    iconUri = Uri.fromFile(iconFile);
                                }
                                item.icon.setImageURI(iconUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The index is copied to a final local so the lambda can capture it; the
                    // lambda reads the list at click time.
                    final int index = i;
                    item.icon.setOnClickListener(view -> openAdLink(list, index, view));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call and resets rating to 0. It wires the rating bar, close
     * button and submit text, then starts the hand demo 200 ms later on its own local handler.
     */
    private void showRateDialog() {
        try {
            rating = 0;

            rateDialog = new Dialog(ExitActivity.this);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.dialog_rate_app);
            rateDialog.setCanceledOnTouchOutside(false);
            rateDialog.setCancelable(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // copyFrom keeps the dialog's default window attributes; only width and height change,
            // and they are applied further down.
            layoutParams.copyFrom(rateDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            handImageView = rateDialog.findViewById(R.id.hand_image_view);
            ImageView rateDialogCloseButton = rateDialog.findViewById(R.id.close_rate_dialog);
            rateFiveStarsText = rateDialog.findViewById(R.id.rate_5_stars);
            ratingBar = rateDialog.findViewById(R.id.simple_rating_bar);
            ratingBar.setOnRatingBarChangeListener(this);
            rateDialogCloseButton.setOnClickListener(v -> onDialogCloseClicked(v));

            Handler rateHandler = new Handler(Looper.getMainLooper());
            rateHandler.postDelayed(() -> startHandAnimation(), 200);

            rateFiveStarsText.setOnClickListener(v -> onRateSubmitClicked(v));

            rateDialog.getWindow().setAttributes(layoutParams);
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rateDialog.setOnDismissListener(di -> onRateDialogDismissed(di));

            // A finishing activity is skipped so the dialog is not shown over a closing window.
            if (!isFinishing()) {
                if (rateDialog != null && !rateDialog.isShowing()) {
                    rateDialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A handler of its own for the toggle loop, so stopToggleAnimation removes only this loop's
     * posts.
     */
    private final Handler toggleHandler = new Handler(Looper.getMainLooper());

    /**
     * Swaps rateUsText and rateUsLayout: whichever is hidden is brought to the front and revealed
     * over 1 s with a circle from its left edge at mid-height, and when the reveal ends the other
     * view is set GONE. Below Lollipop the swap is instant.
     */
    private Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (rateUsText.getVisibility() == View.VISIBLE) {
                    if (rateUsLayout != null) {
                        rateUsLayout.bringToFront();
                        rateUsLayout.setVisibility(View.INVISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                // The end radius is twice the width so the circle covers the whole
                                // view; a 300 by 100 px view reveals from (0, 50) out to radius
                                // 600.
                                int radius = rateUsLayout.getWidth();
                                int centerY = rateUsLayout.getHeight() / 2;

                                layoutRevealAnimator = ViewAnimationUtils.createCircularReveal(rateUsLayout, 0, centerY, 0, 2 * radius);
                                layoutRevealAnimator.setDuration(1000);
                                rateUsLayout.setVisibility(View.VISIBLE);
                                layoutRevealAnimator.start();
                                layoutRevealAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // The text is hidden only after the reveal, so it stays
                                        // visible under the growing layout.
                                        if (rateUsText.getVisibility() == View.VISIBLE) {
                                            rateUsText.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (rateUsText.getVisibility() == View.VISIBLE) {
                                rateUsText.setVisibility(View.GONE);
                            }
                            rateUsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    rateUsText.bringToFront();
                    rateUsText.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            int radius = rateUsText.getWidth();
                            int centerY = rateUsText.getHeight() / 2;
                            toggleRevealAnimator = ViewAnimationUtils.createCircularReveal(rateUsText, 0, centerY, 0, 2 * radius);
                            toggleRevealAnimator.setDuration(1000);
                            rateUsText.setVisibility(View.VISIBLE);
                            toggleRevealAnimator.start();
                            toggleRevealAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (rateUsLayout != null && rateUsLayout.getVisibility() == View.VISIBLE) {
                                        rateUsLayout.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (rateUsLayout != null && rateUsLayout.getVisibility() == View.VISIBLE) {
                            rateUsLayout.setVisibility(View.GONE);
                        }
                        rateUsText.setVisibility(View.VISIBLE);

                    }
                }
            } finally {
                // Reschedules even after an exception, so the loop ends only through
                // removeCallbacks.
                toggleHandler.postDelayed(toggleRunnable, 1500);
            }
        }
    };

    /**
     * Removes pending runs; a reveal already under way still finishes.
     */
    private void stopToggleAnimation() {
        try {
            toggleHandler.removeCallbacks(toggleRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the hand demo. Removing all callbacks on handler drops a pending restart posted by
     * HandAnimationListener, and then the hand is cleared and hidden. It runs on dismiss and on
     * each user rating change.
     */
    private void resetRateDialog() {
        try {
            handler.removeCallbacksAndMessages(null);
            handImageView.clearAnimation();
            handImageView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared with HandAnimationListener, which posts its 800 ms restart here.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads the whole ads file into one string, joining lines with no separator; returns an empty
     * string when the file does not exist.
     */
    public String readAdsFile() {

        StringBuilder text = new StringBuilder();

        File file = new File(scriptPath);

        if (file.exists()) {

            try  {

                BufferedReader reader = new BufferedReader(new FileReader(file));

                try {
                    String line = reader.readLine();

                    while (line != null) {

                        text.append(line);

                        line = reader.readLine();
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    // After a read error the text is emptied, so the default apps are shown.
                    if (text.length() > 0)

                        text.delete(0, text.length());
                } finally {
                    if (reader != null)
                        reader.close();

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return text.toString();
    }
    @SuppressLint("SuspiciousIndentation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exit_net);

        try {

            // The file lives under .Studio/scripts, in app-specific external storage when
            // VersionUtils says so and otherwise under the shared external storage root.
            if(VersionUtils.useAppSpecificStorage()) {
                scriptPath = getExternalFilesDir(null).getAbsolutePath() + "/.Studio/scripts/vs_exitAds.txt";
            } else {
                scriptPath = Environment.getExternalStorageDirectory() + "/.Studio/scripts/vs_exitAds.txt";
            }

            // One 1700 ms animation is shared by all six icons so they animate together.
            Animation animation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.exit_anim);
            animation.setDuration(1700);
            handAnimation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.hand_up);

            rateUsLayout = findViewById(R.id.rate_us_relative_layout);
            rateUsText = findViewById(R.id.rate_us);
            Button exitButton = findViewById(R.id.exit);
            preferences = getApplicationContext().getSharedPreferences("RatePreference", MODE_PRIVATE);

            rateUsText.setOnClickListener(view -> onRateUsClicked(view));
            rateUsLayout.setOnClickListener(view -> onRateLayoutClicked(view));
            exitButton.setOnClickListener(view -> onExitClicked(view));

            // Each slot takes its views by index from the two id arrays.
            for (int i = 0; i < adImageIds.length; i++) {
                AdItemViews item = new AdItemViews();
                item.icon = findViewById(adImageIds[i]);
                item.title = findViewById(adTitleIds[i]);
                item.icon.startAnimation(animation);
                adViews.add(item);
            }

            adList = new ArrayList<>();
            try {
                adJson = readAdsFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string from readAdsFile, meaning no file or a failed read, skips parsing.
            if (adJson != null && adJson.length() > 0) {
                adList = parseAds(adJson);
            }
            if (adList.isEmpty()) {
                //default links when no ads file is available or it holds no readable ad
                for (int i = 0; i < 6; i++) {
                    // Needs AdsSyncThread.playStoreLinks and appTitles to hold at least six
                    // entries; these defaults have no local icon path, so their slots keep the
                    // layout images.
                    AppAd ad = new AppAd();
                    ad.setPlayStoreLink(AdsSyncThread.playStoreLinks[i]);
                    ad.setAppName(AdsSyncThread.appTitles[i]);
                    adList.add(ad);
                }
            }
            showAds(adList);

            // First check runs at once, later ones every 2 s. Once the flag is set, no further
            // poll is posted, and the reread happens 500 ms later.
            pollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (LauncherActivity.isExitComplete()) { //reload the ads file once the launcher flag is set, else poll again
                            runOnUiThread(() -> new Handler(Looper.getMainLooper()).postDelayed(() -> {

                                String content = null;
                                try {
                                    content = readAdsFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (content != null && content.length() > 0) {
                                    ArrayList<AppAd> newAds = parseAds(content);
                                    // A parse that yields no ads keeps the current list, so the
                                    // defaults or earlier ads stay; a non-empty parse replaces
                                    // them.
                                    if (newAds.size() > 0) {
                                        adList.clear();
                                    }
                                    adList.addAll(newAds);
                                    showAds(adList);
                                }
                            }, 500));

                        } else {
                            pollHandler.postDelayed(this, 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
            // Started last, after the views it swaps have been found.
            startToggleAnimation();
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Cancels every handler loop and animator and drops the view and animation references, so no
     * posted runnable or listener touches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (pollHandler != null) {
                pollHandler.removeCallbacksAndMessages(null);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (toggleHandler != null) {
                toggleHandler.removeCallbacks(toggleRunnable);
            }
            // The runnable is set to null after its callbacks are removed.
            if(toggleRunnable != null) {
                toggleRunnable = null;
            }
            if (rateUsLayout != null) {
                rateUsLayout = null;
            }

            if (rateDialog != null && rateDialog.isShowing()) {
                rateDialog.dismiss();
                rateDialog = null;
            }
            if (handImageView != null) {
                handImageView.clearAnimation();
                handImageView = null;
            }
            if (handAnimation != null) {
                handAnimation.cancel();
                handAnimation = null;
            }
            if (layoutRevealAnimator != null) {
                layoutRevealAnimator.removeAllListeners();
                layoutRevealAnimator.cancel();
                layoutRevealAnimator = null;
            }
            if (toggleRevealAnimator != null) {
                toggleRevealAnimator.removeAllListeners();
                toggleRevealAnimator.cancel();
                toggleRevealAnimator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores changes not made by the user. A user pick stores the value, stops the hand demo and
     * relabels the submit text, showing the feedback label for 3 or less and the five-star label
     * above 3.
     */
    @Override
    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {  //change text according rating

        if (fromUser) {
            try {
                this.rating = rating;
                this.resetRateDialog();
                if (rating <= 3) {
                    this.rateFiveStarsText.setText(getString(R.string.feedback));
                } else {
                    this.rateFiveStarsText.setText(getString(R.string.rate_5_star));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
