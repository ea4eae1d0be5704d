package com.velradex.name.photo.on.birthday.cake.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velradex.name.photo.on.birthday.cake.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops the image at the extra "image-path" to a rectangle the user moves and resizes, writes the
 * result back to that path and returns RESULT_OK; Cancel returns RESULT_CANCELED. The extras
 * "aspectX" and "aspectY" fix the rectangle's ratio when both are above 0, else it is free.
 */
public class CropImage extends AppCompatActivity {
    /** The file that is read and then overwritten with the crop. */
    private String imagePath;
    /** Shows the image and the crop rectangle. */
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        imagePath = getIntent().getStringExtra("image-path");
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);

        // decodeImage may return null. CropView then draws nothing and ignores touches, and crop
        // returns null, so Save ends with the error message.
        cropView = new CropView(this, decodeImage(imagePath), aspectX, aspectY);
        FrameLayout container = findViewById(R.id.crop_container);
        container.addView(cropView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Button cancelButton = findViewById(R.id.crop_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        Button cropButton = findViewById(R.id.crop_save);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cropped = cropView.crop();
                // A null crop and a failed write both end in RESULT_CANCELED with a message.
                if (cropped != null && saveImage(cropped, imagePath)) {
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    /**
     * Decodes the image, subsampled so its longer side stays at or below 2048 pixels; null when
     * the file cannot be decoded.
     */
    private Bitmap decodeImage(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, with no pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Doubles until the longer side fits. Example: 5000 × 3000 gives 5000, then 2500, then
            // 1250, so sampleSize is 4 and the image decodes at about 1250 × 750.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > 2048) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG over the file at path; false when writing fails.
     */
    private boolean saveImage(Bitmap bitmap, String path) {
        try {
            // Overwrites the source with the decoded, possibly subsampled, pixels, so the saved
            // crop can have fewer pixels than the original. PNG is lossless, so the 100 has no
            // effect.
            OutputStream output = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the image fitted into the view, darkened outside the crop rectangle. Dragging inside
     * the rectangle moves it; dragging a corner resizes it. The rectangle stays on the image.
     */
    static class CropView extends View {
        private final Bitmap image;
        private final int aspectX, aspectY;
        /** Maps image pixels to view pixels (fit centre). */
        private final Matrix imageMatrix = new Matrix();
        /** Where the image lies in the view. */
        private final RectF imageBounds = new RectF();
        /** The crop rectangle in view pixels. */
        private final RectF cropRect = new RectF();
        private final Paint shadePaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float handleRadius;
        private final float minSize;

        /** 0 none, 1 moving, 2 resizing. */
        private int touchMode;
        /** While resizing: whether the left / top edge is the one that follows the finger. */
        private boolean dragLeft, dragTop;
        private float lastX, lastY;

        CropView(Context context, Bitmap image, int aspectX, int aspectY) {
            super(context);
            this.image = image;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            float density = context.getResources().getDisplayMetrics().density;
            // The touch reach for corners. At density 2 this is 48 px, and the drawn corner
            // circles use a third of it (16 px).
            handleRadius = 24 * density;
            minSize = 32 * density;
            // Black at alpha 0x99, about 60% opacity, darkens the image outside the crop.
            shadePaint.setColor(0x99000000);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * density);
            borderPaint.setColor(Color.WHITE);
        }

        private boolean fixedRatio() {
            return aspectX > 0 && aspectY > 0;
        }

        /**
         * Fits the image into the view and starts the rectangle at 80% of the image, centred (the
         * largest rectangle of the fixed ratio inside that area when there is one).
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // With no image the rectangle stays empty and nothing is drawn.
            if (image == null) {
                return;
            }
            // Example: a 1000 × 500 image in an 800 × 800 view scales by 0.8 to 800 × 400.
            // Centred, its bounds are (0, 200, 800, 600).
            imageMatrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            imageBounds.set(0, 0, image.getWidth(), image.getHeight());
            imageMatrix.mapRect(imageBounds);

            // Continuing the example: 80% is 640 × 320. With a 1:1 ratio, 640 is more than 320, so
            // the width drops to 320, giving a 320 × 320 rectangle centred on the image.
            float width = imageBounds.width() * 0.8f;
            float height = imageBounds.height() * 0.8f;
            if (fixedRatio()) {
                if (width * aspectY / aspectX <= height) {
                    height = width * aspectY / aspectX;
                } else {
                    width = height * aspectX / aspectY;
                }
            }
            float left = imageBounds.centerX() - width / 2;
            float top = imageBounds.centerY() - height / 2;
            cropRect.set(left, top, left + width, top + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (image == null) {
                return;
            }
            canvas.drawBitmap(image, imageMatrix, null);
            // Darkens the four strips of the image around the rectangle.
            canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, cropRect.top, shadePaint);
            // The top and bottom strips span the full width. The side strips cover only the
            // rectangle's height, so no area is darkened twice.
            canvas.drawRect(imageBounds.left, cropRect.bottom, imageBounds.right, imageBounds.bottom, shadePaint);
            canvas.drawRect(imageBounds.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect.right, cropRect.top, imageBounds.right, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect, borderPaint);
            float r = handleRadius / 3;
            canvas.drawCircle(cropRect.left, cropRect.top, r, borderPaint);
            canvas.drawCircle(cropRect.right, cropRect.top, r, borderPaint);
            canvas.drawCircle(cropRect.left, cropRect.bottom, r, borderPaint);
            canvas.drawCircle(cropRect.right, cropRect.bottom, r, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (image == null) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // When the rectangle is narrower or shorter than twice handleRadius, both
                    // opposite edges count as near, and the left and top edges win.
                    boolean nearLeft = Math.abs(x - cropRect.left) <= handleRadius;
                    boolean nearRight = Math.abs(x - cropRect.right) <= handleRadius;
                    boolean nearTop = Math.abs(y - cropRect.top) <= handleRadius;
                    boolean nearBottom = Math.abs(y - cropRect.bottom) <= handleRadius;
                    // Corners are checked before the inside, so a touch just inside a corner
                    // resizes rather than moves.
                    if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                        touchMode = 2;
                        dragLeft = nearLeft;
                        dragTop = nearTop;
                    } else if (cropRect.contains(x, y)) {
                        touchMode = 1;
                    } else {
                        // A touch elsewhere does nothing. It still returns true, so the rest of
                        // the gesture comes to this view.
                        touchMode = 0;
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        move(x - lastX, y - lastY);
                    } else if (touchMode == 2) {
                        resize(x, y);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchMode = 0;
                    break;
            }
            return true;
        }

        /**
         * Shifts the rectangle, stopping at the image's edges.
         */
        private void move(float dx, float dy) {
            // dx is clamped to the gaps on both sides. Example: 10 px left of the rectangle and dx
            // -30 gives -10.
            dx = Math.max(imageBounds.left - cropRect.left, Math.min(dx, imageBounds.right - cropRect.right));
            dy = Math.max(imageBounds.top - cropRect.top, Math.min(dy, imageBounds.bottom - cropRect.bottom));
            cropRect.offset(dx, dy);
        }

        /**
         * Moves the dragged corner to the finger, kept on the image and at least minSize from the
         * opposite corner, which stays put; with a fixed ratio the height follows the width.
         */
        private void resize(float x, float y) {
            float fixedX = dragLeft ? cropRect.right : cropRect.left;
            float fixedY = dragTop ? cropRect.bottom : cropRect.top;
            // The finger is clamped to the image before minSize is applied.
            float width = dragLeft ? fixedX - Math.max(x, imageBounds.left) : Math.min(x, imageBounds.right) - fixedX;
            float height = dragTop ? fixedY - Math.max(y, imageBounds.top) : Math.min(y, imageBounds.bottom) - fixedY;
            width = Math.max(width, minSize);
            height = Math.max(height, minSize);
            if (fixedRatio()) {
                // With a fixed ratio the finger's y is ignored. Example at 4:3: width 400 gives
                // height 300; with only 240 of room, height becomes 240 and width 320.
                height = width * aspectY / aspectX;
                float maxHeight = dragTop ? fixedY - imageBounds.top : imageBounds.bottom - fixedY;
                if (height > maxHeight) {
                    height = maxHeight;
                    width = height * aspectX / aspectY;
                }
            }
            float left = dragLeft ? fixedX - width : fixedX;
            float top = dragTop ? fixedY - height : fixedY;
            cropRect.set(left, top, left + width, top + height);
        }

        /**
         * Returns the part of the image under the rectangle, at the decoded image's resolution.
         */
        Bitmap crop() {
            if (image == null) {
                return null;
            }
            Matrix viewToImage = new Matrix();
            imageMatrix.invert(viewToImage);
            RectF imageRect = new RectF(cropRect);
            viewToImage.mapRect(imageRect);
            Rect cut = new Rect();
            // Rounds each edge to the nearest whole image pixel.
            imageRect.round(cut);
            // intersect clips cut to the image in place and is false when the two do not overlap.
            if (!cut.intersect(0, 0, image.getWidth(), image.getHeight())) {
                return null;
            }
            // Works at the decoded resolution. With sampleSize 4 the crop has a quarter of the
            // original's width and height.
            return Bitmap.createBitmap(image, cut.left, cut.top, cut.width(), cut.height());
        }
    }
}
