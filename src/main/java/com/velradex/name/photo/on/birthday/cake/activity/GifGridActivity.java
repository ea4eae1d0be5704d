/*
 * Shows a grid of sticker icons and returns the tapped sticker to the activity that started this
 * one. On creation, each icon resource is turned into a GifSticker with a name and a list of frame
 * resources chosen by its position. The list is handed to an inner adapter that inflates recycled
 * grid cells and plays a bounce animation on tap. When that animation ends, the sticker, its
 * position and a fixed group value are packed into a result Intent, and the activity finishes with
 * RESULT_OK.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.velradex.name.photo.on.birthday.cake.R;

import java.io.IOException;
import java.util.ArrayList;

import model.GifSticker;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * This activity is used to show list of gif stickers
 */

public class GifGridActivity extends Activity {
    /**
     * A single Animation loaded by the adapter's constructor and shared by every grid cell.
     * Because it holds one listener at a time, the cell tapped last decides the result that is
     * returned.
     */
    private Animation bounceAnimation;

    /**
     * Filled once by buildGifItems in icon order, then passed by reference to the adapter, so
     * adapter position i is the same sticker as list index i.
     */
    private ArrayList<GifSticker> gifItems = new ArrayList<>();
    /**
     * Order matters: an icon's index picks its frame set in getFrameResources and its "gif_N"
     * name. The numbering skips some icons, so index 3 holds gif_icon5 yet gets the name "gif_4"
     * and the fourth frame set.
     */
    private Integer[] gifIcons = {R.drawable.gif_icon1, R.drawable.gif_icon2,
            R.drawable.gif_icon3, R.drawable.gif_icon5,
            R.drawable.gif_icon6, R.drawable.gif_icon8, R.drawable.gif_icon10,
            R.drawable.gif_icon11, R.drawable.gif_icon12,
            R.drawable.gif_icon13, R.drawable.gif_icon14,
            R.drawable.gif_icon15, R.drawable.gif_icon16,
            R.drawable.gif_icon17, R.drawable.gif_icon18,
            R.drawable.gif_icon19, R.drawable.gif_icon20,
            R.drawable.gif_icon21, R.drawable.gif_icon22,
            R.drawable.gif_icon23, R.drawable.gif_icon24,
            R.drawable.gif_icon25, R.drawable.gif_icon26,
            R.drawable.gif_icon27, R.drawable.gif_frame_icon1, R.drawable.gif_frame_icon2, R.drawable.gif_frame_icon3, R.drawable.gif_frame_icon4, R.drawable.gif_frame_icon5,
            R.drawable.gif_frame_icon6};

    /**
     * Only delegates to the default behaviour, which finishes without a setResult call here, so
     * the caller gets RESULT_CANCELED and no sticker.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the build-then-bind sequence: the items must be built before the adapter is created,
     * because the adapter reads the same list for its count and items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifstickers_grid_layout);
        GridView gridView = findViewById(R.id.grid_anim);
        // Adds to the field list rather than replacing it, so calling this a second time on the
        // same instance would append a duplicate set of stickers.
        buildGifItems(gifIcons);
        GifAdapter adapter = new GifAdapter(this, gifItems);
        gridView.setAdapter(adapter);
    }

    /**
     * Creates a {@link GifSticker} for each icon resource
     *
     * @param items icon resource ids of the stickers
     */
    private void buildGifItems(Integer[] items) {
        // One try wraps the whole loop, so an exception at index k stops the build and leaves only
        // stickers 0 to k-1 in gifItems, which the grid then shows.
        try {
            for (int i = 0; i < items.length; i++) {
                GifSticker gifSticker = new GifSticker();
                gifSticker.setIconResId(items[i]);
                // Names are 1-based from the loop index, not from the icon's resource name: index
                // 0 gives "gif_1" and index 29 gives "gif_30".
                gifSticker.setName("gif_" + (i + 1));
                // Frames are looked up by the same index as the icon, so icon order and switch
                // case order must stay aligned. For example, i = 2 gives gif_icon3 with the eight
                // rotating-cake frames.
                int[] frameResources = getFrameResources(i);
                if (frameResources == null) {
                    frameResources = new int[]{R.drawable.happybirthday_title_in_colors_changing_bubbles_gif1, R.drawable.happybirthday_title_in_colors_changing_bubbles_gif2};
                }
                gifSticker.setFrameResources(frameResources);
                gifItems.add(gifSticker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a grid position to the ordered drawable ids of that sticker's frames. Cases 0 to 29
     * match the 30 entries of gifIcons, and sets hold 2, 4 or 8 frames.
     */
    int[] getFrameResources(int position) {
        int[] frameResources = null;
        // Each case builds a new array on every call, so callers may keep or change the returned
        // array without affecting other stickers.
        switch (position) {
            case 0:
                frameResources = new int[]{R.drawable.happybirthday_title_in_colors_changing_bubbles_gif1, R.drawable.happybirthday_title_in_colors_changing_bubbles_gif2};
                break;
            case 1:
                frameResources = new int[]{R.drawable.happybirthday_title_with_two_smilies_gif1, R.drawable.happybirthday_title_with_two_smilies_gif2};
                break;
            case 2:
                frameResources = new int[]{R.drawable.roatating_cake_gif1, R.drawable.roatating_cake_gif2, R.drawable.roatating_cake_gif3, R.drawable.roatating_cake_gif4, R.drawable.roatating_cake_gif5, R.drawable.roatating_cake_gif6, R.drawable.roatating_cake_gif7, R.drawable.roatating_cake_gif8};
                break;
            case 3:
                frameResources = new int[]{R.drawable.happybirthday_title_with_partylights_gif1, R.drawable.happybirthday_title_with_partylights_gif2, R.drawable.happybirthday_title_with_partylights_gif3, R.drawable.happybirthday_title_with_partylights_gif4};
                break;
            case 4:
                frameResources = new int[]{R.drawable.happybirthday_title_colorful_lines_init_gif1, R.drawable.happybirthday_title_colorful_lines_init_gif2};
                break;
            case 5:
                frameResources = new int[]{R.drawable.meet_me_at_birthday_party_gif1, R.drawable.meet_me_at_birthday_party_gif2, R.drawable.meet_me_at_birthday_party_gif3, R.drawable.meet_me_at_birthday_party_gif4, R.drawable.meet_me_at_birthday_party_gif5, R.drawable.meet_me_at_birthday_party_gif6, R.drawable.meet_me_at_birthday_party_gif7, R.drawable.meet_me_at_birthday_party_gif8};
                break;
            case 6:
                frameResources = new int[]{R.drawable.happy_birthday_title_with_moving_ballons_gif1, R.drawable.happy_birthday_title_with_moving_ballons_gif2, R.drawable.happy_birthday_title_with_moving_ballons_gif3, R.drawable.happy_birthday_title_with_moving_ballons_gif4};
                break;
            case 7:
                frameResources = new int[]{R.drawable.color_changing_title_its_ur_birthday_gif1, R.drawable.color_changing_title_its_ur_birthday_gif2, R.drawable.color_changing_title_its_ur_birthday_gif3, R.drawable.color_changing_title_its_ur_birthday_gif4, R.drawable.color_changing_title_its_ur_birthday_gif5, R.drawable.color_changing_title_its_ur_birthday_gif6, R.drawable.color_changing_title_its_ur_birthday_gif7, R.drawable.color_changing_title_its_ur_birthday_gif8};
                break;
            case 8:
                frameResources = new int[]{R.drawable.cake_with_five_candles_gif1, R.drawable.cake_with_five_candles_gif2, R.drawable.cake_with_five_candles_gif3, R.drawable.cake_with_five_candles_gif4, R.drawable.cake_with_five_candles_gif5, R.drawable.cake_with_five_candles_gif6, R.drawable.cake_with_five_candles_gif7, R.drawable.cake_with_five_candles_gif8};
                break;
            case 9:
                frameResources = new int[]{R.drawable.apple_comingout_from_cake_gif1, R.drawable.apple_comingout_from_cake_gif2, R.drawable.apple_comingout_from_cake_gif3, R.drawable.apple_comingout_from_cake_gif4, R.drawable.apple_comingout_from_cake_gif5, R.drawable.apple_comingout_from_cake_gif6, R.drawable.apple_comingout_from_cake_gif7, R.drawable.apple_comingout_from_cake_gif8};
                break;
            case 10:
                frameResources = new int[]{R.drawable.cupcake_gif1, R.drawable.cupcake_gif2};
                break;
            case 11:
                frameResources = new int[]{R.drawable.animal_holding_party_board_gif1, R.drawable.animal_holding_party_board_gif2, R.drawable.animal_holding_party_board_gif3, R.drawable.animal_holding_party_board_gif4, R.drawable.animal_holding_party_board_gif5, R.drawable.animal_holding_party_board_gif6, R.drawable.animal_holding_party_board_gif7, R.drawable.animal_holding_party_board_gif8};
                break;
            case 12:
                frameResources = new int[]{R.drawable.cake_with_cookies_gif1, R.drawable.cake_with_cookies_gif2};
                break;
            case 13:
                frameResources = new int[]{R.drawable.yellow_color_happy_birthday_title_gif1, R.drawable.yellow_color_happy_birthday_title_gif2, R.drawable.yellow_color_happy_birthday_title_gif3, R.drawable.yellow_color_happy_birthday_title_gif4, R.drawable.yellow_color_happy_birthday_title_gif5, R.drawable.yellow_color_happy_birthday_title_gif6, R.drawable.yellow_color_happy_birthday_title_gif7, R.drawable.yellow_color_happy_birthday_title_gif8};
                break;
            case 14:
                frameResources = new int[]{R.drawable.happy_birthday_hoarding_gif1, R.drawable.happy_birthday_hoarding_gif2, R.drawable.happy_birthday_hoarding_gif3, R.drawable.happy_birthday_hoarding_gif4, R.drawable.happy_birthday_hoarding_gif5, R.drawable.happy_birthday_hoarding_gif6, R.drawable.happy_birthday_hoarding_gif7, R.drawable.happy_birthday_hoarding_gif8};
                break;
            case 15:
                frameResources = new int[]{R.drawable.icecream_gif1, R.drawable.icecream_gif2, R.drawable.icecream_gif3, R.drawable.icecream_gif4, R.drawable.icecream_gif5, R.drawable.icecream_gif6, R.drawable.icecream_gif7, R.drawable.icecream_gif8};
                break;
            case 16:
                frameResources = new int[]{R.drawable.giftbox_gif1, R.drawable.giftbox_gif2, R.drawable.giftbox_gif3, R.drawable.giftbox_gif4, R.drawable.giftbox_gif5, R.drawable.giftbox_gif6, R.drawable.giftbox_gif7, R.drawable.giftbox_gif8};
                break;
            case 17:
                frameResources = new int[]{R.drawable.ballons_hoarding_happy_birthday_title_gif1, R.drawable.ballons_hoarding_happy_birthday_title_gif2};
                break;
            case 18:
                frameResources = new int[]{R.drawable.cake_with_sparkles_gif1, R.drawable.cake_with_sparkles_gif2, R.drawable.cake_with_sparkles_gif3, R.drawable.cake_with_sparkles_gif4};
                break;
            case 19:
                frameResources = new int[]{R.drawable.cupcake_with_happy_birthday_title_gif1, R.drawable.cupcake_with_happy_birthday_title_gif2, R.drawable.cupcake_with_happy_birthday_title_gif3, R.drawable.cupcake_with_happy_birthday_title_gif4};
                break;
            case 20:
                frameResources = new int[]{R.drawable.cake_on_stand_with_happy_birthday_title_gif1, R.drawable.cake_on_stand_with_happy_birthday_title_gif2};
                break;
            case 21:
                frameResources = new int[]{R.drawable.cake_with_white_creamballs_gif1, R.drawable.cake_with_white_creamballs_gif2, R.drawable.cake_with_white_creamballs_gif3, R.drawable.cake_with_white_creamballs_gif4, R.drawable.cake_with_white_creamballs_gif5, R.drawable.cake_with_white_creamballs_gif6, R.drawable.cake_with_white_creamballs_gif7, R.drawable.cake_with_white_creamballs_gif8};
                break;
            case 22:
                frameResources = new int[]{R.drawable.happy_birthday_ballons_gif1, R.drawable.happy_birthday_ballons_gif2, R.drawable.happy_birthday_ballons_gif3, R.drawable.happy_birthday_ballons_gif4};
                break;
            case 23:
                frameResources = new int[]{R.drawable.cake_piece_and_smiley_birthdaycap_gif1, R.drawable.cake_piece_and_smiley_birthdaycap_gif2, R.drawable.cake_piece_and_smiley_birthdaycap_gif3, R.drawable.cake_piece_and_smiley_birthdaycap_gif4};
                break;
            case 24:
                frameResources = new int[]{R.drawable.happy_birthday_title_with_ballons_gif1, R.drawable.happy_birthday_title_with_ballons_gif2, R.drawable.happy_birthday_title_with_ballons_gif3, R.drawable.happy_birthday_title_with_ballons_gif4};
                break;
            case 25:
                frameResources = new int[]{R.drawable.slide_up_animation_for_happy_birthday_title_gif1, R.drawable.slide_up_animation_for_happy_birthday_title_gif2, R.drawable.slide_up_animation_for_happy_birthday_title_gif3, R.drawable.slide_up_animation_for_happy_birthday_title_gif4, R.drawable.slide_up_animation_for_happy_birthday_title_gif5, R.drawable.slide_up_animation_for_happy_birthday_title_gif6, R.drawable.slide_up_animation_for_happy_birthday_title_gif7, R.drawable.slide_up_animation_for_happy_birthday_title_gif8};
                break;
            case 26:
                frameResources = new int[]{R.drawable.birthday_party_with_cocktail_gif1, R.drawable.birthday_party_with_cocktail_gif2, R.drawable.birthday_party_with_cocktail_gif3, R.drawable.birthday_party_with_cocktail_gif4};
                break;
            case 27:
                frameResources = new int[]{R.drawable.happy_birthday_title_and_stars_gif1, R.drawable.happy_birthday_title_and_stars_gif2, R.drawable.happy_birthday_title_and_stars_gif3, R.drawable.happy_birthday_title_and_stars_gif4};
                break;
            case 28:
                frameResources = new int[]{R.drawable.rangoli_cake_gif1, R.drawable.rangoli_cake_gif2, R.drawable.rangoli_cake_gif3, R.drawable.rangoli_cake_gif4, R.drawable.rangoli_cake_gif5, R.drawable.rangoli_cake_gif6, R.drawable.rangoli_cake_gif7, R.drawable.rangoli_cake_gif8};
                break;
            case 29:
                frameResources = new int[]{R.drawable.happy_birthday_title_with_sparkles_gif1, R.drawable.happy_birthday_title_with_sparkles_gif2};
                break;
            // Any position outside 0 to 29, including a negative one, falls back to the same two
            // frames as position 0, so the method always returns a non-null array.
            default:
                frameResources = new int[]{R.drawable.happybirthday_title_in_colors_changing_bubbles_gif1, R.drawable.happybirthday_title_in_colors_changing_bubbles_gif2};
        }
        return frameResources;
    }

    /**
     * Adapter to hold GifStickers
     * */
    class GifAdapter extends BaseAdapter {
        /**
         * Used only to reach the layout inflater service when a new cell view has to be created.
         */
        private Context context;
        /**
         * The same list object as gifItems, so any later change to gifItems shows up here. The
         * adapter never calls notifyDataSetChanged, so the grid would not refresh by itself.
         */
        private final ArrayList<GifSticker> items;

        /**
         * Besides storing its arguments, it loads the bounce animation into the outer activity's
         * field. That field is therefore ready before any cell can be clicked, and it is reloaded
         * if another adapter is built.
         */
        GifAdapter(Context context, ArrayList<GifSticker> items) {
            this.context = context;
            this.items = items;
            bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.bounce_animation);
        }

        @Override
        public GifSticker getItem(int position) {
            return items.get(position);
        }

        /**
         * Returns 0 for every position, so item ids cannot tell stickers apart. The click handling
         * below relies on the position and the sticker object instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Uses the view-holder pattern: a new cell is inflated only when the grid has no view to
         * recycle. Its holder is stored as the view tag, so later binds skip findViewById.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The parent is passed only for layout parameters, and attachToRoot is false because
            // the GridView adds the returned view itself.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.grid_anim_view, parent, false);
                holder = new ViewHolder();
                holder.imageView = convertView
                        .findViewById(R.id.gif_image);
                convertView.setTag(holder);
            } else {
                // A recycled view already carries its holder from the branch above. The image and
                // click listener set below overwrite whatever the previous position left there.
                holder = (ViewHolder) convertView.getTag();
            }
            final GifSticker sticker = getItem(position);
            // A sticker that is not animated shows its static icon. An animated one is decoded
            // into a GifDrawable and shown paused at its first frame.
            if (!sticker.isAnimated()) {
                holder.imageView.setImageResource(sticker.getIconResId());
            } else {
                GifDrawable gifDrawable;
                try {
                    // A new drawable is decoded on every bind, so scrolling the same cell back
                    // into view decodes again. If an IOException occurs, the image is not updated,
                    // so a recycled cell may keep the previous position's picture.
                    gifDrawable = new GifDrawable(sticker.getGifResource());
                    // Seeking to frame 0 makes the grid preview start from the opening frame
                    // instead of wherever decoding left the drawable.
                    gifDrawable.seekToFrame(0);
                    holder.imageView.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Captures the holder in a final local so the anonymous listener can use it, since the
            // loop variable holder is reassigned on each bind.
            final ViewHolder clickHolder = holder;
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The animation starts on a later frame, so the listener attached just after
                    // this call is already in place when onAnimationEnd fires.
                    clickHolder.imageView.startAnimation(bounceAnimation);
                    // Replaces any listener left on the shared animation by an earlier tap. If a
                    // second cell is tapped before the first bounce ends, only the second cell's
                    // data is returned.
                    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Intent intent = new Intent();
                            // The caller receives group 0, the adapter position and the sticker
                            // object itself. The position equals the index in gifIcons and
                            // getFrameResources.
                            intent.putExtra("group", 0);
                            intent.putExtra("stickerposition", position);
                            // Intent.putExtra has no overload for an arbitrary object, so this
                            // call compiles only because GifSticker is Serializable or Parcelable.
                            // The sticker is therefore copied into the result extras.
                            intent.putExtra("gif_obj", sticker);
                            // The result must be set before finish so that the caller's
                            // onActivityResult receives RESULT_OK together with this Intent.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
            return convertView;
        }

        class ViewHolder {
            GifImageView imageView;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the JVM to run garbage collection after the activity is torn down. The runtime
        // may ignore the request, and the call frees nothing this code still references.
        System.gc();
    }
}
