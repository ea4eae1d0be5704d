package com.velradex.name.photo.on.birthday.cake.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velradex.name.photo.on.birthday.cake.DeletePermissionHelper;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;
import com.velradex.name.photo.on.birthday.cake.media.Media;

import app.birthday.content.CardResources;
import app.birthday.content.StorageUtils;

/**
 * Shows one design (int extra "position" in the section named by the String extra "section":
 * "cake", "photo" or "greeting"; the photo section when the extra is missing, as the picker
 * sends it) with a picture on it that the user drags into place; Done saves the card and opens
 * the share screen.
 */
public class PhotoInCake extends AppCompatActivity {
    /**
     * The name or framed photo to place, set by NameCakeSelection before it opens this screen.
     * The photo section uses StorageUtils.defaultBitmap, which the picker fills.
     */
    public static Bitmap placedBitmap;

    /** The design with the picture on it; this is what Done captures. */
    private FrameLayout cardLayout;
    /** The picture the user drags over the design. */
    private ImageView pictureView;
    /** Distance from the finger to the picture's translation while dragging. */
    private float dragOffsetX, dragOffsetY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_in_cake);

        cardLayout = findViewById(R.id.card_layout);
        ImageView designView = findViewById(R.id.card_design);
        pictureView = findViewById(R.id.card_picture);
        Button doneButton = findViewById(R.id.card_done);

        String section = getIntent().getStringExtra("section");
        // Without the extra, the first design is shown.
        int position = getIntent().getIntExtra("position", 0);
        Integer[] designs;
        Bitmap picture;
        if ("cake".equals(section)) {
            designs = CardResources.cakeImages;
            picture = placedBitmap;
        } else if ("greeting".equals(section)) {
            designs = CardResources.greetingImages;
            picture = placedBitmap;
        } else {
            designs = CardResources.photoCakeImages;
            picture = StorageUtils.defaultBitmap;
        }
        // position must be a valid index into designs; the arrays match those NameCakeSelection
        // lists.
        designView.setImageResource(designs[position]);
        pictureView.setImageBitmap(picture);

        // Once the card is measured, the picture is sized to fit 60% of the card and centred.
        cardLayout.post(new Runnable() {
            @Override
            public void run() {
                placePicture(picture);
            }
        });

        pictureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are used because the view itself moves; coordinates
                        // local to it would shift under the finger. Example: translation 100 and
                        // raw 300 give an offset of -200, so a finger at 350 puts the translation
                        // at 150.
                        dragOffsetX = v.getTranslationX() - event.getRawX();
                        dragOffsetY = v.getTranslationY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(event.getRawX() + dragOffsetX);
                        v.setTranslationY(event.getRawY() + dragOffsetY);
                        break;
                }
                // Returning true on DOWN is what brings the MOVE events.
                return true;
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap card = captureView(cardLayout);
                // Taken once, so the saved file and the Media name use the same value.
                final long currentMillis = System.currentTimeMillis();
                if (card != null) {
                    try {
                        NamePhotoBirthdayCakeApplication.getInstance().getAdsManager()
                                .showInterstitial(() -> shareBitmap(card, currentMillis), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Gives the picture view the picture's aspect ratio inside 60% of the card's width and height
     * and puts it in the middle of the card.
     */
    private void placePicture(Bitmap picture) {
        if (picture == null) {
            return;
        }
        // Example: a 1000x800 card gives a 600x480 box; a 1200x600 picture scales by min(0.5, 0.8)
        // = 0.5 to 600x300, placed at (200, 250).
        int boxWidth = (int) (cardLayout.getWidth() * 0.6f);
        int boxHeight = (int) (cardLayout.getHeight() * 0.6f);
        float scale = Math.min((float) boxWidth / picture.getWidth(), (float) boxHeight / picture.getHeight());
        // A very small picture still gets at least 1 pixel in each direction.
        int width = Math.max(1, (int) (picture.getWidth() * scale));
        int height = Math.max(1, (int) (picture.getHeight() * scale));
        // New params carry no gravity, so the view sits at the top left and its translation alone
        // places it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        pictureView.setLayoutParams(params);
        pictureView.setTranslationX((cardLayout.getWidth() - width) / 2f);
        pictureView.setTranslationY((cardLayout.getHeight() - height) / 2f);
    }

    /**
     * Draws the view as it is laid out into a new bitmap; null when it is not measured yet.
     */
    private Bitmap captureView(View v) {
        try {
            // createBitmap throws for a 0 width or height; the catch turns that into null.
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the card in the "Birthday" folder and opens the share screen on it, as GifActivity
     * does for a still image; nothing opens when saving fails.
     */
    private void shareBitmap(Bitmap bitmap, long currentMillis) {
        try {
            Uri uri = DeletePermissionHelper.saveImage(this, "Birthday", bitmap, currentMillis);
            // A null uri means saving failed; the user stays on this screen.
            if (uri != null) {
                Media media = new Media();
                media.setPath(uri.toString());
                media.setName(currentMillis + ".jpg");

                Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("media_object", media);
                intent.putExtra("isFrom", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
