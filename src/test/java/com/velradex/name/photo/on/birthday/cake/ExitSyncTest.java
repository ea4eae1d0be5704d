package com.velradex.name.photo.on.birthday.cake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velradex.name.photo.on.birthday.cake.activity.LauncherActivity;
import com.velradex.name.photo.on.birthday.cake.exitpage_new.AdsSyncThread;
import com.velradex.name.photo.on.birthday.cake.exitpage_new.ExitActivity;
import com.velradex.name.photo.on.birthday.cake.exitpage_new.listener.ThreadCompleteListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The exit screen and the cross-promotion sync that feeds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitSyncTest {

    private static final String BUCKET = "https://storage.googleapis.com/example-bucket/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, byte[]> server = server();
    private final AtomicInteger exitDone = new AtomicInteger(), mainDone = new AtomicInteger();

    /** Other tests' screens find no server. */
    @After
    public void stopServing() {
        // The answers map outlives this class, so later tests in the same JVM get
        // FileNotFoundException for every URL.
        server.clear();
    }

    /**
     * Sync: a first sync writes the all-apps, exit-ads, main-ads and numbers files and the icons;
     * a second run with changed numbers (same count for exit, more for main) updates them; a third
     * run without the main-ads file rebuilds both lists.
     */
    @Test
    public void syncWritesFilesAndSecondRunFollowsChangedNumbers() throws Exception {
        serve(1, "", "1,2,3,4,5,6", "7,8");
        sync();
        JSONArray exit = await("vs_exitAds.txt", "exit_ads", 6);
        for (int i = 0; i < 6; i++) {
            assertAd(exit.getJSONObject(i), i + 1);
        }
        JSONArray main = await("vs_mainAds.txt", "main_ads", 2);
        assertAd(main.getJSONObject(1), 8);
        // Nothing here waits for those threads, so a short sleep gives them time.
        Thread.sleep(300); // the all-apps and numbers files are written on threads of their own
        JSONObject all = json("vs_allapps.txt");
        assertEquals(1, all.getJSONObject("version").getInt("number"));
        // The server lists icon links as bare numbers; the written file holds them with ".png"
        // added.
        assertEquals("9.png", all.getJSONArray("all_ads").getJSONObject(8).getString("app_icon_link"));
        assertEquals("1,2,3,4,5,6", json("vs_appsnumbers.txt").getJSONObject("exit_ads").getString("app_numbers"));
        // Each sync that writes a list tells the listener once.
        assertEquals(1, exitDone.get());
        assertEquals(1, mainDone.get());

        serve(1, "", "1,2,3,4,5,9", "7,8,3");
        sync();
        // The length is already 6 from the first run, so the wait also needs the new app's name.
        exit = await("vs_exitAds.txt", "exit_ads", 6, "Promo 9");
        assertAd(exit.getJSONObject(5), 9);
        // Unchanged entries keep their places: app 1 stays first and app 9 takes the last place.
        assertAd(exit.getJSONObject(0), 1);
        main = await("vs_mainAds.txt", "main_ads", 3, "Promo 3");
        assertAd(main.getJSONObject(2), 3);
        Thread.sleep(300);
        JSONObject numbers = json("vs_appsnumbers.txt");
        assertEquals("1,2,3,4,5,9", numbers.getJSONObject("exit_ads").getString("app_numbers"));
        assertEquals("7,8,3", numbers.getJSONObject("main_ads").getString("app_numbers"));

        // Without the main-ads file both lists are rebuilt, the old exit entries not kept in front.
        assertTrue(file("vs_mainAds.txt").delete());
        serve(1, "", "2,3,4,5,6,7", "7,8,3");
        sync();
        // The old list began with app 1; a rebuilt list begins with 2.
        exit = await("vs_exitAds.txt", "exit_ads", 6, "Promo 7");
        assertAd(exit.getJSONObject(0), 2);
        await("vs_mainAds.txt", "main_ads", 3);
    }

    /**
     * AdsSyncThread's comparisons: an all-apps answer whose version is not higher is ignored; a
     * higher version renames an app and re-downloads an icon whose version rose; fewer numbers
     * trim the list; offline nothing is written and nobody is told.
     */
    @Test
    public void syncFollowsVersionsTrimsAndStaysQuietOffline() throws Exception {
        setOnline(false);
        // Answers are served, so only the missing network stops the sync.
        serve(1, "", "1,2,3", "7");
        sync();
        Thread.sleep(300);
        assertFalse(file("vs_exitAds.txt").exists());
        assertEquals(0, exitDone.get() + mainDone.get());

        setOnline(true);
        sync();
        await("vs_exitAds.txt", "exit_ads", 3);
        // Same version number: the new name and the blue icon must both be ignored.
        serve(1, " new", "1,2,3", "7");
        server.put(BUCKET + "pngs/1.png", png(Color.BLUE));
        sync();
        Thread.sleep(300);
        assertEquals("Promo 2", json("vs_exitAds.txt").getJSONArray("exit_ads").getJSONObject(1).getString("app_name"));
        assertEquals(Color.RED, pixel(file("apps/1.png")));

        // Only app 1's version follows the argument, so its icon is downloaded again; the numbers
        // also shrink from three to two.
        serve(2, " new", "1,2", "7");
        server.put(BUCKET + "pngs/1.png", png(Color.BLUE));
        sync();
        JSONArray exit = await("vs_exitAds.txt", "exit_ads", 2, "Promo 2 new");
        assertEquals("Promo 2 new", exit.getJSONObject(1).getString("app_name"));
        assertEquals(2, exit.getJSONObject(0).getInt("version_number"));
        assertEquals(Color.BLUE, pixel(file("apps/1.png")));
        Thread.sleep(300); // the all-apps file is written on a thread of its own
        assertEquals(2, json("vs_allapps.txt").getJSONObject("version").getInt("number"));
    }

    /**
     * Exit: back on the home screen opens the exit screen; its six apps come from the synced file
     * (names, icons); a tap opens the app's store link; rating 5 opens the store, rating 2 the
     * feedback mail; Exit finishes the exit screen and its result finishes the home screen, which
     * closes without waiting for its sync.
     */
    @Test
    public void exitScreenShowsSyncedAppsRatesAndFinishesHome() throws Exception {
        serve(1, "", "1,2,3,4,5,6", "7");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        await("vs_exitAds.txt", "exit_ads", 6);
        home.onBackPressed();
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        // The home screen matches the exit screen's result by this code.
        assertEquals(40, forResult.requestCode);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, forResult.intent).setup().get();
        idle(100);
        int[] titles = {R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
        for (int i = 0; i < 6; i++) {
            assertEquals("Promo " + (i + 1), ((TextView) exit.findViewById(titles[i])).getText().toString());
        }
        ImageView icon = exit.findViewById(R.id.app_image_3);
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1));
        icon.performClick();
        assertEquals("market://details?id=t.promo3", shadowOf(exit).getNextStartedActivity().getDataString());

        rate(exit, 5);
        assertEquals("market://details?id=" + exit.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
        // Robolectric gives activities a base context without a display; Android gives an activity context.
        Object base = exit.getBaseContext();
        ReflectionHelpers.setField(base, "mContextType", ReflectionHelpers.getStaticField(base.getClass(), "CONTEXT_TYPE_ACTIVITY"));
        rate(exit, 2);
        // The mail intent arrives wrapped in a chooser.
        Intent mail = shadowOf(exit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        exit.findViewById(R.id.exit).performClick();
        assertTrue(exit.isFinishing());
        // Even a cancelled result finishes the home screen.
        shadowOf(home).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());

        // Closing a home screen whose sync still waits on a slow server does not wait for it.
        System.setProperty("test.adServer.delay", "2000");
        try {
            ActivityController<LauncherActivity> slow = Robolectric.buildActivity(LauncherActivity.class).setup();
            long start = System.nanoTime();
            slow.pause().stop().destroy();
            assertTrue((System.nanoTime() - start) / 1000000 + " ms", System.nanoTime() - start < 1000000000L);
        } finally {
            System.clearProperty("test.adServer.delay");
        }
    }

    /**
     * ExitActivity's fallbacks: a missing or unreadable synced file gives the six default apps;
     * without a store app a tap opens the app's web page, and with nothing to open it a toast; an
     * early tap on "Rate Us" stops its swapping with the rate button.
     */
    @Test
    public void exitScreenFallsBackToDefaultsWebPageAndToast() throws Exception {
        // Null means no file; the second content is cut-off JSON that cannot be parsed. Both must
        // give the defaults.
        for (String content : new String[]{null, "{\"exit_ads\": [{\"app_na"}) {
            if (content != null) {
                file("vs_exitAds.txt").getParentFile().mkdirs();
                Files.write(file("vs_exitAds.txt").toPath(), content.getBytes());
            }
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
            assertEquals("Funny Photo Editor", ((TextView) exit.findViewById(R.id.app_title_1)).getText().toString());
            assertEquals("Diary", ((TextView) exit.findViewById(R.id.app_title_6)).getText().toString());
            exit.findViewById(R.id.app_image_6).performClick();
            assertEquals("market://details?id=com.example.diary", shadowOf(exit).getNextStartedActivity().getDataString());
        }
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // From here, starting an activity that nothing resolves fails, so the fallbacks run.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.diary"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "t.browser";
        browser.activityInfo.name = "t.browser.Browser";
        // Only the web page of app 6 resolves: app 6 falls back to it, while app 1 finds nothing
        // and shows the toast.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        exit.findViewById(R.id.app_image_6).performClick();
        assertEquals(web.getData(), shadowOf(exit).getNextStartedActivity().getData());
        exit.findViewById(R.id.app_image_1).performClick();
        assertEquals(null, shadowOf(exit).getNextStartedActivity());
        assertEquals(exit.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());

        // A tap on "Rate Us" before it first swaps with the rate button stops the swapping.
        ActivityController<ExitActivity> early = Robolectric.buildActivity(ExitActivity.class).create().start().resume();
        early.get().findViewById(R.id.rate_us).performClick();
        early.visible();
        idle(2000);
        assertEquals(View.INVISIBLE, early.get().findViewById(R.id.rate_us_relative_layout).getVisibility());
    }

    // ---- helpers ----

    /** Opens the rate dialog, touches the given star, then the dialog's button. */
    private static void rate(ExitActivity exit, int star) {
        exit.findViewById(R.id.rate_us_relative_layout).performClick();
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View bar = dialog.findViewById(R.id.simple_rating_bar);
        // Touches the middle of the chosen star: a bar 250 px wide and star 2 give 250 × 1.5 / 5 =
        // 75.
        float x = bar.getWidth() * (star - 0.5f) / 5f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
        dialog.findViewById(R.id.rate_5_stars).performClick();
        idle(100);
    }

    /** The server's answers: the all-apps list (apps 1-9, names with a suffix), the chosen numbers, red icons. */
    private void serve(int version, String suffix, String exitNumbers, String mainNumbers) throws Exception {
        JSONArray all = new JSONArray();
        for (int n = 1; n <= 9; n++) {
            // Only app 2's name takes the suffix, and only app 1's version follows the argument;
            // the others stay at 1.
            all.put(new JSONObject().put("app_name", "Promo " + n + (n == 2 ? suffix : "")).put("app_icon_link", "" + n)
                    .put("app_play_store_link", "market://details?id=t.promo" + n).put("version_number", n == 1 ? version : 1));
            // Every call resets all icons to red, so a test that wants a blue one puts it after
            // this call.
            server.put(BUCKET + "pngs/" + n + ".png", png(Color.RED));
        }
        server.put(BUCKET + "allapps.txt", new JSONObject().put("version", new JSONObject().put("number", version))
                .put("all_ads", all).toString().getBytes());
        server.put(BUCKET + "selectedapps.txt", new JSONObject()
                .put("exit_ads", new JSONObject().put("app_numbers", exitNumbers))
                .put("main_ads", new JSONObject().put("app_numbers", mainNumbers)).toString().getBytes());
    }

    private void sync() throws InterruptedException {
        AdsSyncThread thread = new AdsSyncThread(app, new ThreadCompleteListener() {
            @Override
            public void notifyOfMainThreadComplete() {
                mainDone.incrementAndGet();
            }

            @Override
            public void notifyOfExitThreadComplete() {
                exitDone.incrementAndGet();
            }
        });
        thread.start();
        // The join is bounded to 10 s; the files are still written on further threads, so callers
        // wait on them afterwards.
        thread.join(10000);
    }

    private void assertAd(JSONObject ad, int n) throws Exception {
        assertEquals("Promo " + n, ad.getString("app_name"));
        assertEquals("market://details?id=t.promo" + n, ad.getString("app_play_store_link"));
        assertEquals(n + ".png", ad.getString("app_icon_link"));
        assertEquals(Color.RED, pixel(new File(ad.getString("local_path_for_app_icon"))));
    }

    /** Waits (the files are written on threads of their own) until the list has the given length. */
    private JSONArray await(String name, String key, int length, String... holding) throws Exception {
        for (int i = 0; i < 200; i++) {
            try {
                JSONArray array = json(name).getJSONArray(key);
                // The strings are looked for in the whole array text, so an earlier list of the
                // same length is not taken.
                if (array.length() == length && Arrays.stream(holding).allMatch(array.toString()::contains)) {
                    return array;
                }
            } catch (Exception notYet) {
                // not written yet
            }
            Thread.sleep(50);
            idle(50);
        }
        throw new AssertionError(name + " never held " + length + " entries");
    }

    private JSONObject json(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file(name).toPath())));
    }

    private File file(String name) {
        // Icons live under "apps/", every other file under "scripts/".
        return new File(app.getExternalFilesDir(null), ".Studio/" + (name.startsWith("apps/") ? name : "scripts/" + name));
    }

    private static int pixel(File png) {
        // PNG is lossless, so callers can compare the pixel exactly.
        return BitmapFactory.decodeFile(png.getPath()).getPixel(1, 1);
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Plays the ad server for https URLs. URL takes one factory per JVM, so the answers live in a
     * JVM-wide map (a system property) that the factory installed first serves in every sandbox.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> server() {
        // Each sandbox has its own copy of this class, so a static field would not be shared;
        // System's properties are, so the lock and the map live there.
        synchronized (System.class) {
            Map<String, byte[]> answers = (Map<String, byte[]>) System.getProperties().get("test.adServer");
            if (answers == null) {
                Map<String, byte[]> map = new ConcurrentHashMap<>();
                answers = map;
                System.getProperties().put("test.adServer", map);
                // URL accepts a factory only once per JVM and throws on a second call, so it is
                // installed only when the map is absent; null leaves other protocols to the
                // default handlers.
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) {
                        return new HttpURLConnection(url) {
                            @Override
                            public InputStream getInputStream() throws FileNotFoundException {
                                try {
                                    // Read on every request, so a test can slow the server for a
                                    // while and then clear the property.
                                    Thread.sleep(Long.getLong("test.adServer.delay", 0));
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                }
                                byte[] body = map.get(url.toString());
                                if (body == null) {
                                    // An unknown URL fails the way an HttpURLConnection does on a
                                    // missing file.
                                    throw new FileNotFoundException(url.toString());
                                }
                                return new ByteArrayInputStream(body);
                            }

                            @Override
                            public void connect() {
                            }

                            @Override
                            public void disconnect() {
                            }

                            @Override
                            public boolean usingProxy() {
                                return false;
                            }
                        };
                    }
                });
            }
            // Cleared for every test instance, so answers from an earlier test never leak in.
            answers.clear();
            return answers;
        }
    }
}
