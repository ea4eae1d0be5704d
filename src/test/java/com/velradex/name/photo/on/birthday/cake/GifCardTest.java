package com.velradex.name.photo.on.birthday.cake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.name.photo.on.birthday.cake.GifActivity_Stickerview.StickerView;
import com.velradex.name.photo.on.birthday.cake.activity.CroppingActivity;
import com.velradex.name.photo.on.birthday.cake.activity.GifActivity;
import com.velradex.name.photo.on.birthday.cake.activity.MyShareActivity;
import com.velradex.name.photo.on.birthday.cake.crop.CropImage;
import com.velradex.name.photo.on.birthday.cake.media.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import app.birthday.content.CardResources;
import app.birthday.content.StorageUtils;
import model.GifSticker;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** The GIF card screen (GifActivity) and the rules its saved GIF rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = {"pl.droidsonroids.gif"})
public class GifCardTest {
    private static final int GREEN = Color.rgb(30, 170, 60);
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // This static field is reset so a value left by an earlier test does not carry over.
        StorageUtils.storagePath = null;
        FakeMediaStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        // The one 200×200 green photo, in Pictures/Camera. GREEN is checked wherever a cropped
        // copy should show.
        FakeMediaStore.addImage(resolver, "Camera", "a.png", photo);
    }

    /**
     * A GIF card with a new background, a sticker, a text, a photo through each crop and a
     * GIF sticker is saved as an 8-frame GIF whose frames play the sticker's frames, then shown
     * in the share screen; a save that cannot be written keeps and shares nothing.
     */
    @Test
    public void gifCardIsSavedAsEightFrameGifAndShared() throws Exception {
        GifActivity gif = Robolectric.buildActivity(GifActivity.class,
                new Intent(app, GifActivity.class).putExtra("pos", 0)).setup().get();
        ViewGroup canvas = gif.findViewById(R.id.total_layout);
        // This lets layout run so the canvas has a width. side is also the width every saved frame
        // must have.
        idle(300);
        int side = canvas.getWidth();
        // background: open the picker and take the second one
        tap(gif.findViewById(R.id.bg));
        RecyclerView bgs = gif.findViewById(R.id.bg_recyler);
        assertEquals(View.VISIBLE, bgs.getVisibility());
        tap(bgs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view));
        // a sticker from the dialog, moved to the top left
        tap(gif.findViewById(R.id.stickers));
        GridView stickers = ShadowDialog.getLatestDialog().findViewById(R.id.sticker_grid);
        tap(stickers.getChildAt(0));
        // Each new item is dragged from the canvas centre, where it is expected to appear, to its
        // own spot so the frame checks can find it.
        drag(canvas, side / 2f, side / 2f, side * 0.2f, side * 0.2f);
        // a text, moved to the bottom
        tap(gif.findViewById(R.id.text));
        Activity text = open(gif);
        ((EditText) text.findViewById(R.id.text_enter)).setText("Ann");
        tap(text.findViewById(R.id.done));
        back(gif, text);
        drag(canvas, side / 2f, side / 2f, side / 2f, side * 0.9f);
        // the photo through the hand crop, moved to the top right
        Activity cropping = open(pick(gif, R.id.hand_crop));
        View outline = ((ViewGroup) cropping.findViewById(R.id.cropping_container)).getChildAt(0);
        float cx = outline.getWidth() / 2f, cy = outline.getHeight() / 2f;
        // These three points, 60 px from the outline's centre (top, bottom right, bottom left),
        // draw a triangle.
        touch(outline, MotionEvent.ACTION_DOWN, cx, cy - 60);
        touch(outline, MotionEvent.ACTION_MOVE, cx + 60, cy + 60);
        touch(outline, MotionEvent.ACTION_UP, cx - 60, cy + 60);
        tap(cropping.findViewById(R.id.cropping_done));
        back(gif, cropping);
        drag(canvas, side / 2f, side / 2f, side * 0.8f, side * 0.2f);
        // the photo through the shape crop, moved to the bottom left
        Activity shape = open(pick(gif, R.id.shape_crop));
        tap(shape.findViewById(R.id.crop_button));
        back(gif, shape);
        drag(canvas, side / 2f, side / 2f, side * 0.2f, side * 0.8f);
        // the photo through the normal crop, moved to the bottom right
        Activity picker = pick(gif, R.id.crop);
        Activity crop = open(picker);
        tap(crop.findViewById(R.id.crop_save));
        back(picker, crop);
        back(gif, picker);
        drag(canvas, side / 2f, side / 2f, side * 0.8f, side * 0.8f);
        // a GIF sticker (8 frames), left in the middle
        tap(gif.findViewById(R.id.gif));
        Activity gifs = open(gif);
        GridView grid = gifs.findViewById(R.id.grid_anim);
        tap(grid.getChildAt(2).findViewById(R.id.gif_image));
        int[] frames = ((GifSticker) shadowOf(gifs).getResultIntent().getSerializableExtra("gif_obj")).getFrameResources();
        back(gif, gifs);

        tap(gif.findViewById(R.id.done));
        Intent share = waitForStart(gif, MyShareActivity.class);
        List<BufferedImage> images = readGif(saved("image/gif"));
        assertEquals(8, images.size());
        int bg = colour(CardResources.gifBackgroundImages[1]);
        for (int i = 0; i < 8; i++) {
            BufferedImage f = images.get(i);
            assertEquals(side, f.getWidth());
            // The GIF sticker was added last and sits on top at the centre. Frame i shows the
            // sticker's frame i modulo its frame count.
            assertNear(colour(frames[i % frames.length]), f.getRGB(side / 2, side / 2));
            assertNear(bg, f.getRGB(side / 2, 10));
            assertNear(colour(CardResources.stickerImages[0]), f.getRGB((int) (side * 0.2f), (int) (side * 0.2f)));
            // the hand-cut triangle: photo inside, background in its box's top left corner
            assertNear(GREEN, f.getRGB((int) (side * 0.8f), (int) (side * 0.2f) + 20));
            assertNear(bg, f.getRGB((int) (side * 0.8f) - 32, (int) (side * 0.2f) - 32));
            assertNear(GREEN, f.getRGB((int) (side * 0.2f), (int) (side * 0.8f)));
            assertNear(GREEN, f.getRGB((int) (side * 0.8f), (int) (side * 0.8f)));
            int white = 0;
            // This counts pixels in the middle third of the bottom fifth, where the text was
            // dragged, whose red, green and blue are each at least 224 (top three bits set).
            for (int x = side / 3; x < side * 2 / 3; x++) {
                for (int y = side * 4 / 5; y < side; y++) {
                    white += (f.getRGB(x, y) & 0xE0E0E0) == 0xE0E0E0 ? 1 : 0;
                }
            }
            assertTrue("the text is on the card", white > 30);
        }
        MyShareActivity shown = Robolectric.buildActivity(MyShareActivity.class, share).setup().get();
        assertTrue(((GifImageView) shown.findViewById(R.id.share_image_view)).getDrawable() instanceof GifDrawable);
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATE_ADDED},
                "mime_type='image/gif'", null, null)) {
            c.moveToFirst();
            // DATE_ADDED is in seconds, so the current millisecond time is divided by 1000. The
            // two must be within 60 s.
            assertEquals(System.currentTimeMillis() / 1000, c.getLong(0), 60);
        }

        // A store that cannot be written to: the GIF's row is removed again and nothing is shared.
        FullStore full = Robolectric.buildContentProvider(FullStore.class).create("media").get();
        tap(gif.findViewById(R.id.done));
        // FullStore starts empty, so a count of 0 only means something once openFile has been
        // tried. The loop waits up to 200 × 50 ms of real time, sleeping so background work can
        // run and idling so its posted results are delivered.
        for (int i = 0; i < 200 && !(full.writes > 0 && count("image/gif") == 0); i++) {
            Thread.sleep(50);
            idle(50);
        }
        idle(500);
        assertEquals(0, count("image/gif"));
        // waitForStart already consumed the earlier share start, so any start seen here would come
        // from the failed save.
        assertEquals(null, shadowOf(gif).getNextStartedActivity());
    }

    /** A media store whose files cannot be written, as on a full disk. */
    public static class FullStore extends FakeMediaStore {
        /**
         * This field is written on whatever thread opens the file and read by the test thread.
         */
        volatile int writes;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            writes++;
            throw new FileNotFoundException("no space left on the device");
        }
    }

    /**
     * A card without GIF stickers is saved as one JPEG of the canvas (background and
     * sticker) and opened in the share screen under a .jpg name; no GIF is written.
     */
    @Test
    public void cardWithoutGifStickersIsSavedAsJpeg() throws Exception {
        GifActivity gif = Robolectric.buildActivity(GifActivity.class,
                new Intent(app, GifActivity.class).putExtra("pos", 2)).setup().get();
        idle(300);
        int side = gif.findViewById(R.id.total_layout).getWidth();
        tap(gif.findViewById(R.id.stickers));
        tap(((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sticker_grid)).getChildAt(1));
        tap(gif.findViewById(R.id.done));

        Intent share = waitForStart(gif, MyShareActivity.class);
        Media media = share.getParcelableExtra("media_object");
        assertTrue(media.getFileName().endsWith(".jpg"));
        byte[] jpeg = saved("image/jpeg");
        Bitmap card = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(side, card.getWidth());
        // The point (5,5) is away from the centred sticker, so it shows background 2, chosen by
        // "pos".
        assertNear(colour(CardResources.gifBackgroundImages[2]), card.getPixel(5, 5));
        assertNear(colour(CardResources.stickerImages[1]), card.getPixel(side / 2, side / 2));
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type='image/gif'", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /**
     * Rule: GifEncoder output reads back in an independent decoder: one image per frame, the
     * looping (NETSCAPE2.0, count 0) extension only when asked for, 100 ms delays, colours kept
     * within the 5-bit bins even for frames of more than 256 colours, and exact palette indices
     * across LZW table resets and code-size changes (frames of many sizes).
     */
    @Test
    public void gifEncoderOutputDecodesBack() throws Exception {
        java.util.Random random = new java.util.Random(7);
        List<Bitmap> frames = new ArrayList<>();
        Bitmap gradient = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 64; y++) {
                // Red runs 0..255 across x (95 × 255 / 95 = 255) and green runs 0..255 down y,
                // giving up to 6144 distinct colours, far more than a 256-entry palette holds.
                gradient.setPixel(x, y, Color.rgb(x * 255 / 95, y * 255 / 63, 128));
            }
        }
        frames.add(gradient);
        // Every channel in these colours is 4 more than a multiple of 8 (4, 36, 124, 132 or 252).
        // Frames built from them are compared exactly below.
        int[] palette = {0xFF040404, 0xFFFC0404, 0xFF04FC04, 0xFF0404FC, 0xFFFCFCFC, 0xFF847C24};
        // Sizes run 1, 22, 43 … 190 (ten frames), each size/2 + 1 high, from 1×1 up to 190×96.
        for (int size = 1; size <= 190; size += 21) {
            Bitmap noise = Bitmap.createBitmap(size, size / 2 + 1, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < noise.getWidth(); x++) {
                for (int y = 0; y < noise.getHeight(); y++) {
                    // The index is drawn below a random bound of 1 to 6, so low palette indices
                    // come up more often than high ones.
                    noise.setPixel(x, y, palette[random.nextInt(random.nextInt(palette.length) + 1)]);
                }
            }
            frames.add(noise);
        }
        for (boolean loop : new boolean[]{true, false}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GifEncoder encoder = new GifEncoder(loop);
            encoder.start(out, -1, -1);
            encoder.addFrame(out, gradient);
            encoder.finish(out);
            ImageReader reader = reader(out.toByteArray());
            assertEquals(1, reader.getNumImages(true));
            javax.imageio.metadata.IIOMetadataNode meta = (javax.imageio.metadata.IIOMetadataNode)
                    reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
            // GIF delays are in hundredths of a second, so 10 means 100 ms.
            assertEquals("10", ((org.w3c.dom.Element) meta.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
            org.w3c.dom.NodeList apps = meta.getElementsByTagName("ApplicationExtension");
            assertEquals(loop ? 1 : 0, apps.getLength());
            if (loop) {
                org.w3c.dom.Element netscape = (org.w3c.dom.Element) apps.item(0);
                assertEquals("NETSCAPE", netscape.getAttribute("applicationID"));
                // The NETSCAPE user object holds 1 followed by the loop count's low and high
                // bytes. Only the low byte, 0, is checked here.
                assertEquals(0, ((byte[]) ((javax.imageio.metadata.IIOMetadataNode) netscape).getUserObject())[1]);
            }
            BufferedImage image = reader.read(0);
            for (int x = 0; x < 96; x += 5) {
                for (int y = 0; y < 64; y += 3) {
                    assertNear(gradient.getPixel(x, y), image.getRGB(x, y));
                }
            }
        }
        for (Bitmap frame : frames.subList(1, frames.size())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GifEncoder encoder = new GifEncoder(true);
            encoder.start(out, -1, -1);
            encoder.addFrame(out, frame);
            // Adding the same frame twice checks that a second frame still decodes exactly after
            // the first.
            encoder.addFrame(out, frame);
            encoder.finish(out);
            List<BufferedImage> read = readGif(out.toByteArray());
            assertEquals(2, read.size());
            for (BufferedImage image : read) {
                for (int x = 0; x < frame.getWidth(); x++) {
                    for (int y = 0; y < frame.getHeight(); y++) {
                        assertEquals(frame.getWidth() + "x" + frame.getHeight(), frame.getPixel(x, y), image.getRGB(x, y));
                    }
                }
            }
        }
    }

    /**
     * Rule: an animated sticker hands the GIF its frames in order, one per call, wrapping after
     * the last; a still sticker always hands its bitmap.
     */
    @Test
    public void stickerViewGetNextCyclesFrames() {
        StickerView animated = new StickerView(app);
        animated.usesBitmap = false;
        int[] ids = {R.drawable.roatating_cake_gif1, R.drawable.roatating_cake_gif2, R.drawable.roatating_cake_gif3};
        animated.setImageResourceType(ids);
        // Seven calls over three frames check the wrap-around: the expected frames are 0, 1, 2, 0,
        // 1, 2, 0.
        for (int i = 0; i < 7; i++) {
            Bitmap next = animated.getNext();
            assertEquals(colour(ids[i % 3]), next.getPixel(next.getWidth() / 2, next.getHeight() / 2));
        }
        StickerView still = new StickerView(app);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        still.setBitmap(bitmap);
        // The check uses identity, so it requires the very same bitmap on every call.
        assertTrue(still.getNext() == bitmap && still.getNext() == bitmap);
    }

    /**
     * Rule: the hand crop keeps the picture only inside the outline (transparent outside, cut to
     * the outline's bounds within the picture); Done with no outline, or one off the picture,
     * asks for an outline and stays open.
     */
    @Test
    public void handCropCutsOutTheOutline() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREEN);
        GifActivity.manualCropBitmap = picture;
        Activity cropping = Robolectric.buildActivity(CroppingActivity.class).setup().get();
        View outline = ((ViewGroup) cropping.findViewById(R.id.cropping_container)).getChildAt(0);
        View done = cropping.findViewById(R.id.cropping_done);
        done.performClick();
        assertEquals("Draw around the part to keep", ShadowToast.getTextOfLatestToast());
        // The 200×100 picture is expected to fit the view's width and be centred vertically, so
        // picture y maps to top + y × scale.
        float scale = outline.getWidth() / 200f, top = (outline.getHeight() - 100 * scale) / 2;
        // This outline lies wholly above the picture, so Done still finds nothing to keep.
        touch(outline, MotionEvent.ACTION_DOWN, 10, top / 4);
        touch(outline, MotionEvent.ACTION_MOVE, 100, top / 2);
        touch(outline, MotionEvent.ACTION_UP, 10, top / 2);
        ShadowToast.reset();
        done.performClick();
        assertEquals("Draw around the part to keep", ShadowToast.getTextOfLatestToast());
        assertFalse(cropping.isFinishing());
        // a diamond from the picture's left edge past its top edge
        touch(outline, MotionEvent.ACTION_DOWN, 0, top + 50 * scale);
        touch(outline, MotionEvent.ACTION_MOVE, 50 * scale, top - 20 * scale);
        touch(outline, MotionEvent.ACTION_MOVE, 100 * scale, top + 50 * scale);
        touch(outline, MotionEvent.ACTION_UP, 50 * scale, top + 100 * scale);
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropping).getResultCode());
        Bitmap cut = CroppingActivity.croppedBitmap;
        assertEquals(100, cut.getWidth(), 1);
        assertEquals(100, cut.getHeight(), 1);
        assertEquals(GREEN, cut.getPixel(50, 50));
        assertEquals(GREEN, cut.getPixel(50, 5));
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));
        assertEquals(0, Color.alpha(cut.getPixel(95, 95)));
    }

    /**
     * Rule: the normal crop starts at 80% of the picture with a free ratio, or at the largest
     * rectangle of a fixed ratio, which a corner drag keeps; Crop writes the part over the file,
     * Cancel leaves the file as it was; the GIF card scales a large result down.
     */
    @Test
    public void cropImageFreeAndFixedRatio() throws Exception {
        java.io.File file = new java.io.File(app.getFilesDir(), "crop.png");
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREEN);
        picture.setPixel(150, 100, Color.RED);
        for (int[] ratio : new int[][]{{0, 0}, {1, 1}}) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent intent = new Intent(app, CropImage.class).putExtra("image-path", file.getPath())
                    .putExtra("aspectX", ratio[0]).putExtra("aspectY", ratio[1]);
            Activity crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
            crop.findViewById(R.id.crop_save).performClick();
            Bitmap cut = BitmapFactory.decodeFile(file.getPath());
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            // With a free ratio, 80% of 300×200 gives 240×160. With 1:1 the result is 160×160. The
            // red centre pixel stays at the crop's centre in both cases.
            assertEquals(ratio[0] == 0 ? 240 : 160, cut.getWidth(), 1);
            assertEquals(160, cut.getHeight(), 1);
            assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));

            // drag the bottom right corner of a new screen's rectangle 60 picture pixels left
            picture.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(file));
            crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
            View view = ((ViewGroup) crop.findViewById(R.id.crop_container)).getChildAt(0);
            float scale = view.getWidth() / 300f;
            // The rectangle is expected to be centred, with the picture fitted to the view's
            // width. Its bottom right corner therefore sits half its width right of the centre and
            // 80 picture pixels below it.
            float right = view.getWidth() / 2f + cut.getWidth() / 2f * scale, bottom = view.getHeight() / 2f + 80 * scale;
            touch(view, MotionEvent.ACTION_DOWN, right, bottom);
            touch(view, MotionEvent.ACTION_MOVE, right - 60 * scale, bottom);
            touch(view, MotionEvent.ACTION_UP, right - 60 * scale, bottom);
            crop.findViewById(R.id.crop_save).performClick();
            cut = BitmapFactory.decodeFile(file.getPath());
            // With a free ratio only the width shrinks: 240 − 60 = 180 by 160. With 1:1 the corner
            // drag keeps the square: 160 − 60 = 100 by 100.
            assertEquals(ratio[0] == 0 ? 180 : 100, cut.getWidth(), 1);
            assertEquals(ratio[0] == 0 ? 160 : 100, cut.getHeight(), 1);
        }
        picture.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(file));
        Activity crop = Robolectric.buildActivity(CropImage.class,
                new Intent(app, CropImage.class).putExtra("image-path", file.getPath())).setup().get();
        crop.findViewById(R.id.crop_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(300, BitmapFactory.decodeFile(file.getPath()).getWidth());

        // The GIF card takes a large cropped photo at most about 1000 pixels wide.
        Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(file));
        GifActivity gif = Robolectric.buildActivity(GifActivity.class, new Intent(app, GifActivity.class).putExtra("pos", 0)).setup().get();
        tap(gif.findViewById(R.id.add_image));
        // This answers the Add image request as a normal crop would, passing the file's path.
        shadowOf(gif).receiveResult(shadowOf(gif).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("normal_crop", true).putExtra("path", file.getPath()));
        ViewGroup canvas = gif.findViewById(R.id.total_layout);
        // The newest photo sticker is the canvas's last child.
        assertEquals(800, ((StickerView) canvas.getChildAt(canvas.getChildCount() - 1)).getNext().getWidth());
    }

    // --- helpers ---

    private static void idle(long ms) {
        // This advances the paused main looper's clock and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a view and lets its button animation run to the end. */
    private static void tap(View view) {
        view.performClick();
        // 20 × 50 ms gives the click's animation one second of looper time.
        for (int i = 0; i < 20; i++) {
            idle(50);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle(50);
    }

    /** Builds the screen that the given one started for a result. */
    private static Activity open(Activity from) throws Exception {
        // This only peeks, so back() can still take the same request from the parent afterwards.
        Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        // This takes the request that open() peeked. The child must already be finishing, so its
        // result is final.
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(100);
    }

    /** Taps Add image, then the photo in the picker, then a crop choice; returns the picker. */
    private Activity pick(GifActivity gif, int cropButton) throws Exception {
        tap(gif.findViewById(R.id.add_image));
        Activity picker = open(gif);
        RecyclerView photos = picker.findViewById(R.id.rv_photos);
        // This waits up to 100 × 50 ms of real time for the picker's list to fill, sleeping for
        // background work and idling for its posted results.
        for (int i = 0; i < 100 && photos.getChildCount() == 0; i++) {
            Thread.sleep(50);
            idle(50);
        }
        tap(photos.getChildAt(0));
        tap(ShadowDialog.getLatestDialog().findViewById(cropButton));
        // For the normal crop, the caller opens the crop screen from the picker and hands both
        // results back itself. The other choices return the picker's result to the card here.
        if (cropButton != R.id.crop) {
            back(gif, picker);
        }
        return picker;
    }

    /** Waits (for background work) until the activity starts the given screen. */
    private static Intent waitForStart(Activity activity, Class<?> screen) throws Exception {
        for (int i = 0; i < 200; i++) {
            // getNextStartedActivity consumes each start, so this drains every start so far and
            // skips any other screen.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    return next;
                }
            }
            // Up to 200 × 50 ms, about 10 s of real time, before failing.
            Thread.sleep(50);
            idle(50);
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private int count(String mime) {
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=?", new String[]{mime}, null)) {
            return c.getCount();
        }
    }

    /** The bytes of the one media store row of this type. */
    private byte[] saved(String mime) throws Exception {
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "mime_type=?", new String[]{mime}, null)) {
            // Exactly one row of this type must exist.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
            try (InputStream in = resolver.openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
    }

    private static ImageReader reader(byte[] bytes) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes)));
        return reader;
    }

    /** Decodes every frame with the JDK's own GIF reader. */
    private static List<BufferedImage> readGif(byte[] bytes) throws Exception {
        ImageReader reader = reader(bytes);
        List<BufferedImage> frames = new ArrayList<>();
        for (int i = 0, n = reader.getNumImages(true); i < n; i++) {
            frames.add(reader.read(i));
        }
        return frames;
    }

    private int colour(int resId) {
        Bitmap b = BitmapFactory.decodeResource(app.getResources(), resId);
        // A resource's colour is taken from its centre pixel.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void assertNear(int expected, int actual) {
        // Red, green and blue may each differ by up to 12, and alpha is ignored. For example,
        // #1EAA3C and #20A838 count as near.
        boolean near = Math.abs(Color.red(expected) - Color.red(actual)) <= 12
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12;
        assertTrue(String.format("expected ~#%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF), near);
    }
}
