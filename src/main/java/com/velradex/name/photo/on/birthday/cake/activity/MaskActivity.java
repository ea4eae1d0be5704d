/*
 * Lets the user place a photo inside a chosen frame shape, move, pinch and rotate it there, then
 * saves the composed screen as a bitmap. onCreate sets up a horizontal shape list, a transparent
 * touch layer and the first mask. showMaskedImage draws the first render and scales the shared
 * matrix so the photo covers the mask. After that, every shape click and touch event redraws
 * through applyMask using the ScaleRotateTouchListener matrix, so drags, pinches and rotations
 * carry across shape changes. The photo is read from StorageUtils.defaultBitmap on each redraw.
 * Done starts a bounce animation whose start callback runs SaveMaskTask; the task captures
 * mainLayout into the static resultBitmap, sets RESULT_OK and finishes.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.birthday.content.CardResources;
import app.birthday.content.StorageUtils;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.ScaleGestures.ScaleGestureDetector;
import com.velradex.name.photo.on.birthday.cake.ScaleGestures.ScaleGestureListener;
import com.velradex.name.photo.on.birthday.cake.adapter.BgViewRecyclerAdapter;

/*Masks Class, used for masking an image with a selectable frame shape
 *
 * */
public class MaskActivity extends Activity implements BgViewRecyclerAdapter.OnShapeClicked {
    /**
     * Filled by SaveMaskTask with a capture of mainLayout and cleared by onBackPressed. Being
     * static, it outlives this activity instance.
     */
    public static Bitmap resultBitmap;
    /**
     * frontImage shows the frame artwork for the selected shape. cornerImage is the transparent
     * touch layer whose margins setFrameMargins sets. firstFrameImage shows the masked photo.
     */
    public ImageView frontImage, cornerImage, firstFrameImage;
    /**
     * Holds the first masked render only; later redraws by applyMask set firstFrameImage directly
     * and don't update this field.
     */
    private Bitmap scaledBitmap;
    /**
     * Mask for the current shape, decoded from CardResources.frameMasks; its size fixes the size
     * of every masked output.
     */
    public Bitmap shapeBitmap;
    RelativeLayout mainLayout;
    private BgViewRecyclerAdapter shapeAdapter;
    private ScaleRotateTouchListener touchListener;
    /**
     * Screen size in pixels from the display metrics; setFrameMargins takes its margins as
     * fractions of width and height.
     */
    private int height;
    private int width;
    private DisplayMetrics metrics;
    private Animation bounceAnimation;

    /**
     * Draws bitmap through matrix onto a transparent canvas the size of mask, then draws mask with
     * DST_IN. That mode keeps the photo's pixels only where the mask has alpha and scales them by
     * it; anything placed outside the mask's bounds falls off the canvas. Unlike showMaskedImage
     * it adds no scale, so the matrix alone decides placement.
     */
    public static void applyMask(ImageView view, Bitmap mask, Matrix matrix, Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The photo must go down first so the DST_IN mask treats it as the destination; with the
        // two draws swapped, the output would take the mask's pixels instead of the photo's.
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        view.setImageBitmap(output);
        view.invalidate();
        System.gc();
    }

    /**
     * Renders v into a new ARGB bitmap of its current laid-out size. Returns null when v is null;
     * if the size is zero, createBitmap throws, the message is logged and null is returned as
     * well.
     */
    public Bitmap captureView(View v) {
        Bitmap screenshot = null;
        if (v != null) {
            try {
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return screenshot;
    }

    /**
     * Used only for the first render: unlike applyMask it scales the photo to cover the mask.
     */
    public void showMaskedImage(Bitmap mask, ImageView maskedImg, Matrix matrix, Bitmap draw) {
        try {
            // This local shadows the static resultBitmap, so the first render never touches the
            // saved capture.
            Bitmap resultBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(resultBitmap);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            float scaleWidth = (float) mask.getWidth() / (float) draw.getWidth();
            float scaleHeight = (float) mask.getHeight() / (float) draw.getHeight();
            // Taking the larger ratio makes the photo cover the mask in both directions. For a
            // 400x600 mask and a 200x200 photo the ratios are 2 and 3, so the scale is 3 and the
            // photo becomes 600x600.
            float scale = Math.max(scaleWidth, scaleHeight);

            // postScale changes the caller's matrix, which is the touch listener's. The cover
            // scale therefore stays in it, and later drags and pinches start from the scaled
            // photo.
            matrix.postScale(scale, scale);
            mCanvas.drawBitmap(draw, matrix, null);
            mCanvas.drawBitmap(mask, 0, 0, mPaint);

            // The result keeps the mask's size, as every later redraw by applyMask does.
            scaledBitmap = resultBitmap;
            maskedImg.setImageBitmap(scaledBitmap);
        } catch (Exception e) {
            // On failure firstFrameImage keeps its old content, but it is still invalidated below.
            e.printStackTrace();
        }
        maskedImg.invalidate();
        System.gc();
    }

    /**
     * Called by the touch listener on every event. Redraws the current mask with the shared photo
     * and the given matrix.
     */
    public void refreshMask(Matrix matrix) {
        applyMask(firstFrameImage, shapeBitmap, matrix, StorageUtils.defaultBitmap);
    }

    /**
     * Positions the touch layer for a shape by insetting it from the screen edges; left and right
     * always match. For index 0 on a 1080x1920 screen, left and right are 1080/16 = 67 by integer
     * division, top is (int)(1920/5.4) = 355 and bottom is (int)(1920/5.2) = 369. Several indexes
     * share the same fractions. A fresh LayoutParams is built each time, so no earlier margins
     * carry over. An index outside 0 to 14 leaves the layout unchanged.
     */
    public void setFrameMargins(int shapeIndex) {
        if (shapeIndex == 0) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 16);
            int top = (int) (height / 5.4);
            int right = (width / 16);
            int bottom = (int) (height / 5.2);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 1) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 16);
            int top = (int) (height / 5.4);
            int right = (width / 16);
            int bottom = (int) (height / 5.2);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 2) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 16);
            int top = (int) (height / 4.2);
            int right = (width / 16);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 3) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 12);
            int top = (int) (height / 4.4);
            int right = (width / 12);
            int bottom = (int) (height / 4.4);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 4) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 16);
            int top = (int) (height / 4.8);
            int right = (width / 16);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 5) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 16);
            int top = (int) (height / 4.8);
            int right = (width / 16);
            int bottom = (int) (height / 4.2);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 6) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 16);
            int top = (int) (height / 4.8);
            int right = (width / 16);
            int bottom = height / 4;
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 7) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 16);
            int top = (int) (height / 4.8);
            int right = (width / 16);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        }
        // This chain starts with a new if, so indexes 0 to 7 also test it; since none of them
        // matches, the two chains act as one.
        if (shapeIndex == 8) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 6);
            int top = (int) (height / 5.4);
            int right = (width / 6);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 9) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 6);
            int top = (int) (height / 5.4);
            int right = (width / 6);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 10) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 14);
            int top = (int) (height / 4.8);
            int right = (width / 14);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 11) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 10);
            int top = (int) (height / 4.8);
            int right = (width / 10);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 12) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 10);
            int top = (int) (height / 4.8);
            int right = (width / 10);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 13) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 14);
            int top = (int) (height / 4.8);
            int right = (width / 14);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        } else if (shapeIndex == 14) {
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int left = (width / 14);
            int top = (int) (height / 4.8);
            int right = (width / 14);
            int bottom = (int) (height / 4.6);
            rllp.setMargins(left, top, right, bottom);
            cornerImage.setLayoutParams(rllp);
        }

    }

    @Override
    public void onBackPressed() {
        // Drops any earlier capture, so leaving by Back leaves no result bitmap in the static
        // field.
        resultBitmap = null;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mask_layout);

        RecyclerView shapesView;

        firstFrameImage = findViewById(R.id.image_division2_firstframe_1);
        cornerImage = findViewById(R.id.image_division2_secondframe_corner);
        frontImage = findViewById(R.id.front_image1);

        mainLayout = findViewById(R.id.main);

        shapesView = findViewById(R.id.shapes_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shapesView.setLayoutManager(linearLayoutManager);

        // frameIcons fills the list; onShapeClick uses the tapped index for both frameImages and
        // frameMasks, so the three arrays are read in parallel.
        shapeAdapter = new BgViewRecyclerAdapter(this, CardResources.frameIcons, StorageUtils.Category.FRAME_SHAPES, null);
        shapesView.setAdapter(shapeAdapter);
        // selectedPosition is static on the adapter, so it is reset here to match shape 0, which
        // is shown below.
        BgViewRecyclerAdapter.selectedPosition = 0;

        metrics = this.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // Must come after width and height are read, since the margins are fractions of them.
        setFrameMargins(0);

        touchListener = new ScaleRotateTouchListener(new ScaleGestureListener());

        // A new bitmap starts fully transparent. Giving cornerImage this content keeps the frame
        // and photo beneath it visible, while the view still gets the touches that move the photo.
        final Bitmap transparentBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        cornerImage.setImageBitmap(transparentBitmap);
        cornerImage.setOnTouchListener(touchListener);

        frontImage.setImageResource(CardResources.frameImages[0]);
        shapeBitmap = BitmapFactory.decodeResource(this.getResources(), CardResources.frameMasks[0]);

        // The first render scales the touch matrix so the photo covers the mask; shape changes
        // later reuse that matrix without rescaling.
        showMaskedImage(shapeBitmap, firstFrameImage, touchListener.getMatrix(), StorageUtils.defaultBitmap);

        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        final ImageButton doneButton = findViewById(R.id.done);

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doneButton.startAnimation(bounceAnimation);

                // setAnimationListener replaces any listener set by an earlier tap rather than
                // adding another. Saving starts when the bounce begins rather than when it ends.
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        new SaveMaskTask().execute();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }


                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });

            }
        });


    }

    /**
     * For the tapped index, updates the margins, the highlight, the frame artwork and the mask,
     * then redraws with the current matrix. The photo therefore keeps its position, size and
     * rotation across shapes.
     */
    @Override
    public void onShapeClick(int shapeIndex) {
        setFrameMargins(shapeIndex);
        BgViewRecyclerAdapter.selectedPosition = shapeIndex;
        // Rebinds every item so both the old and the new highlight refresh.
        shapeAdapter.notifyDataSetChanged();

        frontImage.setImageResource(CardResources.frameImages[shapeIndex]);

        shapeBitmap = BitmapFactory.decodeResource(this.getResources(), CardResources.frameMasks[shapeIndex]);
        applyMask(firstFrameImage, shapeBitmap, touchListener.getMatrix(), StorageUtils.defaultBitmap);
    }

    /**
     * Turns one-finger drags into translation and two-finger gestures into scale and rotation of a
     * single Matrix, which refreshMask applies to the photo. Each move rebuilds matrix from
     * savedMatrix, the copy taken when a finger went down, so changes within a gesture don't
     * compound. touchMode is 0 when idle, 1 for a drag and 2 for a pinch.
     */
    public class ScaleRotateTouchListener implements View.OnTouchListener {
        private final com.velradex.name.photo.on.birthday.cake.ScaleGestures.ScaleGestureDetector scaleDetector;
        private final Matrix matrix;
        private final Matrix savedMatrix;
        private GestureDetector gestureDetector;
        private float startAngle = 0;
        /**
         * Position of the first finger at ACTION_DOWN; drags translate by the distance from it.
         * midPoint holds the pinch centre.
         */
        private PointF startMidPoint = new PointF();
        private PointF midPoint = new PointF();
        private float startDistance = 1f;
        /**
         * Set only during a two-finger gesture; rotation is applied only while it is non-null.
         */
        private float[] startPoints = null;
        private int touchMode = 0;

        ScaleRotateTouchListener(ScaleGestureListener listener) {
            scaleDetector = new com.velradex.name.photo.on.birthday.cake.ScaleGestures.ScaleGestureDetector(listener);
            matrix = new Matrix();
            savedMatrix = new Matrix();
        }

        /**
         * Averages the first two pointers, so the event must carry at least two.
         */
        private void midpoint(PointF fillPoint, MotionEvent e) {
            float x = e.getX(0) + e.getX(1);
            float y = e.getY(0) + e.getY(1);
            fillPoint.set(x / 2, y / 2);
        }

        /**
         * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. A
         * difference of two readings that crosses this boundary is off by 360, which rotates to
         * the same place.
         */
        private float angleBetween(MotionEvent e) {
            double deltaX = (e.getX(0) - e.getX(1));
            double deltaY = (e.getY(0) - e.getY(1));
            double radians = Math.atan2(deltaY, deltaX);
            return (float) Math.toDegrees(radians);
        }

        /**
         * Straight-line distance in pixels between the first two pointers.
         */
        private float distanceBetween(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Returns the live matrix, not a copy; showMaskedImage scales it in place.
         */
        public Matrix getMatrix() {
            return matrix;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            scaleDetector.onTouchEvent(view, event);
            boolean isScaleEvent = scaleDetector.isInProgress();
            boolean retVal = isScaleEvent;
            if (gestureDetector != null && !isScaleEvent) {
                retVal = gestureDetector.onTouchEvent(event);
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    startMidPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    startPoints = null;

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting either of two fingers ends the gesture. The remaining finger moves
                    // nothing until all fingers lift and a new ACTION_DOWN starts a drag.
                    touchMode = 0;
                    startPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The pinch starts from the picture as it is now, drag included.
                    savedMatrix.set(matrix);
                    startDistance = distanceBetween(event);
                    midpoint(midPoint, event);
                    touchMode = 2;
                    startPoints = new float[4]; // [0], [1] are the X coordinates, [2], [3] the Y coordinates.
                    startPoints[0] = event.getX(0);
                    startPoints[1] = event.getX(1);
                    startPoints[2] = event.getY(0);
                    startPoints[3] = event.getY(1);
                    startAngle = angleBetween(event);

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startMidPoint.x, event.getY() - startMidPoint.y); // create the transformation in the matrix of points
                    } else if (touchMode == 2 && event.getPointerCount() == 2) {
                        float scale = distanceBetween(event);
                        matrix.set(savedMatrix);
                        // Below 10 px the move applies no scale and keeps the saved one, so the
                        // photo isn't shrunk toward zero size.
                        if (scale > 10f) {
                            float newScale = (scale / startDistance);
                            matrix.postScale(newScale, newScale, midPoint.x, midPoint.y);
                        }
                        if (startPoints != null) {
                            float rotate = angleBetween(event) - startAngle;
                            // Rotation pivots on the touch view's centre, found by integer
                            // division, not on the fingers' midpoint.
                            matrix.postRotate(rotate, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                        }
                    }
                    break;
            }

            refreshMask(matrix);
            // Reports the event as handled if a scale is in progress or the gesture detector took
            // it. Otherwise the scale detector gets the event again and its result is returned.
            return (retVal || scaleDetector.onTouchEvent(view, event));
        }


    }

    /**
     * Its steps run in order: capture on the main thread, setResult off it, then finish on the
     * main thread. resultBitmap is therefore set before the activity closes.
     */
    public class SaveMaskTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Views are drawn on the main thread only, so mainLayout is captured here. The result
            // is passed back through the static resultBitmap.
            resultBitmap = captureView(mainLayout);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Records only RESULT_OK; the bitmap travels through the static field, not in an
            // Intent.
            setResult(RESULT_OK);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MaskActivity.this.finish();
        }

    }
}
