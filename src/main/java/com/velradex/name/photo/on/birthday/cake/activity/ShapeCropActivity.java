/*
 * Lets the user choose a shape template, place it over a picture and cut the picture to that
 * shape. onCreate shows the picture from GifActivity.shapeCropBitmap, fills a horizontal shape
 * list and shows the first template. Each tap in the list comes back through onShapeClick, which
 * calls showShape to decode and place the new border. The crop button plays a bounce. When the
 * bounce ends, the border is swapped for the filled shape of the same index and used to mask the
 * picture's drawing cache. The activity then returns RESULT_OK and leaves the bitmap in the static
 * croppedResult field.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.adapter.BgViewRecyclerAdapter;

import touch.TemplateTouchListener;

import app.birthday.content.CardResources;
import app.birthday.content.StorageUtils;

public class ShapeCropActivity extends Activity implements BgViewRecyclerAdapter.OnShapeClicked {

    private int screenWidth;
    private int screenHeight;
    private int templateWidth;
    private int templateHeight;

    // Data
    public static Bitmap croppedResult;
    /**
     * Placement given to both the template view and its touch listener; showShape builds it and
     * resets it after use.
     */
    private Matrix matrix = new Matrix();
    private float templateScale = 0.80f;
    /**
     * Bitmap shown in the template view: the border of the current shape, and then the filled
     * shape once showShapePreview runs before the crop.
     */
    private Bitmap currentBitmap;

    // Views
    Paint paint;
    ImageView cropImageView, faceTemplateView;
    private BgViewRecyclerAdapter shapeAdapter;
    /**
     * Set to true once a crop has been composed; it is static, so it outlives this activity
     * instance.
     */
    static boolean cropDone;
    static DisplayMetrics screenMetrics;

    // Animation
    private Animation bounceAnimation;

    /**
     * Index into CardResources.shapeBorderIcons and shapeImages of the shape on screen; the crop
     * reads it to pick the matching filled shape.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which Android enforces; with
        // the fullscreen flag this hides the title and status bars.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shapecrop_layout);

        // Init animations
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        // Init views
        cropImageView = findViewById(R.id.crop_image);
        faceTemplateView = findViewById(R.id.crop_face_template);

        // Get device screen metrics
        screenMetrics = getResources().getDisplayMetrics();

        paint = new Paint();
        paint.setAlpha(255);

        // Check device display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // Decoded only to give templateWidth and templateHeight a first value; showShape(0) at the
        // end of onCreate overwrites both with the first shape's size.
        Bitmap templateBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.circleborder);
        templateWidth = templateBitmap.getWidth();
        templateHeight = templateBitmap.getHeight();

        // Image to crop
        Bitmap croppedBitmap = GifActivity.shapeCropBitmap;
        // showShape replaces this listener with one that also receives the placement matrix.
        faceTemplateView.setOnTouchListener(new TemplateTouchListener());
        cropImageView.setImageBitmap(croppedBitmap);

        // RecyclerView
        RecyclerView shapesRecycler = findViewById(R.id.rec_shapes);
        shapesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The SHAPES category makes the adapter use the shape item layout and call onShapeClick on
        // its Context after a tap, so this activity must implement OnShapeClicked.
        shapeAdapter = new BgViewRecyclerAdapter(this, CardResources.shapeIcons, StorageUtils.Category.SHAPES, null);
        // crop Shape adapter
        shapesRecycler.setAdapter(shapeAdapter);
        // selectedPosition is static and shared by every adapter instance, so it is reset here to
        // highlight the first shape rather than a position left from another list.
        BgViewRecyclerAdapter.selectedPosition = 0;
        selectedIndex = 0;
        showShape(0);
    }

    /**
     * Decodes the border for index from CardResources.shapeBorderIcons, records its size and
     * places it in the template view; index must lie within that array.
     */
    public void showShape(int index) {
        int bgResId = CardResources.shapeBorderIcons[index];
        Bitmap bmap = BitmapFactory.decodeResource(getResources(), bgResId);
        currentBitmap = bmap;
        selectedIndex = index;
        templateWidth = bmap.getWidth();
        templateHeight = currentBitmap.getHeight();
        // On a 320x480 screen the template is forced to 100x100 pixels.
        if (screenWidth == 320 && screenHeight == 480) {
            templateWidth = 100;
            templateHeight = 100;
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, 100, 100, true);
        }
        matrix.postScale(templateScale, templateScale);
        // x is half the screen width minus half the bitmap height, and y is half the screen height
        // minus two thirds of the bitmap height. For a 1080x1920 screen and a 600x600 bitmap that
        // gives (540 - 300, 960 - 400) = (240, 560).
        matrix.setTranslate(screenWidth / 2 - currentBitmap.getHeight() / 2, screenHeight / 2 - (int) ((double) currentBitmap.getHeight() / 1.5));
        faceTemplateView.setImageMatrix(matrix);
        // A fresh listener is attached for each shape and given the same matrix the view was just
        // given.
        TemplateTouchListener templateListener = new TemplateTouchListener();
        faceTemplateView.setOnTouchListener(templateListener);
        templateListener.setCropMatrix(matrix);
        faceTemplateView.setImageBitmap(currentBitmap);
        // Clears the shared matrix so the next showShape call builds its placement from identity.
        matrix.reset();
    }

    //-------- Show shape preview--------------//
    public void showShapePreview(int index) {
        // Swaps the border for the filled shape at the same index from CardResources.shapeImages;
        // the crop then reads this filled image as its mask.
        int bgResId = CardResources.shapeImages[index];
        Bitmap bmap = BitmapFactory.decodeResource(getResources(), bgResId);
        currentBitmap = bmap;
        faceTemplateView.setImageBitmap(currentBitmap);
    }

    //---------- Crop image --------//
    public void onCropImageButton(View view) {
        // The listener is attached right after the animation starts; the crop runs only in
        // onAnimationEnd, after the bounce has played.
        view.startAnimation(bounceAnimation);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                cropDone = true;
                cropImageView.buildDrawingCache(true);
                // The filled shape replaces the border before the template's drawing cache is
                // taken, so the mask is the solid shape and not its outline.
                showShapePreview(selectedIndex);
                faceTemplateView.setVisibility(View.INVISIBLE);

                // Initializing layouts drawing cache
                cropImageView.setDrawingCacheEnabled(true);
                // The photo as rendered by the picture view, at that view's size.
                Bitmap picture = cropImageView.getDrawingCache(true);
                faceTemplateView.buildDrawingCache(true);
                faceTemplateView.setDrawingCacheEnabled(true);
                Bitmap mask = faceTemplateView.getDrawingCache(true);
                // The result has the picture view's size, so the crop keeps the on-screen framing
                // of the photo.
                Bitmap result = Bitmap.createBitmap(
                        picture.getWidth(),
                        picture.getHeight(),
                        Bitmap.Config.ARGB_8888
                );

                // Merge two bitmaps on canvas
                Canvas canvas = new Canvas(result);
                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the pixels already on the canvas only where the mask is opaque,
                // weighted by the mask's alpha; where the mask is transparent, the result becomes
                // transparent.
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                maskPaint.setAntiAlias(true);
                maskPaint.setDither(true);
                int[] pictureLocation = new int[2];
                // The mask is drawn shifted back by the picture view's window position: with the
                // picture at (0, 150), the mask lands at (0, -150) on the canvas.
                cropImageView.getLocationInWindow(pictureLocation);
                int pictureLeft = pictureLocation[0];
                int pictureTop = pictureLocation[1];
                // The picture must be drawn first, because DST_IN masks whatever is already on the
                // canvas.
                canvas.drawBitmap(picture, 0, 0, null);
                canvas.drawBitmap(mask, -pictureLeft, -pictureTop, maskPaint);

                // Finish activity with result OK
                croppedResult = result;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onShapeClick(int position) {
        // Moves the static highlight and redraws the list before the new shape is shown.
        BgViewRecyclerAdapter.selectedPosition = position;
        shapeAdapter.notifyDataSetChanged();
        currentBitmap = BitmapFactory.decodeResource(getResources(), CardResources.shapeBorderIcons[position]);
        selectedIndex = position;
        showShape(position);
    }
}
