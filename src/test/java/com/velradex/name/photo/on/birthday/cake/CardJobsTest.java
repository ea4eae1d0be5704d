/*
 * Runs the card flows end to end under Robolectric with native graphics. A fake media store is
 * installed before each test. Each screen is built from the intent the previous screen started,
 * and results are handed back by hand with receiveResult. Finished cards are read back from the
 * media store and checked pixel by pixel against design colours, with a per-channel tolerance.
 * Loading that runs off the main thread is awaited by polling, idling the main looper between
 * polls.
 */
package com.velradex.name.photo.on.birthday.cake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import com.velradex.name.photo.on.birthday.cake.multi_imagepicker.Photo;
import com.velradex.name.photo.on.birthday.cake.multi_imagepicker.PhotoFolder;
import app.birthday.content.StorageUtils;
import java.io.File;
import static org.junit.Assert.assertNull;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.velradex.name.photo.on.birthday.cake.activity.MaskActivity;
import com.velradex.name.photo.on.birthday.cake.activity.MyShareActivity;
import com.velradex.name.photo.on.birthday.cake.activity.MyTextActivity;
import com.velradex.name.photo.on.birthday.cake.activity.NameCakeSelection;
import com.velradex.name.photo.on.birthday.cake.activity.PhotoInCake;
import com.velradex.name.photo.on.birthday.cake.multi_imagepicker.DeletedImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The cards: name on cake, photo in cake and greetings, from the section screen to the saved
 * card, and the rules they rest on (picker folders, the frame mask, the placed picture).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardJobsTest {
    /** Colours of the placeholder designs the tests pick: the second cake, photo cake and greeting, and frame 1. */
    private static final int CAKE = 0xff229912, PHOTO_CAKE = 0xff3e2ba0, GREETING = 0xff4cbdbf, FRAME = 0xff3766bf;

    /**
     * Content resolver of the test application. Image rows are added, updated and queried through
     * it.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        FakeMediaStore.install();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Name on cake: empty name -> toast; a name in the blue colour and another font -> saved card with the cake and the name. */
    @Test
    public void nameOnCake() throws Exception {
        // open marks the section with a boolean extra named after it, here "cake".
        NameCakeSelection selection = open(NameCakeSelection.class, "cake");
        // Position 1 is the second design, whose background colour is CAKE.
        tapCard(selection, R.id.designs_recycler, 1);
        MyTextActivity text = (MyTextActivity) next(selection, MyTextActivity.class);
        EditText input = text.findViewById(R.id.text_enter);
        input.setText("Ann");
        // Typing a name and then clearing it makes Done see an emptied field, not one that was
        // never edited.
        input.setText("");
        text.findViewById(R.id.done).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        // After the toast the name screen stays open.
        assertTrue(!text.isFinishing());

        input.setText("Ann");
        GridView colours = text.findViewById(R.id.colors_grid);
        // Grid entry 4 is expected to be blue. The position is also passed as the id.
        colours.performItemClick(colours.getChildAt(4), 4, 4);
        assertEquals(Color.BLUE, MyTextActivity.previewText.getCurrentTextColor());
        ((TabLayout) text.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Lets the font tab's list lay out its rows, so getChildAt returns a row.
        idle();
        ListView fonts = text.findViewById(R.id.listview);
        Typeface before = MyTextActivity.previewText.getTypeface();
        fonts.getChildAt(2).findViewById(R.id.check1).performClick();
        // Checks identity, so the preview must hold a different Typeface object after the tap.
        assertNotSame(before, MyTextActivity.previewText.getTypeface());
        idle();
        text.findViewById(R.id.done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());

        // The name screen's own starting intent is given back as the request intent, which lets
        // the shadow match it to the pending request.
        shadowOf(selection).receiveResult(text.getIntent(), Activity.RESULT_OK, null);
        Bitmap card = saveCard(next(selection, PhotoInCake.class));
        // Pixel (2, 2) is treated as the design background. assertNear allows up to 39 per colour
        // channel.
        assertNear(CAKE, card.getPixel(2, 2));
        // More than 100 near-blue pixels shows the name was drawn onto the card.
        assertTrue(count(card, Color.BLUE) > 100);
    }

    /**
     * Photo in cake: a design, then a photo of the folder the test filled -> PhotoInCake -> saved
     * card with the photo on the design; a photo that cannot be read gives a toast and opens
     * nothing.
     */
    @Test
    public void photoInCake() throws Exception {
        // A 60×40 green image in the Camera bucket. Its URI is kept so its file can be spoiled
        // later.
        Uri photo = FakeMediaStore.addImage(resolver, "Camera", "a.png", solid(Color.GREEN, 60, 40));
        NameCakeSelection selection = open(NameCakeSelection.class, "photo");
        tapCard(selection, R.id.designs_recycler, 1);
        DeletedImageActivity picker = (DeletedImageActivity) next(selection, DeletedImageActivity.class);
        tapPhoto(picker, 0);
        Bitmap card = saveCard(next(picker, PhotoInCake.class));
        assertNear(PHOTO_CAKE, card.getPixel(2, 2));
        // The centre of the card is green because the photo is placed centred on the design.
        assertNear(Color.GREEN, card.getPixel(card.getWidth() / 2, card.getHeight() / 2));

        // Looks up the file path in the DATA column and overwrites the file with text. The row
        // stays in the store, but its file no longer decodes as an image.
        try (Cursor row = resolver.query(photo, new String[]{Media.DATA}, null, null, null)) {
            row.moveToFirst();
            java.nio.file.Files.write(new File(row.getString(0)).toPath(), "not a picture".getBytes());
        }
        tapPhoto(picker, 0);
        assertEquals(picker.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // The failed decode must not open another screen.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    /** Greetings: a greeting, a photo, frame 1 in MaskActivity -> back to the section -> saved card with the framed photo on the greeting. */
    @Test
    public void greeting() throws Exception {
        FakeMediaStore.addImage(resolver, "Camera", "a.png", solid(Color.GREEN, 60, 40));
        NameCakeSelection selection = open(NameCakeSelection.class, "greeting");
        tapCard(selection, R.id.designs_recycler, 1);
        DeletedImageActivity picker = (DeletedImageActivity) next(selection, DeletedImageActivity.class);
        tapPhoto(picker, 0);
        MaskActivity mask = (MaskActivity) next(picker, MaskActivity.class);
        // Position 1 of the shapes list is frame 1, drawn in the FRAME colour.
        tapCard(mask, R.id.shapes_view, 1);
        Bitmap masked = ((BitmapDrawable) mask.firstFrameImage.getDrawable()).getBitmap();
        assertNear(Color.GREEN, masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2));
        // The corner is fully transparent, so the frame's mask cut the photo away there.
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));
        mask.findViewById(R.id.done).performClick();
        // isFinishing is polled rather than checked once, because the finish can come after work
        // queued by Done.
        waitFor(mask::isFinishing);

        // The mask result goes to the picker, which must finish itself. Whatever result code it
        // set is then passed on to the section screen.
        shadowOf(picker).receiveResult(mask.getIntent(), Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        shadowOf(selection).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        Bitmap card = saveCard(next(selection, PhotoInCake.class));
        assertNear(GREETING, card.getPixel(2, 2));
        assertNear(Color.GREEN, card.getPixel(card.getWidth() / 2, card.getHeight() / 2));
        // More than 100 pixels near FRAME shows the frame itself is drawn on the card.
        assertTrue(count(card, FRAME) > 100);
    }

    /** Picker: "All Photos" first, newest first, then one folder per bucket by its newest photo (the cover); a folder tap shows its photos. */
    @Test
    public void pickerGroupsPhotosByBucket() throws Exception {
        // The dates 100, 300 and 200 fix the order: b.png is newest, then c.png, then a.png.
        // Download's newest photo (300) is newer than Camera's (200), so Download's folder is
        // listed first.
        add("Camera", "a.png", Color.RED, 100);
        add("Download", "b.png", Color.GREEN, 300);
        add("Camera", "c.png", Color.BLUE, 200);
        // The picker is started directly with pos 2. The test expects this to come back as the
        // "position" extra of PhotoInCake.
        DeletedImageActivity picker = (DeletedImageActivity) start(new Intent(RuntimeEnvironment.getApplication(),
                DeletedImageActivity.class).putExtra("fromMain", true).putExtra("pos", 2), DeletedImageActivity.class);
        ListView folderList = picker.findViewById(R.id.gridview);
        // Folders load in the background. Three entries means "All Photos" plus the two buckets.
        waitFor(() -> folderList.getCount() == 3);
        String[] expected = {"All Photos:b.png,c.png,a.png", "Download:b.png", "Camera:c.png,a.png"};
        for (int i = 0; i < 3; i++) {
            PhotoFolder folder = (PhotoFolder) folderList.getItemAtPosition(i);
            StringBuilder names = new StringBuilder(folder.getName() + ":");
            for (Photo photo : folder.getPhotos()) {
                // A comma goes in only when the builder does not end in ':', so the first name
                // follows the colon directly, for example "Camera:c.png,a.png".
                names.append(names.charAt(names.length() - 1) == ':' ? "" : ",").append(new File(photo.getPath()).getName());
            }
            assertEquals(expected[i], names.toString());
            // Each folder's cover is its first photo, which is its newest.
            assertEquals(folder.getPhotos().get(0).getPath(), folder.getCoverPath());
        }
        idle();
        // Position 2 is the Camera folder, so the grid then shows its two photos.
        folderList.performItemClick(folderList.getChildAt(2), 2, 2);
        idle();
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Index 1 in Camera is a.png, the older, red photo.
        tapPhoto(picker, 1);
        assertNear(Color.RED, StorageUtils.defaultBitmap.getPixel(1, 1));
        assertEquals(2, next(picker, PhotoInCake.class).getIntent().getIntExtra("position", -1));
    }

    /** MaskActivity.applyMask: the result has the mask's size and keeps the moved photo only where the mask is opaque. */
    @Test
    public void maskKeepsOnlyTheOpaquePart() {
        // A 40×40 mask whose left half (x 0 to 20) is opaque and whose right half stays
        // transparent.
        Bitmap mask = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawRect(0, 0, 20, 40, paint(Color.BLACK));
        Matrix moved = new Matrix();
        // The 60×60 red photo is moved 10 px right, so it covers x 10 and beyond. Expected pixels:
        // x 5 has opaque mask but no photo, so it is transparent. x 15 has both, so it is red. x
        // 30 has photo but transparent mask, so it is transparent.
        moved.setTranslate(10, 0);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        MaskActivity.applyMask(view, mask, moved, solid(Color.RED, 60, 60));
        Bitmap result = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The result takes the mask's 40×40 size, not the photo's 60×60.
        assertEquals(40, result.getWidth());
        assertEquals(40, result.getHeight());
        assertEquals(0, Color.alpha(result.getPixel(5, 20)));
        assertEquals(Color.RED, result.getPixel(15, 20));
        assertEquals(0, Color.alpha(result.getPixel(30, 20)));
    }

    /** PhotoInCake: the photo is fitted into 60% of the card and centred; a drag moves it, and Done saves it where it was left. */
    @Test
    public void photoIsFittedCentredAndDragged() throws Exception {
        // A 2:1 photo, so the fitted picture is 60% of the card wide and half that high. For a 500
        // px card that is 300×150, offset by 100 px horizontally.
        StorageUtils.defaultBitmap = solid(Color.RED, 200, 100);
        PhotoInCake screen = (PhotoInCake) start(new Intent(RuntimeEnvironment.getApplication(), PhotoInCake.class)
                .putExtra("position", 1), PhotoInCake.class);
        View card = screen.findViewById(R.id.card_layout);
        View picture = screen.findViewById(R.id.card_picture);
        int width = (int) (card.getWidth() * 0.6f);
        assertEquals(width, picture.getWidth());
        assertEquals(width / 2, picture.getHeight());
        assertEquals((card.getWidth() - width) / 2f, picture.getTranslationX(), 0.01f);
        assertEquals((card.getHeight() - width / 2) / 2f, picture.getTranslationY(), 0.01f);
        float x = picture.getTranslationX(), y = picture.getTranslationY();
        // A drag from (50, 50) to (80, 70) should shift the picture by (30, 20).
        touch(picture, MotionEvent.ACTION_DOWN, 50, 50);
        touch(picture, MotionEvent.ACTION_MOVE, 80, 70);
        touch(picture, MotionEvent.ACTION_UP, 80, 70);
        assertEquals(x + 30, picture.getTranslationX(), 0.01f);
        assertEquals(y + 20, picture.getTranslationY(), 0.01f);
        Bitmap saved = saveCard(screen);
        // The point (x+10, y+10) lay inside the old placement but lies outside the new one, which
        // starts at (x+30, y+20), so it shows the design colour.
        assertNear(PHOTO_CAKE, saved.getPixel((int) x + 10, (int) y + 10));
        assertNear(Color.RED, saved.getPixel((int) x + 40, (int) y + 30));
        // This point lies beyond the old right and bottom edges but inside the moved picture,
        // which ends at x+30+width and y+20+height.
        assertNear(Color.RED, saved.getPixel((int) x + width + 20, (int) y + width / 2 + 10));
    }

    /** Leaving a step makes no card: a cancelled name, and a frame left with back (which clears an earlier framed photo). */
    @Test
    public void leavingAStepMakesNoCard() throws Exception {
        NameCakeSelection cakes = open(NameCakeSelection.class, "cake");
        tapCard(cakes, R.id.designs_recycler, 0);
        // A leftover name bitmap is set up in advance. A cancelled name screen must still start no
        // card screen.
        MyTextActivity.textBitmap = solid(Color.RED, 10, 10);
        // The pending request is taken so receiveResult can be matched to it.
        Intent nameRequest = shadowOf(cakes).getNextStartedActivity();
        shadowOf(cakes).receiveResult(nameRequest, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(cakes).getNextStartedActivity());

        FakeMediaStore.addImage(resolver, "Camera", "a.png", solid(Color.GREEN, 60, 40));
        // A framed photo left from earlier work. The doc comment expects the back press to clear
        // it, so it must not turn into a card.
        MaskActivity.resultBitmap = solid(Color.RED, 10, 10);
        NameCakeSelection greetings = open(NameCakeSelection.class, "greeting");
        tapCard(greetings, R.id.designs_recycler, 0);
        DeletedImageActivity picker = (DeletedImageActivity) next(greetings, DeletedImageActivity.class);
        tapPhoto(picker, 0);
        MaskActivity mask = (MaskActivity) next(picker, MaskActivity.class);
        mask.onBackPressed();
        assertTrue(mask.isFinishing());
        shadowOf(picker).receiveResult(mask.getIntent(), Activity.RESULT_CANCELED, null);
        // Forwards whatever result code the picker set after the cancelled frame step.
        shadowOf(greetings).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        assertNull(shadowOf(greetings).getNextStartedActivity());
    }

    /** Name colours: "Multi colour" gives each letter its own colour as the name is typed; a plain colour then replaces them all. */
    @Test
    public void multiColourThenPlainColour() {
        MyTextActivity text = Robolectric.buildActivity(MyTextActivity.class).setup().get();
        idle();
        // Multi colour is chosen before typing, so each letter is coloured as it appears.
        text.findViewById(R.id.colors_multi).performClick();
        ((EditText) text.findViewById(R.id.text_enter)).setText("Abc");
        // The preview pads the name with a space on each side. "Abc" becomes 5 characters, and
        // there is one colour span per character.
        assertEquals(" Abc ", MyTextActivity.previewText.getText().toString());
        assertEquals(5, colourSpans());
        GridView colours = text.findViewById(R.id.colors_grid);
        // Grid entry 2 is expected to be red. A plain colour removes every span.
        colours.performItemClick(colours.getChildAt(2), 2, 2);
        assertEquals(0, colourSpans());
        assertEquals(Color.RED, MyTextActivity.previewText.getCurrentTextColor());
        ((EditText) text.findViewById(R.id.text_enter)).setText("Abcd");
        // Letters typed after a plain colour get no spans.
        assertEquals(0, colourSpans());
    }

    /**
     * Counts colour spans over the whole preview text. Plain, unspanned text counts as 0.
     */
    private static int colourSpans() {
        CharSequence preview = MyTextActivity.previewText.getText();
        return preview instanceof Spanned ? ((Spanned) preview).getSpans(0, preview.length(), ForegroundColorSpan.class).length : 0;
    }

    /**
     * Adds a 20×20 solid image, then overwrites its DATE_ADDED so the test controls the picker's
     * newest-first order.
     */
    private void add(String folder, String name, int color, long dateAdded) throws Exception {
        Uri uri = FakeMediaStore.addImage(resolver, folder, name, solid(color, 20, 20));
        ContentValues values = new ContentValues();
        values.put(Media.DATE_ADDED, dateAdded);
        resolver.update(uri, values, null, null);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. Dispatching the event to the view lets
        // the view's own touch handling move it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /**
     * Builds the screen through its full setup with the section flag in the intent.
     */
    private <T extends Activity> T open(Class<T> type, String section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(section, true);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the screen the app asked for, after checking it is the expected one. */
    private Activity start(Intent intent, Class<? extends Activity> type) {
        // Fails when the app started a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent means nothing was started. The failure message names the screen that was
        // expected.
        assertNotNull(type.getSimpleName() + " not started", intent);
        return start(intent, type);
    }

    /** Taps a design or frame card; the app acts once the card's bounce ends. */
    private void tapCard(Activity activity, int recyclerId, int position) {
        idle();
        RecyclerView list = activity.findViewById(recyclerId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
        // Moves the main looper clock forward by one second and runs tasks posted with a delay
        // inside that time. idle alone runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the picker's folders and taps a photo of the grid. */
    private void tapPhoto(DeletedImageActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // The grid's holder stays null until the background folder load has filled and laid out
        // the grid.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps Done on the card screen and returns the saved picture; the share screen must open on it. */
    private Bitmap saveCard(Activity cardScreen) throws Exception {
        idle();
        cardScreen.findViewById(R.id.card_done).performClick();
        idle();
        Intent share = shadowOf(cardScreen).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        // Exactly one JPEG row must be in the Birthday bucket. The share screen's media path must
        // end with that row's id.
        try (Cursor row = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID, Media.DATA, Media.MIME_TYPE},
                Media.BUCKET_DISPLAY_NAME + "='Birthday'", null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("image/jpeg", row.getString(2));
            com.velradex.name.photo.on.birthday.cake.media.Media media = share.getParcelableExtra("media_object");
            assertTrue(media.getPath().endsWith("/" + row.getLong(0)));
            return BitmapFactory.decodeFile(row.getString(1));
        }
    }

    private static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Compares only red, green and blue, each within 39, and ignores alpha. For example,
     * 0xff229912 and 0xff2a9010 count as near.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(String.format("expected %08x, got %08x", expected, actual), near(expected, actual));
    }

    /**
     * Scans every pixel and counts those near the colour.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += near(color, bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    private static void idle() {
        // Runs everything already queued on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish: up to 10 s of 50 ms steps with the main looper idled. */
    private static void waitFor(BooleanSupplier done) {
        // The condition is checked before each sleep, so a condition that is already true costs no
        // wait. The assert afterwards reads it again after the last idle.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
