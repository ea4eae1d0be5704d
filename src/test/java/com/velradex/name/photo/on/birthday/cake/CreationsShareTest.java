package com.velradex.name.photo.on.birthday.cake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.name.photo.on.birthday.cake.Fragments.CreationFragment;
import com.velradex.name.photo.on.birthday.cake.Fragments.GifFragment;
import com.velradex.name.photo.on.birthday.cake.Fragments.ImageFullscreenFragment;
import com.velradex.name.photo.on.birthday.cake.activity.LauncherActivity;
import com.velradex.name.photo.on.birthday.cake.activity.MyShareActivity;
import com.velradex.name.photo.on.birthday.cake.creations.CreationDisplay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The creations list and the share screen, with the rules under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsShareTest {

    private Application app;
    private ContentResolver resolver;
    private Store store;
    private CreationDisplay creations;
    private Intent opened;

    /**
     * The media store with the system's parts that the tests need: an empty thumbnails table (Glide
     * asks it first), and a mode refusing deletes, with the system's delete confirmation.
     */
    public static class Store extends FakeMediaStore {
        boolean refuse;
        boolean denied;
        PendingIntent confirmation;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Builds a new immutable PendingIntent on every call and keeps it in confirmation, so
            // a test can check that the IntentSender the screen starts is exactly the one the
            // store answered with.
            confirmation = PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE);
            Bundle result = new Bundle();
            result.putParcelable("result", confirmation);
            return result;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The flag makes every query fail, thumbnails included, so the creations tabs must
            // catch a SecurityException and still reach their empty state.
            if (denied) {
                throw new SecurityException("no access to media");
            }
            // An empty thumbnails cursor with only the DATA column gives the image loader no
            // thumbnail, so it has to decode the saved file itself.
            if (uri.getPathSegments().contains("thumbnails")) {
                return new MatrixCursor(new String[]{Media.DATA});
            }
            return super.query(uri, projection, selection, args, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only deletes are refused; queries and inserts still work, so the row and its file
            // stay in place.
            if (refuse) {
                throw new SecurityException("not yours");
            }
            return super.delete(uri, selection, args);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Registered under the "media" authority, which MediaStore URIs use, so the app's resolver
        // calls reach this store; each test builds a new one.
        store = Robolectric.buildContentProvider(Store.class).create("media").get();
    }

    /**
     * Creations: with nothing saved, or no access to the media store, each tab shows its empty
     * image; saved pictures and GIFs are listed in their tabs (the picture drawn in its cell); a
     * tap opens the share screen in pager mode.
     */
    @Test
    public void creationsListsSavedPicturesAndGifsAndOpensShareScreen() throws Exception {
        // Both passes run against an empty store; the flag ends false and stays so for the rest of
        // the test.
        for (boolean denied : new boolean[]{true, false}) {
            store.denied = denied;
            CreationDisplay empty = Robolectric.buildActivity(CreationDisplay.class).setup().get();
            for (Fragment tab : empty.getSupportFragmentManager().getFragments()) {
                View image = tab.getView().findViewById(R.id.no_creations_im);
                View spinner = tab.getView().findViewById(R.id.progress_bar);
                // Tabs load off the main thread; the spinner must be gone too, so an image shown
                // while loading is still going on does not pass.
                waitFor(() -> image.getVisibility() == View.VISIBLE && spinner.getVisibility() == View.GONE);
            }
        }
        // In these tests the list holds pictures in the order of their millis, so index 0 is the
        // 1000 one.
        Uri red = savePicture(Color.RED, 1000);
        savePicture(Color.BLUE, 2000);
        saveGif(3000);
        CreationDisplay screen = Robolectric.buildActivity(CreationDisplay.class).setup().get();
        RecyclerView pictures = list(screen, CreationFragment.class);
        RecyclerView gifs = list(screen, GifFragment.class);
        waitFor(() -> pictures.getAdapter() != null && gifs.getAdapter() != null);
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertEquals(1, gifs.getAdapter().getItemCount());
        ImageView first = pictures.getChildAt(0).findViewById(R.id.creation_imageView);
        waitFor(() -> first.getDrawable() != null);
        // Reads the drawn cell, not the drawable, so scaling and placement in the cell are covered
        // too.
        assertNear(Color.RED, centre(first));

        Intent share = tap(screen, pictures, 0);
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        // The extra defaults to true here, so a missing extra fails the check.
        assertFalse(share.getBooleanExtra("isFrom", true));
        // Position is index plus one: the cell at index 0 sends 1.
        assertEquals(1, share.getIntExtra("position", 0));
        assertEquals(red.toString(), ((com.velradex.name.photo.on.birthday.cake.media.Media) share.getParcelableExtra("media_object")).getPath());
        // Both saved pictures travel with the intent so the pager can page through all of them.
        assertEquals(2, share.getParcelableArrayListExtra("media_object_paths").size());
    }

    /**
     * Share screen, offline: the picture shows between the top bar and the share buttons, which sit
     * at the bottom; each share app gives its toast when missing and its intent when installed; the
     * chooser, home, full screen and back; delete with confirm removes the picture from the pager
     * and the media store, and the deleted list returns to the creations screen.
     */
    @Test
    public void shareScreenSharesShowsFullScreenAndDeletes() throws Exception {
        Uri red = savePicture(Color.RED, 1000);
        savePicture(Color.BLUE, 2000);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyShareActivity share = openShare(0);
        LoopingViewPager pager = share.findViewById(R.id.viewpager);
        // The delete button must be visible when the screen is opened from the creations list.
        assertEquals(View.VISIBLE, share.findViewById(R.id.delete).getVisibility());
        View row = share.findViewById(R.id.share_buttons_row);
        // The row's bottom equals its parent's height, so it sits at the bottom; the pager's
        // parent spans from the top bar down to the row.
        assertEquals(((View) row.getParent()).getHeight(), row.getBottom());
        assertEquals(share.findViewById(R.id.share_top_bar).getBottom(), ((View) pager.getParent()).getTop());
        assertEquals(row.getTop(), ((View) pager.getParent()).getBottom());

        int[] buttons = {R.id.face_book_constraint_layout, R.id.whats_app_constraint_layout,
                R.id.twitter_constraint_layout, R.id.inst_constraint_layout};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.twitter.android", "com.instagram.android"};
        String[] missing = {"Facebook", "WhatsApp", "Twitter", "Instagram"};
        // Installed packages persist through the loop, so the toast for a missing app must be
        // checked before its package is installed.
        for (int i = 0; i < 4; i++) {
            press(share, buttons[i]);
            assertEquals(missing[i] + " is not installed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(share).getNextStartedActivity());
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            press(share, buttons[i]);
            Intent sent = shadowOf(share).getNextStartedActivity();
            // Only the first button wraps its ACTION_SEND in a chooser; the others send directly
            // to their package.
            if (i == 0) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("image/jpg", sent.getType());
            assertEquals(red, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(red, shared(share));
        press(share, R.id.home);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        pager.findViewWithTag(0).findViewById(R.id.preview_touch_image).performClick();
        idle(500);
        assertNotNull(fullscreen(share));
        share.onBackPressed();
        idle(500);
        assertNull(fullscreen(share));

        confirmDelete(share);
        // The indicator counts only real pictures: two, less the deleted one.
        assertEquals(1, pager.getIndicatorCount());
        assertEquals(1, rows());
        assertNull(path(red));
        // The success toast comes after a delay, hence the wait.
        idle(1000);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        share.onBackPressed();
        idle(200);
        assertTrue(share.isFinishing());
        Intent result = shadowOf(share).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // The result goes back to the creations screen against the intent that opened the share
        // screen; the list then drops from 2 to 1.
        shadowOf(creations).receiveResult(opened, Activity.RESULT_OK, result);
        idle(300);
        assertEquals(1, list(creations, CreationFragment.class).getAdapter().getItemCount());
    }

    /**
     * Rules of deleting: the helper deletes row and file and returns null when the store lets it,
     * else returns the system's confirmation; FileDeleter (run after a save) deletes nothing and
     * asks the media scanner about the file.
     */
    @Test
    public void deleteHelperDeletesOrAsksTheSystemAndFileDeleterKeepsTheFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri saved = savePicture(Color.RED, 1000);
        String file = path(saved);
        // Neither call deletes anything; only the file path reaches the scanner, the content URI
        // string does not.
        new FileDeleter(app, saved.toString());
        new FileDeleter(app, file);
        assertTrue(new File(file).exists());
        assertEquals(1, rows());
        assertEquals(Collections.singleton(file), ShadowMediaScannerConnection.getSavedPaths());

        // Null means the store allowed the delete and no confirmation is needed.
        assertNull(DeletePermissionHelper.createDeleteIntentSender(activity, media(saved)));
        assertEquals(0, rows());
        assertFalse(new File(file).exists());

        Uri other = savePicture(Color.BLUE, 2000);
        store.refuse = true;
        IntentSender sender = DeletePermissionHelper.createDeleteIntentSender(activity, media(other));
        assertEquals(store.confirmation.getIntentSender(), sender);
        assertEquals(1, rows());
        assertTrue(new File(path(other)).exists());
    }

    /**
     * Delete refused by the store: the share screen starts the system's confirmation; cancelled,
     * the picture stays and is not reported; confirmed, it leaves the pager and is reported once.
     */
    @Test
    public void shareScreenDeleteAsksTheSystemWhenRefused() throws Exception {
        Uri red = savePicture(Color.RED, 1000);
        Uri blue = savePicture(Color.BLUE, 2000);
        MyShareActivity share = openShare(0);
        LoopingViewPager pager = share.findViewById(R.id.viewpager);
        // Set only after opening, so the screen loads normally first.
        store.refuse = true;
        confirmDelete(share);
        ShadowActivity.IntentSenderRequest ask = shadowOf(share).getLastIntentSenderRequest();
        assertEquals(store.confirmation.getIntentSender(), ask.intentSender);
        shadowOf(share).callOnActivityResult(ask.requestCode, Activity.RESULT_CANCELED, null);
        idle(1500);
        assertEquals(2, pager.getIndicatorCount());
        assertEquals(2, rows());

        confirmDelete(share);
        store.refuse = false;
        // The row is removed here as the system does once the user confirms; the screen learns of
        // it only through RESULT_OK.
        resolver.delete(red, null, null);
        // Uses the first request's code, so the screen must reuse the same code for every delete
        // request for this result to be matched.
        shadowOf(share).callOnActivityResult(ask.requestCode, Activity.RESULT_OK, null);
        idle(1500);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getIndicatorCount());
        assertEquals(blue, shared(share));
        share.onBackPressed();
        idle(200);
        ArrayList<com.velradex.name.photo.on.birthday.cake.media.Media> deleted =
                shadowOf(share).getResultIntent().getParcelableArrayListExtra("deleted_list");
        // The cancelled attempt is not reported; the confirmed one is reported once.
        assertEquals(1, deleted.size());
        assertEquals(red.toString(), deleted.get(0).getPath());
    }

    /**
     * Pager positions: the opened page is the tapped item (position counts from 1); swiping onto
     * the copy page after the last loops to the first; a page chosen in full screen is kept on
     * return; after a delete the share buttons send the picture now shown; deleting the last one
     * closes the success dialog, then the screen.
     */
    @Test
    public void shareScreenPagerPositionsFollowSwipesFullScreenAndDeletes() throws Exception {
        Uri a = savePicture(Color.RED, 1000);
        Uri b = savePicture(Color.GREEN, 2000);
        Uri c = savePicture(Color.BLUE, 3000);
        MyShareActivity share = openShare(2);
        LoopingViewPager pager = share.findViewById(R.id.viewpager);
        assertEquals(c, shared(share));
        // With three pictures, 4 is the copy page after the last real page 3; once settled the
        // pager jumps to 1.
        pager.setCurrentItem(4);
        settle(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(a, shared(share));

        pager.findViewWithTag(0).findViewById(R.id.preview_touch_image).performClick();
        idle(500);
        LoopingViewPager full = fullscreen(share).getView().findViewById(R.id.images_viewpager);
        // The full-screen pager numbers pages the same way: 2 is the second picture.
        full.setCurrentItem(2);
        settle(full);
        share.onBackPressed();
        idle(1000);
        assertEquals(b, shared(share));

        // Deleting the shown picture moves to the next one; after a second delete only the first
        // picture is left.
        confirmDelete(share);
        idle(1500);
        assertEquals(c, shared(share));
        confirmDelete(share);
        idle(1500);
        assertEquals(1, pager.getIndicatorCount());
        assertEquals(a, shared(share));

        // The last one: the success dialog closes before the screen finishes.
        confirmDelete(share);
        idle(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(share.isFinishing());
        idle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(share.isFinishing());
    }

    /**
     * Full screen: a pinch zooms a page (it then pans inside the pager); coming back to that page
     * shows it unzoomed.
     */
    @Test
    public void fullScreenPageZoomsAndIsResetWhenShownAgain() throws Exception {
        savePicture(Color.RED, 1000);
        savePicture(Color.BLUE, 2000);
        MyShareActivity share = openShare(0);
        ((LoopingViewPager) share.findViewById(R.id.viewpager)).findViewWithTag(0).findViewById(R.id.preview_touch_image).performClick();
        idle(500);
        LoopingViewPager full = fullscreen(share).getView().findViewById(R.id.images_viewpager);
        TouchImageView image = full.findViewWithTag(0).findViewById(R.id.preview_touch_image);
        waitFor(() -> image.getDrawable() != null);
        // Kept from before the pinch, so the reset is compared with what the view normally uses.
        ImageView.ScaleType normal = image.getScaleType();
        pinch(image);
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        // Zoomed content can scroll right, so horizontal drags pan the image.
        assertTrue(image.canScrollHorizontally(1));
        full.setCurrentItem(2);
        settle(full);
        full.setCurrentItem(1);
        settle(full);
        // The same view object is checked, so the reset must be done on the reused view, not by
        // creating a new one.
        assertEquals(normal, image.getScaleType());
        assertFalse(image.canScrollHorizontally(1));
    }

    /** Two fingers moving apart from the view's centre. */
    private static void pinch(View view) {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first finger keeps the default id 0.
        fingers[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = cx - 20 - step * 10;
            at[1].x = cx + 20 + step * 10;
            at[0].y = at[1].y = cy;
            // Step 0 adds the second finger with its pointer index in the action bits; later steps
            // move both. They start 40 px apart and spread 20 px per step, 240 px at step 10, six
            // times the start.
            int action = step > 0 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            if (step == 0) {
                // A gesture must begin with ACTION_DOWN for one finger before the second finger
                // goes down.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // Event times advance 20 ms per step while the down time stays fixed, as in a real
            // gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /** Opens the creations screen on what is saved and taps its picture at index. */
    private MyShareActivity openShare(int index) throws Exception {
        // Kept in fields, so a test can later deliver the share screen's result back to this
        // screen.
        creations = Robolectric.buildActivity(CreationDisplay.class).setup().get();
        RecyclerView pictures = list(creations, CreationFragment.class);
        waitFor(() -> pictures.getAdapter() != null);
        opened = tap(creations, pictures, index);
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, opened).setup().get();
        LoopingViewPager pager = share.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        idle(1000);
        return share;
    }

    /** Runs the frames a pager's scroll takes to settle (Robolectric draws no frames itself). */
    private static void settle(LoopingViewPager pager) {
        for (int i = 0; i < 60; i++) {
            idle(16);
            // 60 frames of 16 ms, about one second of scrolling.
            pager.computeScroll();
        }
    }

    /** Presses delete and confirms it in the dialog. */
    private static void confirmDelete(MyShareActivity share) {
        press(share, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Presses "more" and returns the picture the chooser is given. */
    private static Uri shared(MyShareActivity share) {
        press(share, R.id.more_constraint_layout);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static com.velradex.name.photo.on.birthday.cake.media.Media media(Uri uri) {
        com.velradex.name.photo.on.birthday.cake.media.Media media = new com.velradex.name.photo.on.birthday.cake.media.Media();
        media.setPath(uri.toString());
        return media;
    }

    private String path(Uri uri) {
        try (Cursor c = resolver.query(uri, new String[]{Media.DATA}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Taps a cell of the creations list and returns the intent its bounce animation ends in. */
    private static Intent tap(CreationDisplay screen, RecyclerView list, int index) {
        // Lets the list lay out its cells before getChildAt is used.
        idle(500);
        list.getChildAt(index).findViewById(R.id.rel_gif).performClick();
        idle(1000);
        // Drained so it does not come back from later getNextStartedActivity calls, such as the
        // ones made by shared().
        shadowOf(screen).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Presses a share screen button and lets its scale animation end. */
    private static void press(MyShareActivity share, int id) {
        share.findViewById(id).performClick();
        idle(1000);
    }

    private static Fragment fullscreen(MyShareActivity share) {
        for (Fragment f : share.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageFullscreenFragment) {
                return f;
            }
        }
        return null;
    }

    private int rows() {
        try (Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** JPEG keeps a flat colour within a few steps. */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Each of the four bytes, alpha included, may differ by at most 7: 0xFFFF0000 against
            // 0xFFF80203 passes with differences 0, 7, 2 and 3.
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 8);
        }
    }

    /** The colour at the centre of what a view shows. */
    private static int centre(View view) {
        // Reading real pixels needs the native graphics mode set on the class.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private RecyclerView list(CreationDisplay screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.creations_recyclerview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Saves a picture as the card screens do; the media store's scan then records its size. */
    private Uri savePicture(int color, long millis) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Uri uri = DeletePermissionHelper.saveImage(app, "Birthday", bitmap, millis);
        // Gives the row the width and height a media scan records.
        ContentValues size = new ContentValues();
        size.put(Media.WIDTH, 60);
        size.put(Media.HEIGHT, 40);
        resolver.update(uri, size, null, null);
        return uri;
    }

    /** Saves a one-frame GIF row as the GIF card screen does. */
    private Uri saveGif(long millis) throws Exception {
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, millis + ".gif");
        values.put(Media.MIME_TYPE, "image/gif");
        values.put(Media.RELATIVE_PATH, "Pictures/Birthday/");
        values.put(Media.DATE_TAKEN, millis);
        Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            GifEncoder encoder = new GifEncoder(true);
            encoder.start(out, -1, -1);
            encoder.addFrame(out, frame);
            encoder.finish(out);
        }
        return uri;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 10 s for background work, letting the main looper run. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms sleep plus 50 ms of looper time; the sleep lets background
        // threads run, the idle runs what they post.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
