package com.velradex.name.photo.on.birthday.cake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velradex.name.photo.on.birthday.cake.Fragments.HomeFragment;
import com.velradex.name.photo.on.birthday.cake.activity.LauncherActivity;
import com.velradex.name.photo.on.birthday.cake.activity.NameCakeSelection;
import com.velradex.name.photo.on.birthday.cake.activity.SplashActivity;
import com.velradex.name.photo.on.birthday.cake.application.ConsentManager;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;
import com.velradex.name.photo.on.birthday.cake.creations.CreationDisplay;
import com.velradex.name.photo.on.birthday.cake.exitpage_new.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.time.Instant;

/** The start from the splash screen, the home tiles and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

    /**
     * This is the permission that the tiles check and request.
     */
    private static final String MEDIA = Manifest.permission.READ_MEDIA_IMAGES;
    /**
     * This is the intent action that Activity.requestPermissions starts, so the tests detect the
     * prompt by it.
     */
    private static final String PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Start: offline the splash opens the home screen after about 2 s; online it waits for the
     * app-open ad (none is served) for about 6 s, or shows a loaded one and goes on when it
     * closes; the home screen's consent step hides its blocker.
     */
    @Test
    public void splashLeadsHomeOfflineSoonOnlineAfterAdWait() throws Exception {
        // A first screen in a fresh sandbox takes seconds to draw, while the splash's Timer runs on.
        drain(Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get());
        // Offline the splash does not wait for an ad.
        setOnline(false);
        int offline = secondsToLauncher();
        // The offline result is 2 or 3 depending on where the real Timer ticks fall against the
        // polling.
        assertTrue("offline wait " + offline, offline == 2 || offline == 3);
        setOnline(true);
        assertEquals(6, secondsToLauncher());
        // A loaded app-open ad is shown at the first tick; the home screen follows when it closes.
        ReflectionHelpers.setField(NamePhotoBirthdayCakeApplication.getInstance().getContentLoader(), "appOpenAd", new AppOpenAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        assertEquals(1, secondsToLauncher());

        // The consent state outlives a test: the blocker shows only until consent is first gathered.
        ConsentManager consent = NamePhotoBirthdayCakeApplication.getInstance().getConsentManager();
        // This is read before the screen is built, because the consent state persists from earlier
        // tests.
        boolean gathered = consent.canRequestAds();
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).create();
        View blocker = controller.get().findViewById(R.id.blocker_layout);
        assertEquals(gathered ? View.GONE : View.VISIBLE, blocker.getVisibility());
        controller.start().resume().visible();
        // 100 ms of clock is enough for the consent step to finish.
        idle(100);
        assertEquals(View.GONE, blocker.getVisibility());
        assertTrue(consent.canRequestAds());
    }

    /**
     * Home: with the storage permission held, each tile passes the interstitial step and opens
     * its screen (NameCakeSelection with its boolean extra, CreationDisplay, the store page); the
     * drawer items open Home again, the rate link, the share chooser and more apps; a link that
     * no app opens gives a toast.
     */
    @Test
    public void tilesAndDrawerOpenTheirScreens() throws Exception {
        setOnline(false);
        // Granting the permission up front lets the tiles skip the prompt.
        shadowOf(app).grantPermissions(MEDIA);
        FakeMediaStore.install();
        FakeMediaStore.addImage(app.getContentResolver(), "Birthday", "card.png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        String[] extras = {"cake", "photo", "greeting", "gif"};
        int[] ids = {R.id.name_on_cake, R.id.photo_in_cake, R.id.greetings, R.id.gif};
        for (int i = 0; i < ids.length; i++) {
            Intent opened = tap(home, ids[i]);
            assertEquals(NameCakeSelection.class.getName(), opened.getComponent().getClassName());
            assertTrue(extras[i], opened.getBooleanExtra(extras[i], false));
            // Each tile sets exactly one boolean extra.
            assertEquals(1, opened.getExtras().size());
        }
        assertEquals(CreationDisplay.class.getName(), tap(home, R.id.creations).getComponent().getClassName());
        assertEquals(home.getString(R.string.app_url), tap(home, R.id.rate_us).getDataString());

        // Keeps the current fragment, so the check below shows that drawer row 0 puts in a new
        // HomeFragment.
        Object first = home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView drawer = home.findViewById(R.id.drawerListItems);
        tapRow(drawer, 0);
        Object second = home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(second instanceof HomeFragment);
        assertNotSame(first, second);
        tapRow(drawer, 1);
        assertEquals(home.getString(R.string.app_url), shadow.getNextStartedActivity().getDataString());
        tapRow(drawer, 2);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_text_prefix) + home.getString(R.string.app_url),
                share.getStringExtra(Intent.EXTRA_TEXT));
        tapRow(drawer, 3);
        assertEquals(home.getString(R.string.more_apps), shadow.getNextStartedActivity().getDataString());

        // With no app to open a link, the rate tile and the drawer's app buttons say so.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.rate_us).performClick();
        // Lets the tile bounce end before the toast is checked.
        idle(1000);
        assertEquals(home.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        // Reset so that the next check sees only the toast from the drawer button.
        ShadowToast.reset();
        home.findViewById(R.id.navigation_drawer_app1_imageview).performClick();
        assertEquals(home.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * MyMarshmallow's branches: a refusal without rationale gives the settings dialog (OK opens the
     * app's settings); with rationale the app's own dialog comes first, Continue asks again, a
     * refusal gives the toast, and a grant opens the tapped tile's screen.
     */
    @Test
    public void refusedPermissionGivesSettingsDialogOrToastAndGrantContinues() throws Exception {
        setOnline(false);
        shadowOf(app).denyPermissions(MEDIA);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        assertEquals(PROMPT, tap(home, R.id.name_on_cake).getAction());
        // The request code 33 must match the one that answer() passes back.
        assertEquals(33, shadow.getLastRequestedPermission().requestCode);
        // A refusal while no rationale is asked for leads to the settings dialog.
        answer(home, PackageManager.PERMISSION_DENIED);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to allow Access to Storage to use this feature in this App",
                shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + home.getPackageName(), intent.getDataString());
        assertEquals("Click on Permissions", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA, true);
        // With rationale the app's dialog shows first, so nothing is started yet.
        assertEquals(null, tap(home, R.id.gif));
        Dialog own = ShadowDialog.getLatestDialog();
        assertTrue(own.isShowing());
        assertTrue(clickText(own.getWindow().getDecorView(), "Continue"));
        idle(200);
        assertEquals(PROMPT, shadow.getNextStartedActivity().getAction());
        assertEquals(33, shadow.getLastRequestedPermission().requestCode);
        answer(home, PackageManager.PERMISSION_DENIED);
        assertEquals("Sorry..please allow storage permission in app settings", ShadowToast.getTextOfLatestToast());

        // The permission is granted before the answer, because the result handler checks that it
        // is held.
        shadowOf(app).grantPermissions(MEDIA);
        answer(home, PackageManager.PERMISSION_GRANTED);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(NameCakeSelection.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("gif", false));
    }

    /**
     * Back on the home screen: an open drawer is closed first; once the user has closed the drawer
     * himself, back opens the exit screen for result 40.
     */
    @Test
    public void backClosesOpenDrawerFirstThenOpensExitScreen() {
        setOnline(false);
        shadowOf(app).grantPermissions(MEDIA);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());
        // Without animation the drawer closes at once, which is not counted as the user closing
        // it.
        layout.closeDrawer(GravityCompat.START, false); // the closing slide ends (no frames drawn here)

        // Opening and closing the drawer again sets the state in which back opens the exit screen.
        layout.openDrawer(GravityCompat.START, false);
        layout.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(40, exit.requestCode);
    }

    // ---- helpers ----

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Returns the seconds the splash counted (ticks of its real Timer, the first at 0 s) when it
     * opened the home screen; real time must have passed accordingly.
     */
    private int secondsToLauncher() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        long start = Instant.now().toEpochMilli();
        Activity splash = controller.start().resume().visible().get();
        Intent next = waitForStart(splash);
        // "timerTicks" counts the first tick at 0 s.
        int ticks = ReflectionHelpers.getField(splash, "timerTicks");
        // Ticks at 0 s, 1 s and so on mean at least (ticks - 1) s of real time, less 100 ms of
        // slack; for example 6 ticks need 4900 ms.
        assertTrue(Instant.now().toEpochMilli() - start >= (ticks - 1) * 1000L - 100);
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(drain(splash).isFinishing());
        return ticks;
    }

    /** Lets the splash finish; ticks that queued up while it started may have launched more than once. */
    private static Activity drain(Activity splash) {
        // Runs the splash's pending work, then consumes any duplicate starts so the next test sees
        // only its own.
        idle(2500);
        while (shadowOf(splash).getNextStartedActivity() != null) {
            idle(10);
        }
        return splash;
    }

    /** The splash counts on a real Timer thread: real time passes while the clock follows. */
    private static Intent waitForStart(Activity activity) throws Exception {
        // Waits at most 200 x 50 ms, about 10 s, keeping real time and the looper clock in step.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            idle(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no screen started");
    }

    /** Taps a tile, lets its bounce end and returns the screen it starts (waits for background checks). */
    private static Intent tap(AppCompatActivity home, int id) throws Exception {
        home.findViewById(id).performClick();
        // Waits up to 40 x 250 ms of clock, about 10 s, plus short real sleeps for checks on other
        // threads; it returns null when nothing starts.
        for (int i = 0; i < 40; i++) {
            idle(250);
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up event 50 ms apart at the centre of the row, so the list sees a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500); // past the double-tap timeout
    }

    /** The system's answer to the prompt, handed over the way Activity receives it. */
    private static void answer(Activity activity, int result) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{MEDIA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Calls the private Activity entry point with request code 33, so
        // onRequestPermissionsResult runs as it would on a device.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 33), ClassParameter.from(Intent.class, data));
        idle(100);
    }

    /**
     * Searches depth-first and clicks only the first view whose text matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long ms) {
        // Advances only the main looper's clock and runs the tasks that fall due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
