package com.velradex.name.photo.on.birthday.cake.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.adapter.BgViewRecyclerAdapter;
import com.velradex.name.photo.on.birthday.cake.multi_imagepicker.DeletedImageActivity;

import app.birthday.content.CardResources;
import app.birthday.content.StorageUtils;

import model.BgItem;

import java.util.ArrayList;

/**
 * Lists the designs of one section (the boolean extra "cake", "photo", "greeting" or "gif" set to
 * true) and hands the tapped design on to the screen that makes the card from it.
 */
public class NameCakeSelection extends AppCompatActivity implements BgViewRecyclerAdapter.OnBgItemClicked {
    /** Request code for the name typed in MyTextActivity. */
    private static final int REQUEST_NAME = 1;
    /** Request code for the framed photo made through DeletedImageActivity and MaskActivity. */
    private static final int REQUEST_FRAMED_PHOTO = 2;

    /** The section this screen was opened for: "cake", "photo", "greeting" or "gif". */
    private String section;
    /** The design tapped last; it is handed on once the name or the framed photo comes back. */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_cake_selection);

        Intent intent = getIntent();
        Integer[] designs;
        StorageUtils.Category contentCategory;
        // The checks run in this order, so the first true extra wins, and no extra at all opens
        // the cake section.
        if (intent.getBooleanExtra("photo", false)) {
            section = "photo";
            designs = CardResources.photoCakeImages;
            contentCategory = StorageUtils.Category.PHOTO_IN_CAKE;
        } else if (intent.getBooleanExtra("greeting", false)) {
            section = "greeting";
            designs = CardResources.greetingImages;
            contentCategory = StorageUtils.Category.GREETINGS;
        } else if (intent.getBooleanExtra("gif", false)) {
            section = "gif";
            designs = CardResources.gifBackgroundImages;
            contentCategory = StorageUtils.Category.GIF;
        } else {
            section = "cake";
            designs = CardResources.cakeImages;
            contentCategory = StorageUtils.Category.CAKE;
        }
        if (savedInstanceState != null) {
            // Restored so a name or framed photo that comes back after the activity is recreated
            // still lands on the tapped design.
            selectedPosition = savedInstanceState.getInt("selected_position", 0);
        }

        ArrayList<BgItem> items = new ArrayList<>();
        // Items follow the array order, so an adapter position is an index into the same array
        // PhotoInCake picks for the section.
        for (Integer resId : designs) {
            BgItem item = new BgItem();
            item.setResource(true, resId);
            items.add(item);
        }

        RecyclerView recyclerView = findViewById(R.id.designs_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter's selection mark is static and shared; -1 marks no design here.
        BgViewRecyclerAdapter.selectedPosition = -1;
        recyclerView.setAdapter(new BgViewRecyclerAdapter(this, items, StorageUtils.Category.BG, contentCategory, 0));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_position", selectedPosition);
    }

    /**
     * gif opens GifActivity on the design; photo opens the picker, which decodes the photo and
     * opens PhotoInCake itself; greeting and cake first ask for the framed photo or the name.
     */
    @Override
    public void onBgItemClick(int position, ImageView image) {
        try {
            // Set before the switch, because the name and framed photo paths read it only in
            // onActivityResult.
            selectedPosition = position;
            switch (section) {
                case "gif": {
                    Intent intent = new Intent(getApplicationContext(), GifActivity.class);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                    break;
                }
                case "photo": {
                    Intent intent = new Intent(getApplicationContext(), DeletedImageActivity.class);
                    intent.putExtra("fromMain", true);
                    intent.putExtra("pos", position);
                    // Started without a result request, because the picker opens PhotoInCake
                    // itself.
                    startActivity(intent);
                    break;
                }
                case "greeting": {
                    Intent intent = new Intent(getApplicationContext(), DeletedImageActivity.class);
                    intent.putExtra("fromGreeting", true);
                    intent.putExtra("pos", position);
                    startActivityForResult(intent, REQUEST_FRAMED_PHOTO);
                    break;
                }
                default: {
                    // MyTextActivity gets no position; the design is kept in selectedPosition
                    // until the name comes back.
                    Intent intent = new Intent(getApplicationContext(), MyTextActivity.class);
                    startActivityForResult(intent, REQUEST_NAME);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker answers RESULT_OK after MaskActivity even when the frame was left with back, so
     * the framed photo is only handed on when MaskActivity.resultBitmap holds one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The static bitmaps are checked, because RESULT_OK alone does not show that a picture was
        // made.
        if (requestCode == REQUEST_NAME && MyTextActivity.textBitmap != null) {
            openCard("cake", MyTextActivity.textBitmap);
        } else if (requestCode == REQUEST_FRAMED_PHOTO && MaskActivity.resultBitmap != null) {
            openCard("greeting", MaskActivity.resultBitmap);
        }
    }

    /**
     * Opens PhotoInCake on the chosen design of the section, with the picture to place on it.
     */
    private void openCard(String cardSection, Bitmap picture) {
        try {
            // Set before startActivity, so it is in place when PhotoInCake's onCreate reads it.
            PhotoInCake.placedBitmap = picture;
            Intent intent = new Intent(getApplicationContext(), PhotoInCake.class);
            intent.putExtra("section", cardSection);
            // PhotoInCake uses this as an index into the section's array, the same array this list
            // was built from.
            intent.putExtra("position", selectedPosition);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
