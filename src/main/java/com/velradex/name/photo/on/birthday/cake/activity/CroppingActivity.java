package com.velradex.name.photo.on.birthday.cake.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

/**
 * Hand crop: shows GifActivity.manualCropBitmap, the user draws a closed outline with a finger,
 * and Done hands back the picture inside the outline (transparent outside, cut to the outline's
 * bounds) through the static croppedBitmap with RESULT_OK.
 */
public class CroppingActivity extends AppCompatActivity {
    /** The cut-out picture, read by GifActivity after RESULT_OK. */
    public static Bitmap croppedBitmap;

    /** Shows the picture and records the outline. */
    private OutlineView outlineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropping);

        // GifActivity.manualCropBitmap may be null; the view then draws only the outline, and
        // cutOut returns null.
        outlineView = new OutlineView(this, GifActivity.manualCropBitmap);
        FrameLayout container = findViewById(R.id.cropping_container);
        container.addView(outlineView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Button doneButton = findViewById(R.id.cropping_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap result = outlineView.cutOut();
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Draw around the part to keep", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Static hand-off; it must be set before finish so GifActivity finds it in its
                // result callback.
                croppedBitmap = result;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Draws the picture fitted into the view and the outline the finger draws over it; a new
     * touch starts a new outline, and lifting the finger closes it.
     */
    static class OutlineView extends View {
        private final Bitmap picture;
        /** Maps picture pixels to view pixels (fit centre). */
        private final Matrix pictureMatrix = new Matrix();
        /** The outline in view pixels. */
        private final Path outline = new Path();
        private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** Points of the current outline; fewer than three enclose nothing. */
        private int pointCount;

        OutlineView(Context context, Bitmap picture) {
            super(context);
            this.picture = picture;
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(5f);
            outlinePaint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (picture != null) {
                // Example: a 2000x1000 picture in a 1000x1000 view is scaled by 0.5 and drawn from
                // y 250 to 750.
                pictureMatrix.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
                        new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (picture != null) {
                canvas.drawBitmap(picture, pictureMatrix, null);
            }
            canvas.drawPath(outline, outlinePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Any earlier outline is dropped, so only the last stroke is cut.
                    outline.reset();
                    outline.moveTo(event.getX(), event.getY());
                    pointCount = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    outline.lineTo(event.getX(), event.getY());
                    pointCount++;
                    break;
                case MotionEvent.ACTION_UP:
                    outline.lineTo(event.getX(), event.getY());
                    pointCount++;
                    // Closing joins the last point to the first, so the fill below encloses an
                    // area.
                    outline.close();
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * Returns the picture inside the outline at the picture's own resolution, transparent
         * outside it and cut to the outline's bounds; null when no outline of three or more
         * points lies over the picture.
         */
        Bitmap cutOut() {
            // A tap gives two points, down and up, so it never counts as an outline.
            if (picture == null || pointCount < 3) {
                return null;
            }
            Matrix viewToPicture = new Matrix();
            pictureMatrix.invert(viewToPicture);
            Path picturePath = new Path();
            outline.transform(viewToPicture, picturePath);

            RectF bounds = new RectF();
            // roundOut takes in every pixel the outline touches, even in part.
            picturePath.computeBounds(bounds, true);
            Rect cut = new Rect();
            bounds.roundOut(cut);
            // Clips the cut to the picture; false when the outline lies entirely in the empty
            // bands around the fitted picture.
            if (!cut.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
                return null;
            }

            // The filled outline is drawn first; SRC_IN then keeps the picture only where the
            // outline was painted.
            Bitmap masked = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(masked);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(Color.BLACK);
            canvas.drawPath(picturePath, fill);
            fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(picture, 0, 0, fill);

            // After the intersect, cut lies inside the picture and is at least one pixel wide and
            // high.
            return Bitmap.createBitmap(masked, cut.left, cut.top, cut.width(), cut.height());
        }
    }
}
