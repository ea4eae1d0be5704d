/*
 * Collects a line of text, shows it in a styled preview and returns that preview as a bitmap. On
 * each edit the text is padded with a space on each side and shown; each character gets a random
 * color when FeatureFlags.multiColorText is on. Below the preview, a two-tab pager stays in step
 * with its tabs through listeners in both directions. Done captures previewText, crops its
 * transparent edges with trimTransparent and stores the result in the static textBitmap before
 * finishing with RESULT_OK.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.adapter.TabPagerAdapter;

import app.font.FeatureFlags;

import java.util.Random;

/*TextActivity: allows the user to enter Text and decorate the text with fonts, colors
 *
 * */
public class MyTextActivity extends AppCompatActivity implements
        TabLayout.OnTabSelectedListener {
    /**
     * These fields are static and outlive this instance; textBitmap holds the finished output.
     */
    public static TextView previewText;
    public static String previewString;
    public static Bitmap textBitmap;
    private EditText inputText;
    private ScrollView scrollView;
    private ViewPager viewPager;
    private String[] tabTitles = {"COLORS", "FONTS"};

    /**
     * Returns an opaque color with each channel drawn from 0 to 255, using a new Random on each
     * call.
     */
    private int randomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Crops bmp to the smallest rectangle that holds every pixel with nonzero alpha, scanning all
     * pixels with getPixel. If visible pixels lie in columns 10 to 49 and rows 5 to 19, the result
     * is the 40x15 region starting at (10, 5). Returns null when no pixel is visible, including
     * for an empty bitmap, because the bounds then stay inverted.
     */
    Bitmap trimTransparent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;

        for (int i = 0; i < imgHeight; i++) {
            for (int j = 0; j < imgWidth; j++) {
                // Shifting right by 24 and masking with 0xFF gives the alpha byte of the ARGB
                // color.
                if (((bmp.getPixel(j, i) >> 24) & 0xFF) > 0) {
                    if (j < smallX) {
                        smallX = j;
                    }
                    if (j > largeX) {
                        largeX = j;
                    }
                    if (i < smallY) {
                        smallY = i;
                    }
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }
        if (largeX < smallX || largeY < smallY) return null;
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1,
                largeY - smallY + 1);
    }

    /**
     * Renders v at its laid-out size. Returns null when v is null or the bitmap can't be created.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.text_lay);

        inputText = findViewById(R.id.text_enter);

        previewText = findViewById(R.id.preview_text);
        final ImageButton done = findViewById(R.id.done);

        scrollView = findViewById(R.id.scroll);

        // Starting preview text; if the user never types, Done captures this string.
        previewText.setText(this.getResources().getString(R.string.visu_entertainment));
        previewText.setTextColor(Color.WHITE);
        previewText.invalidate();
        previewText.setShadowLayer(1.5f, 4.0f, 4.0f, Color.RED);

        inputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Rebuilt from the whole field on each change, so start, before and count aren't
                // needed.
                previewString = " " + inputText.getText().toString() + " ";
                if (FeatureFlags.multiColorText) {

                    SpannableString spannableString = new SpannableString(previewString);
                    for (int i = 0, l = previewString.length(); i < l; i++) {
                        // One span per character with fresh colors on every edit, so all the
                        // letters change color as the user types.
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(randomColor());
                        spannableString.setSpan(foregroundColorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    previewText.setText(spannableString, TextView.BufferType.SPANNABLE);

                } else {
                    previewText.setText(previewString);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                previewText.invalidate();
                previewText.requestLayout();
                // Scrolls toward the bottom so the preview follows the new text; ScrollView clamps
                // the offset to its content.
                scrollView.scrollTo(0, scrollView.getHeight());

            }
        });

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);

        // Two pages, one for each entry in tabTitles.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 2, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Page swipes update the selected tab; onTabSelected does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(this);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getText() returns a CharSequence, which may be spanned, so it is compared as a
                // String; trim() drops the padding spaces, so an empty name counts as empty.
                if (previewText.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else {
                    // Captures the styled preview and crops away its transparent margin before the
                    // activity closes.
                    textBitmap = trimTransparent(captureView(previewText));
                    setResult(RESULT_OK);
                    MyTextActivity.this.finish();
                }
            }
        });

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab, keeping tab and page in step.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
