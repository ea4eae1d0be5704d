/*
 * Builds a square birthday card on a chosen background, lets the user add static, text,
 * cropped-photo and animated GIF stickers, then exports the result for sharing. onCreate wires a
 * toolbar whose shared press animation, once it ends, dispatches on currentPage to the background
 * strip, the sticker dialog or a child activity started for a result. onActivityResult turns each
 * returned image into a StickerView laid over totalLayout, and only animated stickers are also
 * kept in stickerViews. Pressing done captures totalLayout: with animated stickers present,
 * SaveGifTask renders eight frames on a worker thread through saveGif and passes the MediaStore
 * Uri to the share screen; otherwise one still image is saved and shared. The canvas size is fixed
 * once, after the first layout pass.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velradex.name.photo.on.birthday.cake.DeletePermissionHelper;
import com.velradex.name.photo.on.birthday.cake.FileDeleter;
import com.velradex.name.photo.on.birthday.cake.GifEncoder;
import com.velradex.name.photo.on.birthday.cake.Gif.CircleProgressBar;
import com.velradex.name.photo.on.birthday.cake.GifActivity_Stickerview.StickerView;
import com.velradex.name.photo.on.birthday.cake.Marshmallow.MyMarshmallow;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.adapter.BgViewRecyclerAdapter;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;
import com.velradex.name.photo.on.birthday.cake.media.Media;
import com.velradex.name.photo.on.birthday.cake.multi_imagepicker.DeletedImageActivity;

import app.birthday.content.CardResources;
import app.birthday.content.StorageUtils;

import helper.ActivityHelper;

import model.BgItem;

import network.NetworkUtils;

import model.GifSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Gets background taps from BgViewRecyclerAdapter through onBgItemClick and drives every child
 * screen through request codes handled in onActivityResult.
 */
public class GifActivity extends Activity implements BgViewRecyclerAdapter.OnBgItemClicked{
    /**
     * Set to 2 just before a GIF export starts; saveGif returns null without writing anything
     * while it holds any other value.
     */
    private int mode=0;

    private ImageView mainImage;
    private RelativeLayout  mainRelative, optionsLayout,totalLayout;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * buttonAnim is shared by the toolbar buttons, and its end listener reads currentPage, so each
     * click sets currentPage before it starts the animation.
     */
    private Animation buttonAnim,zoomInAnim,zoomOutAnim;

    private Dialog stickersDialog;
    private RelativeLayout loadingLayout;
    /**
     * Flipped by each background-button click; when buttonAnim ends, true zooms the strip in and
     * false zooms it out and returns to HOME_PAGE.
     */
    private boolean bgPageOpen;
    private ImageButton gifButton;

    /**
     * These static bitmaps hand the decoded photo to CroppingActivity and ShapeCropActivity; each
     * is assigned before its activity is started.
     */
    public static Bitmap manualCropBitmap, shapeCropBitmap;
    /**
     * Keeps the last successful decode, so a decode that throws leaves the previous bitmap here.
     */
    private Bitmap tempBitmap;
    /**
     * Both take the shorter side of mainRelative in the first layout callback and are 0 before it;
     * saveGif uses them as the size of every frame.
     */
    private int canvasWidth, canvasHeight;

    /**
     * Holds only animated GIF stickers: saveGif draws their frames and onDestroy clears their
     * handlers. Static stickers live only as children of totalLayout.
     */
    private ArrayList<StickerView> stickerViews = new ArrayList<>();

    /**
     * Listing of bgDirPath; it stays null when that directory does not exist.
     */
    private File[] files;

    private RecyclerView bgRecycler;

    /**
     * The single sticker in edit mode; it is null until the first addSticker call.
     */
    private StickerView selectedSticker;

    private ProgressDialog progressDialog;
    /**
     * Records which toolbar action to run when buttonAnim ends; HOME_PAGE matches no case and
     * means nothing is open.
     */
    private enum GifPage {
        IMAGE_PAGE,
        BG_PAGE,
        GIF_PAGE,
        STICKER_PAGE,
        HOME_PAGE,
        TEXT_PAGE
    }

    private GifPage currentPage = GifPage.HOME_PAGE;
    private int pendingAction;
    /**
     * Index into bgItems, first read from the "pos" extra; showBg calls bgItems.get with it, so it
     * must be below the list size.
     */
    private int bgPosition;
    /**
     * Built-in background resource ids; loadBgItems lists them before the files from bgDirPath, so
     * their indexes come first.
     */
    private Integer[] builtinBgIds;
    private ArrayList<BgItem> bgItems;
    private BgViewRecyclerAdapter adapter;
    private File bgDirFile = null;
    private CircleProgressBar progressBar;
    private String bgDirPath;

    // Renders frameCount frames of the background and animated stickers into a GIF registered in MediaStore
    private Uri saveGif(int frameCount, Bitmap stampBitmap, long currentMillis) {
        // Called from SaveGifTask.doInBackground on a worker thread, so progress updates go
        // through runOnUiThread. It returns the row's content Uri, or null on any failure.
        if(mode==2) {
            OutputStream fos = null;
            Uri imageUri = null;
            try {
                // start, addFrame for each frame and then finish must run in that order on the
                // same stream fos.
                GifEncoder encoder = new GifEncoder(true);

                // On Android 10 and later the file is written through the MediaStore with a
                // relative path and a pending flag; older versions write a real file under public
                // Pictures and register its absolute path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // This File only serves to build the relative path string, for example
                    // "Pictures/Birthday/" once the separator is appended below.
                    File birthdayDir = new File(Environment.DIRECTORY_PICTURES, "Birthday");
                    ContentResolver contentResolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // For example, currentMillis 1234567890123 gives the name 1234567890123.gif
                    // and 1234567890 seconds for the date columns.
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, currentMillis + ".gif");
                    // DATE_ADDED and DATE_MODIFIED count seconds.
                    contentValues.put(MediaStore.Images.Media.DATE_ADDED, currentMillis / 1000);
                    contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, currentMillis / 1000);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, birthdayDir + File.separator);
                    // While IS_PENDING is 1 the item stays hidden from other apps; it is cleared
                    // only after the encoder finishes.
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                    // The row is inserted before any frame is rendered; if rendering fails, the
                    // catch below removes it again.
                    imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    fos = contentResolver.openOutputStream(imageUri);
                    encoder.start(fos,-1,-1);


                    // One anti-aliased, dithered Paint is reused for the snapshot and for every
                    // sticker frame.
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setDither(true);
                    paint.setAntiAlias(true);

                    // Each frame is drawn from scratch: black fill, then the static snapshot, then
                    // one new frame from each animated sticker. With 8 frames and 2 stickers,
                    // getNext is called 16 times, once per sticker per frame.
                    for (int i = 0; i < frameCount; i++) {

                        Bitmap frameBitmap;
                        try {
                            // If ARGB_8888 runs out of memory, RGB_565 uses 2 bytes per pixel
                            // instead of 4, so a 1000x1000 frame needs 2,000,000 bytes rather than
                            // 4,000,000.
                            frameBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
                        } catch (OutOfMemoryError e) {
                            frameBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.RGB_565);
                            e.printStackTrace();
                        }

                        Canvas canvas = new Canvas(frameBitmap);
                        // The black fill shows wherever the snapshot is transparent or missing.
                        canvas.drawColor(Color.BLACK);

                        if (stampBitmap != null) {
                            // The snapshot comes from totalLayout, whose size was set to the same
                            // square, so drawing it at 0,0 covers the frame.
                            canvas.drawBitmap(stampBitmap, 0.0f, 0.0f, paint);
                        }

                        for (StickerView sticker : stickerViews) {
                            Bitmap stickerFrame = sticker.getNext();
                            if (stickerFrame != null) {
                                // Sticker views fill the canvas, so their image matrix, which
                                // holds the user's move, scale and rotation, maps straight onto
                                // frame coordinates.
                                canvas.drawBitmap(stickerFrame, sticker.getImageMatrix(), paint);
                            }
                        }
                        // frameBitmap is recycled right after this call, so addFrame has to be
                        // done with its pixels before it returns.
                        encoder.addFrame(fos,frameBitmap);
                        try{
                            if(!frameBitmap.isRecycled()){
                                frameBitmap.recycle();
                            }
                            System.gc();
                        }catch (Exception e){e.printStackTrace();}

                        final int frame=i;
                        // The index is copied into a final local for the lambda; progress shows i
                        // + 1, so the last of 8 frames (i = 7) sets the bar to 8.
                        runOnUiThread(()->updateProgress(frame));

                    }

                    // A failed finish goes on to the outer catch, so the GIF is never published.
                    try {
                        encoder.finish(fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }

                    // Setting IS_PENDING to 0 publishes the item; the same ContentValues are
                    // reused, so the other columns are written again with identical values.
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                    getContentResolver().update(imageUri, contentValues, null, null);
                    fos.flush();
                    fos.close();


                    new FileDeleter(this, imageUri.toString());
                } else {
                    // Before Android 10 the GIF goes to the public Pictures/Birthday folder, which
                    // is created if it is absent.
                    File birthdayDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Birthday");

                    if (!birthdayDir.exists()) {
                        birthdayDir.mkdirs();
                    }

                    String currentMillisStr = currentMillis + ".gif";
                    File imageFile = new File(birthdayDir, currentMillisStr);
                    ContentResolver contentResolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // On these versions the DATA column carries the absolute file path that the
                    // MediaStore row points to.
                    contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, currentMillis + ".gif");
                    contentValues.put(MediaStore.Images.Media.DATE_ADDED, currentMillis / 1000);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
                    contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, currentMillis / 1000);
                    // The row is inserted before the file has content; the outer catch deletes it
                    // if encoding fails.
                    imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    fos = new FileOutputStream(imageFile);
                    encoder.start(fos,-1,-1);


                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setDither(true);
                    paint.setAntiAlias(true);

                    for (int i = 0; i < frameCount; i++) {

                        Bitmap frameBitmap;
                        try {
                            frameBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
                        } catch (OutOfMemoryError e) {
                            frameBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.RGB_565);
                            e.printStackTrace();
                        }

                        Canvas canvas = new Canvas(frameBitmap);
                        canvas.drawColor(Color.BLACK);

                        if (stampBitmap != null) {
                            canvas.drawBitmap(stampBitmap, 0.0f, 0.0f, paint);
                        }

                        for (StickerView sticker : stickerViews) {
                            Bitmap stickerFrame = sticker.getNext();
                            if (stickerFrame != null) {
                                canvas.drawBitmap(stickerFrame, sticker.getImageMatrix(), paint);
                            }
                        }
                        encoder.addFrame(fos,frameBitmap);
                        try{
                            if(!frameBitmap.isRecycled()){
                                frameBitmap.recycle();
                            }
                            System.gc();
                        }catch (Exception e){e.printStackTrace();}

                        final int frame=i;
                        // updateGifProgress and updateProgress both set the bar to frame + 1.
                        runOnUiThread(()->updateGifProgress(frame));
                    }

                    try {
                        encoder.finish(fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }

                    // No pending flag exists in this branch, so the update only rewrites the same
                    // columns after the file is complete.
                    contentResolver.update(imageUri, contentValues, null,null);
                    fos.flush();
                    fos.close();


                    new FileDeleter(getApplicationContext(), imageUri.toString());
                }

                // In both branches the result is the MediaStore content Uri, which shareGif passes
                // on as a string.
                return imageUri;
            } catch (Exception exception) {
                exception.printStackTrace();
                // A GIF that failed part way is closed and removed, and nothing is shared.
                try {
                    // The stream is closed before the row is deleted, so the partly written output
                    // is released first.
                    if (fos != null) {
                        fos.close();
                    }
                    if (imageUri != null) {
                        getContentResolver().delete(imageUri, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        // Reached only when mode is not 2.
        return null;
    }

    private int minSide(int width, int height) {
        return Math.min(width, height);
    }

    /**
     * Decodes a small thumbnail for the background strip and returns null on any exception or
     * out-of-memory error.
     */
    public static Bitmap decodeSampled(File file)  {
        try {
            // decode image size
            BitmapFactory.Options newOptions = null;
            newOptions = new BitmapFactory.Options();
            // The first pass only reads the dimensions; each decodeFile opens and closes the file
            // itself.
            newOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(file.getPath(), newOptions);

            // Halving continues only while both sides stay at or above these minimums after one
            // more halving.
            final int REQUIRED_WIDTH = 100;
            final int REQUIRED_HEIGHT = 150;
            int scale = 1;

            // For 1080x1920: scale 1 checks 540,960 and becomes 2; scale 2 checks 270,480 and
            // becomes 4; scale 4 checks 135,240 and becomes 8; scale 8 checks 67, which is below
            // 100, so it stops and decodes at about 135x240.
            while (newOptions.outWidth / scale / 2 >= REQUIRED_WIDTH && newOptions.outHeight / scale / 2 >= REQUIRED_HEIGHT) {

                scale *= 2;
            }

            // decode with insample
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            return BitmapFactory.decodeFile(file.getPath(), options2);

        } catch (OutOfMemoryError | Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Request code 5; the picker's result returns with one or more of the crop flags read in
     * onActivityResult.
     */
    private void openImagePicker() {
        Intent intent = new Intent(getApplicationContext(), DeletedImageActivity.class);
        intent.putExtra("cropped_images", true);
        startActivityForResult(intent, 5);
    }

    /**
     * Chooses the export: animated stickers lead to an eight-frame GIF, otherwise a single still
     * image is saved and shared.
     */
    private void saveOrShare() {
        if(stickerViews.size()>0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for(StickerView v : stickerViews){
                            // Only animated stickers are hidden, so static stickers and the
                            // background are baked into the snapshot while saveGif draws each
                            // animated one frame by frame.
                            v.setVisibility(View.INVISIBLE);
                        }
                        Bitmap stampBitmap = captureView(totalLayout);
                        for(StickerView v : stickerViews){
                            v.setVisibility(View.VISIBLE);
                        }
                        mode=2;
                        // Eight frames are rendered; the empty String array is the unused
                        // AsyncTask parameter.
                        new SaveGifTask(8, stampBitmap).execute(new String[0]);
                    } catch (Exception e) {
                        // A failure here is rethrown unchecked on the UI thread.
                        throw new RuntimeException(e);
                    }


                }
            });
        }
        else {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no animated stickers, every sticker stays visible in this capture;
                        // captureView first takes the selected sticker out of edit mode.
                        Bitmap stampBitmap = captureView(totalLayout);
                        // One timestamp names the saved image and the ".jpg" name given to Media.
                        long currentMillis = System.currentTimeMillis();

                        if (stampBitmap != null) {
                            try {
                                // Sharing runs as the callback given to showInterstitial, so it
                                // happens after the interstitial step.
                                NamePhotoBirthdayCakeApplication.getInstance().getAdsManager()
                                        .showInterstitial(() -> shareBitmap("Birthday", stampBitmap, currentMillis), 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT).show();
                    }

                    // If saveImage returns null, no share screen opens.
                    private void shareBitmap(String folderName, Bitmap bitmap, long currentMillis) {

                        Uri savedUri = DeletePermissionHelper.saveImage(getApplicationContext(), folderName, bitmap, currentMillis);
                        if (savedUri != null) {
                            Media media = new Media();
                            media.setPath(savedUri.toString());
                            media.setName(currentMillis + ".jpg");

                            // MyShareActivity receives the Media parcel under "media_object"
                            // together with isFrom set to true.
                            Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("media_object", media);
                            intent.putExtra("isFrom", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }


                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_layout);

        // Extra backgrounds are read from the hidden .gif_bgs folder under the app's storage path.
        bgDirPath = StorageUtils.getStoragePath(getApplicationContext()) + "/Birthday/.gif_bgs/";

        //initializing all the views and elements
        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);

        zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_enter);
        zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_exit);

        this.mainRelative = findViewById(R.id.main_relative);
        this.optionsLayout = findViewById(R.id.options_layout);
        this.totalLayout = findViewById(R.id.total_layout);

        mainImage = findViewById(R.id.imageView);


        loadingLayout = findViewById(R.id.loading_lay);
        progressBar = findViewById(R.id.video_complition_seek);
        progressBar.setRadius(8.0F);

        // getExtras must not be null, and "pos" has to index bgItems because showBg uses it below.
        bgPosition = getIntent().getExtras().getInt("pos");

        new ActivityHelper(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);

        // once measured, make the canvas a centered square
        this.totalLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself on the first call, so the canvas is sized once and
                // later layout passes leave it alone.
                totalLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = mainRelative.getMeasuredWidth();
                int height = mainRelative.getMeasuredHeight();

                // For example, a 1080x1500 mainRelative yields a centred 1080x1080 canvas.
                int side = minSide(width, height);

                canvasWidth = side;
                canvasHeight = side;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(side, side);
                // The square is centred in its parent.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                totalLayout.setLayoutParams(layoutParams);
            }
        });



        bgRecycler = findViewById(R.id.bg_recyler);
        bgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        ImageButton bgButton = findViewById(R.id.bg);
        bgButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Only the flag and page change here; the strip opens or closes when
                        // buttonAnim ends, so a second click closes what the first one opened.
                        bgPageOpen=!bgPageOpen;
                        currentPage = GifPage.BG_PAGE;
                        bgButton.startAnimation(buttonAnim);

                    }
                });
        ImageButton stickersButton = findViewById(R.id.stickers);
        stickersButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The other toolbar buttons close an open background strip right away
                        // before they switch the page.
                        if (currentPage == GifPage.BG_PAGE) {
                            bgPageOpen = false;
                            bgRecycler.startAnimation(zoomOutAnim);
                            bgRecycler.setVisibility(View.INVISIBLE);
                        }
                        currentPage = GifPage.STICKER_PAGE;
                        stickersButton.startAnimation(buttonAnim);

                    }
                });

        ImageButton textButton = findViewById(R.id.text);
        textButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (currentPage == GifPage.BG_PAGE) {
                            bgPageOpen = false;
                            bgRecycler.startAnimation(zoomOutAnim);
                            bgRecycler.setVisibility(View.INVISIBLE);
                        }
                        currentPage = GifPage.TEXT_PAGE;
                        textButton.startAnimation(buttonAnim);

                    }
                });
        ImageButton addImageButton = findViewById(R.id.add_image);
        addImageButton.setOnClickListener(

                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (currentPage == GifPage.BG_PAGE) {
                            bgPageOpen = false;
                            bgRecycler.startAnimation(zoomOutAnim);
                            bgRecycler.setVisibility(View.INVISIBLE);
                        }
                        currentPage = GifPage.IMAGE_PAGE;
                        addImageButton.startAnimation(buttonAnim);

                    }
                });

        gifButton = findViewById(R.id.gif);
        // The cast below needs gif_icon to be an animation-list drawable; onResume sets it again
        // and restarts it.
        gifButton.setImageResource(R.drawable.gif_icon);
        // Get the Drawable from the ImageButton
        AnimationDrawable animatedDrawable = (AnimationDrawable) gifButton.getDrawable();
        // Start the animation
        animatedDrawable.start();
        gifButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (currentPage == GifPage.BG_PAGE) {
                            bgPageOpen = false;
                            bgRecycler.startAnimation(zoomOutAnim);
                            bgRecycler.setVisibility(View.INVISIBLE);
                        }
                        currentPage = GifPage.GIF_PAGE;
                        gifButton.startAnimation(buttonAnim);

                    }
                });

        ImageButton doneButton = findViewById(R.id.done);

        // The done button has its own Animation instance, so its end listener runs the export and
        // not the page dispatch attached to buttonAnim.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);

        doneButton.setOnClickListener(

                new View.OnClickListener() {
                    public void onClick(View v) {

                            doneButton.startAnimation(animation);

                    }
                });

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The export starts only after the press animation has ended.
                pendingAction = 2;

                try {

                    saveOrShare();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        buttonAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // HOME_PAGE has no case, so an animation that ends while on it does nothing.
                switch (currentPage) {

                    case BG_PAGE:
                        deselectSticker();
                        if (bgPageOpen) {
                            bgRecycler.startAnimation(zoomInAnim);
                            bgRecycler.setVisibility(View.VISIBLE);

                        } else {
                            bgRecycler.startAnimation(zoomOutAnim);
                            bgRecycler.setVisibility(View.INVISIBLE);
                            currentPage = GifPage.HOME_PAGE;
                        }
                        break;
                    case STICKER_PAGE:
                        deselectSticker();
                        // The container is looked up in the dialog each time. The banner is loaded
                        // only when ads are enabled, the network is available and a banner size
                        // exists; otherwise the container is hidden.
                        adContainer = stickersDialog.findViewById(R.id.ad_view_container);
                        if (NamePhotoBirthdayCakeApplication.getInstance().getAdSettings().isAdEnabled()) {
                            if (NetworkUtils.isNetworkAvailable(GifActivity.this.getApplicationContext())) {
                                adContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                                            // The container height is set to the banner height in
                                            // pixels before loading, which reserves the space in
                                            // the dialog.
                                            layoutParams.height = NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(GifActivity.this.getApplicationContext());
                                            adContainer.setLayoutParams(layoutParams);
                                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_3));
                                            adView = new AdView(GifActivity.this.getApplicationContext());
                                            adView.setAdUnitId(getString(R.string.banner_id));

                                            AdRequest adRequest = new AdRequest.Builder().build();
                                            adView.setAdSize(NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().getBannerAdSize());
                                            adView.loadAd(adRequest);
                                            adView.setAdListener(new AdListener() {
                                                public void onAdLoaded() {

                                                    super.onAdLoaded();
                                                    // The loaded banner is attached only while the
                                                    // activity is still alive and not being recreated.
                                                    if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {

                                                        adContainer.removeAllViews();
                                                        adView.setVisibility(View.GONE);
                                                        adContainer.addView(adView);
                                                        Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                                        anim.setStartOffset(0);
                                                        adView.startAnimation(anim);
                                                        adView.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else {
                                            adContainer.setVisibility(View.GONE);
                                        }
                                    }
                                });

                            } else {
                                adContainer.setVisibility(View.GONE);
                            }
                        } else {
                            adContainer.setVisibility(View.GONE);
                        }

                        // The dialog opens whatever happens with the banner.
                        stickersDialog.show();
                        break;
                    case TEXT_PAGE:
                        deselectSticker();
                        Intent intent = new Intent(getApplicationContext(),
                                MyTextActivity.class);
                        // Request code 1; the result is read from the static
                        // MyTextActivity.textBitmap.
                        startActivityForResult(intent, 1);
                        break;
                    case IMAGE_PAGE:
                        deselectSticker();
                        // The picker opens only from the permission callback.
                        pendingAction = 1;
                        MyMarshmallow.requestPermission(GifActivity.this, new MyMarshmallow.OnPermissionRequestListener() {
                            public void onPermissionAvailable() {
                                openImagePicker();
                            }
                        });
                        break;
                    case GIF_PAGE:
                        deselectSticker();
                        Intent gifIntent = new Intent(getApplicationContext(),
                                GifGridActivity.class);
                        // Request code 200; the result carries a GifSticker under "gif_obj".
                        startActivityForResult(gifIntent, 200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The sticker dialog is built once and reused; its window width is set to MATCH_PARENT
        // before it is ever shown.
        this.stickersDialog = new Dialog(this);
        this.stickersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickersDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickersDialog.setContentView(R.layout.stickers_grid_layout);
        stickersDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        GridView stickersGrid = stickersDialog.findViewById(R.id.sticker_grid);
        stickersGrid.setAdapter(new StickerAdapter(getApplicationContext(), CardResources.stickerImages));


        // Tapping the bare canvas takes the selected sticker out of edit mode.
        this.totalLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        deselectSticker();

                    }
                });
        bgDirFile = new File(bgDirPath);
        if (bgDirFile.isDirectory()) {
            files = bgDirFile.listFiles();
        }
        builtinBgIds = CardResources.gifBackgroundImages;

        bgItems = new ArrayList<>();

        // The adapter keeps the bgItems list itself and is refreshed as loadBgItems fills it.
        adapter = new BgViewRecyclerAdapter(this, bgItems, StorageUtils.Category.BG, StorageUtils.Category.GIF, bgPosition);

        bgRecycler.setAdapter(adapter);
        // Runs synchronously here, so bgItems is filled before showBg indexes it on the next line.
        loadBgItems();

        showBg(bgPosition);
        BgViewRecyclerAdapter.selectedPosition = bgPosition;
    }

    @Override
    protected void onDestroy() {
        // Banner and sticker handlers are released; removeCallbacksAndMessages(null) drops every
        // pending message on each sticker handler.
        super.onDestroy();
        try{
            if(adContainer!=null) {
                adContainer.removeAllViews();
            }
            if(adView!=null) {
                adView.destroy();
                adView = null;
            }
            if(stickerViews.size()>0) {
                for (int i = 0; i < stickerViews.size(); i++) {
                    stickerViews.get(i).handler.removeCallbacksAndMessages(null);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setImageResource gives a fresh drawable, so the animation has to be started again after
        // each resume.
        gifButton.setImageResource(R.drawable.gif_icon);
        // Get the Drawable from the ImageButton
        AnimationDrawable animatedDrawable = (AnimationDrawable) gifButton.getDrawable();
        // Start the animation
        animatedDrawable.start();
    }

    /**
     * Grid cells for the static sticker dialog. convertView is not reused, so each getView call
     * inflates a new cell.
     */
    public class StickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        Integer[] stickerIds;
        Animation buttonAnim;

        StickerAdapter(Context c, Integer[] stickerIds) {
            context = c;
            this.stickerIds = stickerIds;
            // One animation is shared by every cell, and each click replaces its listener, so the
            // position of the latest click is the one added.
            buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        }

        public int getCount() {
            return stickerIds.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new view for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);

            imageView = view.findViewById(R.id.name_cake_selection_imageview);


            // Glide shows a tenth-size thumbnail first, then the full image fitted to the cell.
            com.bumptech.glide.Glide.with(GifActivity.this.getApplicationContext())
                    .load(stickerIds[position])
                    .fitCenter()
                    .thumbnail(0.1F)
                    .into(imageView);
            // stickerNames is indexed with the same position, so it must be at least as long as
            // stickerIds.
            imageView.setContentDescription(CardResources.stickerNames[position]);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    view.startAnimation(buttonAnim);
                    buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            stickersDialog.dismiss();
                            // A resource sticker goes through addSticker's resId branch, so it
                            // stays out of stickerViews and is exported as part of the static
                            // snapshot.
                            addSticker(null, null, CardResources.stickerImages[position]);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }

            });
            return view;
        }


    }

    private void updateProgress(int frame) {
        // Called on the UI thread from saveGif; the bar's max is frameCount, set in onPreExecute.
        progressBar.setProgress(frame + 1);
    }

    private void updateGifProgress(int frame) {
        progressBar.setProgress(frame + 1);
    }

    /**
     * Keeps exactly one sticker in edit mode by clearing the previous one first.
     */
    private void selectSticker(StickerView sticker) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }

        this.selectedSticker = sticker;
        sticker.setInEdit(true);
    }


    /**
     * Rebuilds bgItems with built-in backgrounds first and files second; strip positions,
     * bgPosition and showBg all rely on this order.
     */
    private void loadBgItems() {
        bgItems.clear();

        for (Integer bgId : builtinBgIds) {
            try{
            BgItem item = new BgItem();
            item.setResource(true, bgId);
            bgItems.add(item);
                // Called from onCreate on the UI thread, so each refresh runs immediately after
                // its item is added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh();
                    }
                });
            }catch (Exception e){e.printStackTrace();}
        }

        File bgDir = new File(bgDirPath);
        if (bgDir.isDirectory()) {
            files = bgDir.listFiles();
        }
        if (files != null) {
            for (File file : files) {
                try {
                    BgItem item = new BgItem();
                    // decodeSampled may return null; the item is still added with its path, which
                    // showBg decodes in full.
                    item.setBitmap(decodeSampled(file));
                    item.setPath(false, file.getAbsolutePath());
                    bgItems.add(item);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            adapter.refresh();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Decodes the chosen background at full size; a failed decode keeps the previous image, and a
     * position outside bgItems throws.
     */
    private void showBg(int position) {
        BgItem item = bgItems.get(position);
        Bitmap bg = null;
        if (item.isResource()) {
            bg = BitmapFactory.decodeResource(getResources(), item.getResourceId());
        } else {
            try {
                bg = BitmapFactory.decodeFile(item.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bg != null)
            mainImage.setImageBitmap(bg);
        totalLayout.invalidate();
        System.gc();
    }

    /**
     * Returns null if drawing fails, for example when the view has zero width before the first
     * layout, since createBitmap rejects a 0 size.
     */
    public Bitmap captureView(View view) {
        deselectSticker();
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return bitmap;
    }

    public void deselectSticker() {
        // The reference is kept, so selectedSticker still points at this view after it leaves edit
        // mode.
        if (this.selectedSticker != null)
            this.selectedSticker.setInEdit(false);
    }


    /**
     * Checks its sources in order: gifSticker first, then a non-zero resId, then the bitmap. Only
     * the GIF branch adds the view to stickerViews.
     */
    public void addSticker(GifSticker gifSticker, Bitmap bitmap, int resId) {
        final StickerView stickerView = new StickerView(this);
        if (gifSticker != null) {
            this.stickerViews.add(stickerView);
            stickerView.usesBitmap = false;
            stickerView.setImageResourceType(gifSticker.getFrameResources());

        } else if (resId != 0) {
            stickerView.setImageResource(resId);
        } else {
            stickerView.setBitmap(bitmap);
        }
        stickerView.setOperationListener(new StickerView.OperationListener() {
            public void OnFlipClick(Bitmap bitmap) {
            }

            // The view that is removed is this stickerView, while the list entry and the handler
            // used are those of selectedSticker.
            public void onDeleteClick() {
                totalLayout.removeView(stickerView);
                stickerViews.remove(selectedSticker);
                selectedSticker.handler.removeCallbacksAndMessages(null);
            }

            // Moves edit mode to the touched sticker; selectedSticker is already set at this point
            // because addSticker ends with selectSticker.
            public void onEdit(StickerView sticker) {
                selectedSticker.setInEdit(false);
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
            }

            public void onTop(StickerView sticker) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
            }
        });
        // Each sticker view spans the whole canvas and positions its content with its own
        // matrix.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        this.totalLayout.addView(stickerView, layoutParams);
        this.totalLayout.invalidate();
        stickerView.invalidate();
        // Each new sticker becomes the selected one in edit mode.
        selectSticker(stickerView);
    }

    /**
     * Crops to the bounding box of pixels whose alpha is not 0. For a 100x100 image whose visible
     * pixels span x 10..59 and y 20..39, it returns a 50x20 bitmap taken at (10,20).
     */
    Bitmap trimTransparent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int ii = 0; ii < bmp.getWidth(); ii++) {
                int pixel = bmp.getPixel(ii, i);
                // The shift keeps the sign, so alpha 0x80 or more gives a negative value; that
                // still counts as visible, and only alpha exactly 0 is skipped.
                if ((pixel >> 24) == 0x00) {
                    continue;
                } else {
                    if (ii < smallX) {
                        smallX = ii;
                    }
                    if (ii > largeX) {
                        largeX = ii;
                    }
                    if (i < smallY){
                        smallY = i;
                    }
                    if (i > largeY){
                        largeY = i;
                    }
                }
            }
        }

        // No visible pixel was found, so the bounds never moved and null is returned.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }

        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 text, 5 image picker, 6 manual crop, 100 shape crop, 200 GIF picker.
        if (resultCode == RESULT_OK) {
            // Results other than RESULT_OK are ignored for every request code.
            if (requestCode == 1) {
                try {
                    addSticker(null, MyTextActivity.textBitmap, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.currentPage = GifPage.HOME_PAGE;
            } else if (requestCode == 5) {
                // The three flags are checked independently, so each one that is set runs its own
                // branch.
                boolean manualCrop = data.getBooleanExtra("manual_crop", false);
                boolean shapeCrop = data.getBooleanExtra("shape_crop", false);
                boolean normalCrop = data.getBooleanExtra("normal_crop", false);
                if (manualCrop) {
                    String path = data.getStringExtra("path");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First decode with inJustDecodeBounds=true to check dimensions
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // Calculate inSampleSize
                    int height = options.outHeight;
                    int width = options.outWidth;
                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    // The longer side is brought to at most about 1000: for 4000 the size is 4,
                    // giving 1000; for 2500 it is 2, which gives 1250, so it becomes 3.
                    // BitmapFactory may round the size down to a power of two.
                    if (Math.max(width, height) > 1000) {
                        options.inSampleSize = Math.max(width, height) / 1000;
                        if (Math.max(width, height) / options.inSampleSize > 1000) {
                            options.inSampleSize += 1;
                        }
                    } else {
                        options.inSampleSize = 1;
                    }
                    try {
                        tempBitmap = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError | Exception e) {
                        e.printStackTrace();
                    }
                    // Set even when decoding failed, in which case it holds the earlier tempBitmap
                    // or null.
                    manualCropBitmap = tempBitmap;
                    Intent intent = new Intent(getApplicationContext(), CroppingActivity.class);
                    startActivityForResult(intent, 6);

                }

                if (shapeCrop) {
                    String path = data.getStringExtra("path");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First decode with inJustDecodeBounds=true to check dimensions
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // Calculate inSampleSize
                    int height = options.outHeight;
                    int width = options.outWidth;
                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    if (Math.max(width, height) > 1000) {
                        options.inSampleSize = Math.max(width, height) / 1000;
                        if (Math.max(width, height) / options.inSampleSize > 1000) {
                            options.inSampleSize += 1;
                        }
                    } else {
                        options.inSampleSize = 1;
                    }
                    try {
                        tempBitmap = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError | Exception e) {
                        e.printStackTrace();
                    }
                    shapeCropBitmap = tempBitmap;
                    Intent intent2 = new Intent(getApplicationContext(), ShapeCropActivity.class);
                    startActivityForResult(intent2, 100);
                }
                if (normalCrop) {
                    String path = data.getStringExtra("path");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Like the other crops, the longer side is kept at or below about 1000.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // This is a ceiling division: 2500 gives (2500 + 999) / 1000 = 3, 1000 gives
                    // 1, and 0 is raised to 1.
                    options.inSampleSize = Math.max(1, (Math.max(options.outWidth, options.outHeight) + 999) / 1000);
                    options.inJustDecodeBounds = false;
                    Bitmap finalImage = BitmapFactory.decodeFile(path, options);
                    // The rounded rectangle is drawn first; SRC_IN then keeps image pixels only
                    // inside it, so the 22-pixel corners stay transparent.
                    Bitmap roundedBitmap = Bitmap.createBitmap(finalImage.getWidth(), finalImage.getHeight(), finalImage.getConfig());
                    Canvas canvas = new Canvas(roundedBitmap);
                    Paint paint = new Paint();
                    Rect rect = new Rect(0, 0, roundedBitmap.getWidth(), roundedBitmap.getHeight());
                    RectF rectF = new RectF(rect);
                    float roundPx = 22;
                    paint.setAntiAlias(true);
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(0xff424242);
                    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(finalImage, 0, 0, paint);
                    addSticker(null, roundedBitmap, 0);

                }
            } else if (requestCode == 6) {
                // Crop results come back through static fields on the crop activities, not through
                // the Intent.
                Bitmap cropped = CroppingActivity.croppedBitmap;
                // Resets the strip's highlight to the current background before the new sticker is
                // added.
                adapter.selectedPosition = bgPosition;
                adapter.refresh();

                addSticker(null, cropped, 0);

            } else if (requestCode == 100) {
                Bitmap cropped = ShapeCropActivity.croppedResult;

                adapter.selectedPosition = bgPosition;
                adapter.refresh();

                // The shape crop is trimmed to its visible bounds; a fully transparent crop gives
                // null here.
                Bitmap result = trimTransparent(cropped);

                addSticker(null, result, 0);
            } else if (requestCode == 200) {
                adapter.selectedPosition = bgPosition;
                adapter.refresh();

                Bundle extras = data.getExtras();
                // The GIF sticker arrives as a Serializable under "gif_obj"; a null value adds
                // nothing.
                GifSticker gif = (GifSticker) extras.getSerializable("gif_obj");
                if (gif != null) {
                    addSticker(gif, null, 0);
                }
            }

        }
    }

    /**
     * Back first closes an open background strip and only leaves the activity when the strip is
     * closed.
     */
    public void onBackPressed() {
        if (this.currentPage == GifPage.BG_PAGE) {
            bgPageOpen = false;
            bgRecycler.startAnimation(zoomOutAnim);
            bgRecycler.setVisibility(View.INVISIBLE);
            currentPage = GifPage.HOME_PAGE;
        } else
            super.onBackPressed();
    }

    @Override
    public void onBgItemClick(int position, ImageView imageView) {
        // Changes the background, then marks the tapped index in the strip; bgPosition follows, so
        // later crop results keep this highlight.
        deselectSticker();
        bgPosition = position;
        showBg(position);
        adapter.selectedPosition = position;
        adapter.refresh();
    }

    /**
     * onPreExecute sets up the bar, doInBackground shows the loading layout and renders through
     * saveGif, and onPostExecute hides it and shares.
     */
    class SaveGifTask extends AsyncTask<String, Integer, Uri> {
        final int frameCount;
        private final Bitmap bitmap;

        SaveGifTask(int frameCount, Bitmap bitmap) {
            this.frameCount = frameCount;
            this.bitmap = bitmap;
        }

        @Override
        protected Uri doInBackground(String[] params) {
            Uri gifUri = null;
            try {
                // With one frame or fewer nothing is rendered and the result is null.
                if (frameCount > 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    gifUri = saveGif(frameCount, bitmap, System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return gifUri;
        }

        @Override
        protected void onPostExecute(Uri result) {
            // onPostExecute already runs on the UI thread, so this Runnable runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.INVISIBLE);
                }
            });

            // The interstitial step runs even when the result is null; shareGif then opens
            // nothing.
            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager()
                    .showInterstitial(() -> shareGif(result), 1);
        }

        private void shareGif(Uri result) {

            if (result != null) {
                Media media = new Media();
                media.setPath(result.toString());
                // This name takes a new timestamp, so it can differ from the display name saved in
                // the MediaStore.
                media.setName(System.currentTimeMillis() + ".gif");
                Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("media_object", media);
                intent.putExtra("isFrom", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The max equals frameCount, so the last frame's frame + 1 fills the bar.
                    progressBar.setMax(frameCount);
                    progressBar.setProgress(0);
                }
            });
        }

    }
}
