/*
 * Holds the catalog of selectable birthday artwork as static arrays of Android resource IDs and
 * display labels, grouped by kind: cakes, photo cakes, greetings, GIF backgrounds, frames,
 * stickers and shapes. Arrays of one kind are parallel, so a single index picks the matching
 * label, picture, mask or icon across them. For cakes, photo cakes, greetings and GIF backgrounds,
 * the 20-entry label array covers two picture arrays in turn: its first 8 labels match the 8 full
 * pictures and its last 12 match the 12 icons. Frames, stickers and shapes instead keep every
 * array of the kind at the same length. Nothing here is computed; the arrays are built once when
 * the class is initialized and are then read by index.
 */
package app.birthday.content;

import com.velradex.name.photo.on.birthday.cake.R;

/**
 * Has only static members and serves as a namespace for the tables. Every array is created during
 * the same class initialization, so all of them are filled before any of them can be read.
 */
public class CardResources {

    /**
     * Eight full-size cake pictures, indexes 0 to 7. Each R.drawable value is an int resource ID
     * fixed at build time, boxed here as Integer so the array can go where an Object array or an
     * Arrays.asList List of Integer is needed. Index i pairs with cakeNames[i]; for example, index
     * 2 is the strawberry cake and cakeNames[2] reads strawberry birthday cake.
     */
    public static Integer[] cakeImages = new Integer[]{
            R.drawable.tie_on_redcolor_birthday_cake,
            R.drawable.chocolatecolor_birthday_cake_with_daisiesflowers,
            R.drawable.strawberry_birthday_cake,
            R.drawable.chocolate_birthday_cake_with_orangecolor_text,
            R.drawable.creamcolor_birthday_cake_with_roseflowers,
            R.drawable.chocolatecolor_birthday_cake_with_chocolate_wafersticks,
            R.drawable.white_and_babypink_color_birthday_cake,
            R.drawable.chocolate_birthday_cake_with_chocolate_and_cream_color_flowers,
    };

    /**
     * Twelve cake thumbnails, indexes 0 to 11, drawn from resource IDs that differ from the ones
     * in cakeImages. Their labels sit in cakeNames after the eight picture labels, so cakeIcons[j]
     * pairs with cakeNames[j + 8]; for example, cakeIcons[0], the red cake with a bow tie, matches
     * cakeNames[8].
     */
    public static Integer[] cakeIcons = new Integer[]{
            R.drawable.redcolor_birthday_cake_with_bowtie_icon,
            R.drawable.chocolate_birthday_cake_with_gifts_and_birthdaycap_icon,
            R.drawable.white_color_loveshape_birthdaycake_with_bluecolor_love_symbols_icon,
            R.drawable.white_color_birthday_cake_with_roseflowers_icon,
            R.drawable.white_color_birthday_cake_with_painted_roses_icon,
            R.drawable.brinjal_color_birthday_cake_with_ballons_icon,
            R.drawable.yellow_color_rectangular_birthday_cake_icon,
            R.drawable.chocolate_color_round_birthday_cake_with_chocolate_color_flowers_icon,
            R.drawable.white_color_birthday_cake_with_love_shaped_roseflowers_icon,
            R.drawable.red_color_love_shape_birthday_cake_with_white_stones_rounded_icon,
            R.drawable.white_color_fruits_birthday_cake_icon,
            R.drawable.red_color_rounded_birthday_cake_with_two_gifts_icon,
    };

    /**
     * Twenty labels: the 8 cakeImages labels at indexes 0 to 7, then the 12 cakeIcons labels at 8
     * to 19, giving 8 + 12 = 20. A new cake picture needs its label inserted at index 8 or
     * earlier, ahead of the icon labels; otherwise every icon-to-label offset shifts by one. The
     * icon labels end in a trailing space, and that space stays in any text that shows or compares
     * them.
     */
    public static String[] cakeNames = new String[]{
            "tie on red color birthday cake",
            "chocolate color birthday cake with daisies flowers",
            "strawberry birthday cake",
            "chocolate birthday cake with orange color text",
            "cream color birthday cake with rose flowers",
            "chocolate color birthday cake with chocolate wafer sticks",
            "white and baby pink color birthday cake",
            "chocolate birthday cake with chocolate and cream color flowers",
            "red color birthday cake with bowtie ",
            "chocolate birthday cake with gifts and birthday cap ",
            "white color love shape birthday cake with blue color love symbols ",
            "white color birthday cake with rose flowers ",
            "white color birthday cake with painted roses ",
            "brinjal color birthday cake with balloons ",
            "yellow color rectangular birthday cake ",
            "chocolate color round birthday cake with chocolate color flowers ",
            "white color birthday cake with love shaped rose flowers ",
            "red color love shape birthday cake with white stones rounded ",
            "white color fruits birthday cake ",
            "red color rounded birthday cake with two gifts ",
    };

    /**
     * Eight photo cake pictures in the same role as cakeImages, so index i pairs with
     * photoCakeNames[i]. For example, index 5 is the rhombus chocolate cake, and photoCakeNames[5]
     * gives its label.
     */
    public static Integer[] photoCakeImages = new Integer[]{
            R.drawable.photo_in_redroses_love_shape_birthday_cake,
            R.drawable.photo_in_whitecolor_round_shape_birthday_cake,
            R.drawable.photo_in_whitecolor_love_shape_birthday_cake_with_strawberries,
            R.drawable.photo_in_whitecolor_round_shape_birthday_cake_with_blueborders,
            R.drawable.photo_in_skybluecolor_round_shape_birthday_cake_with_colorful_creamflowers,
            R.drawable.photo_in_rhombus_shape_chocolate_plated_birthday_cake,
            R.drawable.photo_in_round_shape_chocolate_birthday_cake_with_white_designs,
            R.drawable.photo_in_white_round_shape_birthday_cake_and_candles,
    };

    /**
     * Twelve photo cake thumbnails, each labelled by photoCakeNames[j + 8]. For example, j = 3,
     * the love shape roses icon, maps to photoCakeNames[11], photo in love shape roses birthday
     * cake.
     */
    public static Integer[] photoCakeIcons = new Integer[]{
            R.drawable.photo_in_round_shape_flowers_birthday_cake_icon,
            R.drawable.photo_in_round_shape_chocolate_birthday_cake_icon,
            R.drawable.photo_in_round_shape_pinkcolor_birthday_cake_icon,
            R.drawable.photo_in_love_shape_roses_birthday_cake_icon,
            R.drawable.photo_in_rectangular_shape_whitecolor_birthday_cake_icon,
            R.drawable.photo_in_love_shape_chocolate_birthday_cake_icon_with_giftboxes,
            R.drawable.photo_in_darkforest_birthday_cake_icon,
            R.drawable.photo_in_whitecolor_birthday_cake_with_candles_icon,
            R.drawable.photo_in_round_doublecolor_birthday_cake_icon,
            R.drawable.photo_in_round_whitecolor_birthday_cake_with_skyblue_border_icon,
            R.drawable.photo_in_round_whitecolor_birthday_cake_with_tied_ribbon_icon,
            R.drawable.photo_in_roses_in_corners_birthday_cake_icon,
    };

    /**
     * Twenty photo cake labels, again 8 picture labels followed by 12 icon labels, and 8 + 12 = 20
     * keeps both offsets valid. Changing the length of either photo cake array without editing
     * this one breaks the pairing for every later index. Spacing inside and at the end of each
     * label is kept exactly as written.
     */
    public static String[] photoCakeNames = new String[]{
            "photo in red roses love shape birthday cake",
            "photo in whitecolor round shape birthday cake",
            "photo in whitecolor love shape birthday cake with strawberries",
            "photo in whitecolor round shape birthday cake with blueborders",
            "photo in skybluecolor round shape birthday cake with colorful creamflowers",
            "photo in rhombus shape chocolate plated birthday cake",
            "photo in round shape chocolate birthday cake with white designs",
            "photo in white round shape birthday cake and candles",
            "photo in round shape flowers birthday cake ",
            "photo in round shape chocolate birthday cake ",
            "photo in round shape pinkcolor birthday cake ",
            "photo in love shape roses birthday cake ",
            "photo in rectangular shape whitecolor birthday cake ",
            "photo in love shape chocolate birthday cake  with giftboxes",
            "photo in darkforest birthday cake ",
            "photo in whitecolor birthday cake with candles ",
            "photo in round doublecolor birthday cake ",
            "photo in round whitecolor birthday cake with skyblue border ",
            "photo in round whitecolor birthday cake with tied ribbon ",
            "photo in roses in corners birthday cake ",
    };

    /**
     * Twenty greeting labels, declared ahead of their picture arrays; the order of declaration has
     * no effect because no initializer here reads another field. Indexes 0 to 7 label
     * greetingImages and 8 to 19 label greetingIcons; for example, greetingNames[10], the
     * fireworks greeting, belongs to greetingIcons[2].
     */
    public static String[] greetingNames = new String[]{
            "sky blue color birthday greeting",
            "green color birthday greeting with ballons",
            "multicolor greeting with smileyballons",
            "butterflies and flowers birthday greeting",
            "orange color  birthday greeting with parachut",
            "birthday greeting with steps cake",
            "orangecolor birthday greeting with monkey",
            "babypink birthday greeting",
            "skybluecolor sparkling birthday greeting ",
            "colorfull birthday greeting ",
            "diwali firworks birthday greeting ",
            "candle birthday greeting ",
            "gradientcolors birthday greeting ",
            "candles in darkbackground birthday greeting ",
            "bluecolor roseflowers birthday greeting ",
            "indigocolor birthday greeting ",
            "yellowballons in black background birthday greeting ",
            "blue and creamcolor birthday greeting ",
            "gold shiningcake birthday greeting ",
            "lightblue color birthday greeting with stars ",
    };

    /**
     * Twelve greeting thumbnails, each labelled by greetingNames[j + 8]; the sky-blue sparkling
     * icon at index 0 matches the label at index 8.
     */
    public static Integer[] greetingIcons = new Integer[]{
            R.drawable.skubluecolor_sparkling_birthday_greeting_icon,
            R.drawable.colorfull_birthday_greeting_icon,
            R.drawable.diwali_firworks_birthday_greeting_icon,
            R.drawable.candle_birthday_greeting_icon,
            R.drawable.gradientcolors_birthday_greeting_icon,
            R.drawable.candles_in_darkbackground_birthday_greeting_icon,
            R.drawable.bluecolor_roseflowers_birthday_greeting_icon,
            R.drawable.indigocolor_birthday_greeting_icon,
            R.drawable.yellowballons_in_black_background_birthday_greeting_icon,
            R.drawable.blue_and_creamcolor_birthday_greeting_icon,
            R.drawable.gold_shiningcake_birthday_greeting_icon,
            R.drawable.lightblue_color_birthday_greeting_with_stars_icon,
    };

    /**
     * Eight full greeting pictures, each labelled by greetingNames at the same index; the green
     * greeting with balloons at index 1 matches greetingNames[1].
     */
    public static Integer[] greetingImages = new Integer[]{
            R.drawable.skyblue_color_birthday_greeting,
            R.drawable.green_color_birthday_greeting_with_ballons,
            R.drawable.multicolor_greeting_with_smileyballons,
            R.drawable.butterflies_and_flowers_birthday_greeting,
            R.drawable.orangecolor_birthday_greeting_with_parachut,
            R.drawable.birthday_greeting_with_steps_cake,
            R.drawable.orangecolor_birthday_greeting_with_monkey,
            R.drawable.babypink_birthday_greeting,
    };

    /**
     * Eight full GIF background pictures, each labelled by gifBackgroundNames at the same index;
     * for example, index 2 is the orange fireworks background.
     */
    public static Integer[] gifBackgroundImages = new Integer[]{
            R.drawable.skybluecolor_gif_background,
            R.drawable.yellow_and_bluecolor_gif_background,
            R.drawable.orangecolor_firework_gif_background,
            R.drawable.light_brinjalcolor_gif_background_with_candles,
            R.drawable.orange_color_grounded_ballons_gif_background,
            R.drawable.blue_and_violet_color_fireworks_gif_background,
            R.drawable.light_orange_color_gif_background,
            R.drawable.yellow_color_gif_background_with_giftboxes,
    };

    /**
     * Twelve GIF background thumbnails, each labelled by gifBackgroundNames[j + 8], so the rainbow
     * icon at index 11 maps to the label at 19, the last one.
     */
    public static Integer[] gifBackgroundIcons = new Integer[]{
            R.drawable.skyblue_color_gif_background_ballons_threads_on_top_icon,
            R.drawable.orange_color_gif_background_giftboxes_at_bottom_icon,
            R.drawable.bluecolor_half_sparking_gif_background_icon,
            R.drawable.birthdaystreamers_gif_background_icon,
            R.drawable.skyblue_gif_background_with_ribbon_icon,
            R.drawable.sparking_lights_with_candles_gif_background_icon,
            R.drawable.birthdaystreamers_with_yellow_gif_background_icon,
            R.drawable.birthdaystreamers_and_ballons_with_skyblue_gif_background_icon,
            R.drawable.pinkcolor_sparkinglights_and_ballons_gif_background_icon,
            R.drawable.diwali_fireworks_with_cake_gif_background_icon,
            R.drawable.birthdaystreamers_with_dark_dots_in_yellow_gif_background_icon,
            R.drawable.rainbowcolors_gif_background_icon,
    };

    /**
     * Twenty background labels in the 8 + 12 layout. Labels 8 to 19 keep the word icon from their
     * resource names, so they read differently from labels 0 to 7 wherever they are shown.
     */
    public static String[] gifBackgroundNames = new String[]{
            "skybluecolor gif background",
            "yellow and bluecolor gif background",
            "orangecolor firework gif background",
            "light brinjalcolor gif background with candles",
            "orange color grounded ballons gif background",
            "blue and violet color fireworks gif background",
            "light orange color gif background",
            "yellow color gif background with giftboxes",
            "skyblue color gif background ballons threads on top icon",
            "orange color gif background giftboxes at bottom icon",
            "bluecolor half sparking gif background icon",
            "birthdaystreamers gif background icon",
            "skyblue gif background with ribbon icon",
            "sparking lights with candles gif background icon",
            "birthdaystreamers with yellow gif background icon",
            "birthdaystreamers and ballons with skyblue gif background icon",
            "pinkcolor sparkinglights and ballons gif background icon",
            "diwali fireworks with cake gif background icon",
            "birthdaystreamers with dark dots in yellow gif background icon",
            "rainbowcolors gif background icon",
    };

    /**
     * Fifteen frame overlays, indexes 0 to 14. Unlike the cake and greeting kinds, each frame has
     * its own entry in frameNames, frameMasks and frameIcons at the same index. All four frame
     * arrays must therefore stay 15 long and in the same order; for example, index 11 is the
     * rhombus balloons frame in each of them.
     */
    public static Integer[] frameImages = new Integer[]{
            R.drawable.roud_happybirthday_frame,
            R.drawable.round_double_color_shade_with_ballons_frame,
            R.drawable.square_shape_frame_ballons_at_corners,
            R.drawable.round_ballons_frame,
            R.drawable.squareshape_pink_color_frame_with_cake,
            R.drawable.loveshape_frame_with_happy_birthday_text,
            R.drawable.multicolor_frame_with_birthday_caps,
            R.drawable.orange_color_frame_with_candle,
            R.drawable.photo_frame_with_gifts_and_candles,
            R.drawable.frame_with_ballons_at_twosides,
            R.drawable.round_shape_frame_with_ballons_and_ballonsthreads,
            R.drawable.rhombus_shape_ballons_frame,
            R.drawable.square_shape_ballons_frame,
            R.drawable.birthday_streamings_frame,
            R.drawable.simple_design_frame
    };

    /**
     * Fifteen frame labels, matching frameImages one to one. The blank line before the first entry
     * adds no element, so index 0 still labels the first frame.
     */
    public static String[] frameNames = new String[]{

            "roud happybirthday frame",
            "round double color shade with ballons frame",
            "square shape frame ballons at corners",
            "round ballons frame",
            "squareshape pink color frame with cake",
            "loveshape frame with happy birthday text",
            "multicolor frame with birthday caps",
            "orange color frame with candle",
            "photo frame with gifts and candles",
            "frame with ballons at twosides",
            "round shape frame with ballons and ballonsthreads",
            "rhombus shape ballons frame",
            "square shape ballons frame",
            "birthday streamings frame",
            "simple design frame"
    };
    /**
     * Fifteen mask resources, one for each frame, at the same index as frameImages. Masks are
     * matched to frames by position, not by resource name, so frameMasks[i] is used with whatever
     * frame sits at frameImages[i]; moving one array's entries without the others pairs a frame
     * with the wrong mask.
     */
    public static Integer[] frameMasks = new Integer[]{
            R.drawable.roud_happybirthday_frame_mask,
            R.drawable.round_double_color_shade_with_ballons_frame_mask,
            R.drawable.square_shape_frame_ballons_at_corners_mask,
            R.drawable.round_ballons_frame_mask,
            R.drawable.squareshape_pink_color_frame_with_cake_mask,
            R.drawable.loveshape_frame_with_happy_birthday_text_mask,
            R.drawable.multicolor_frame_with_birthday_caps_mask,
            R.drawable.orange_color_frame_with_candle_mask,
            R.drawable.photo_frame_with_gifts_and_candles_mask,
            R.drawable.frame_with_ballons_at_twosides_mask,
            R.drawable.round_shape_frame_with_ballons_and_ballonsthreads_mask,
            R.drawable.rhombus_shape_ballons_frame_mask,
            R.drawable.square_shape_ballons_frame_mas,
            R.drawable.birthday_streamings_frame_mask,
            R.drawable.simple_design_frame_mask
    };
    /**
     * Fifteen frame thumbnails at the same indexes as frameImages, ending with the simple design
     * frame at index 14. Java allows the trailing comma after the last element, and it adds no
     * entry.
     */
    public static Integer[] frameIcons = new Integer[]{
            R.drawable.round_happy_birthday_frame_icon,
            R.drawable.round_double_color_shade_with_ballons_frame_icon,
            R.drawable.square_shape_frame_ballons_at_corners_icon,
            R.drawable.round_ballons_frame_icon,
            R.drawable.squareshape_pink_color_frame_with_cake_icon,
            R.drawable.loveshape_frame_with_happy_birthday_text_icon,
            R.drawable.multicolor_frame_with_birthday_caps_icon,
            R.drawable.orange_color_frame_with_candle_icon,
            R.drawable.photo_frame_with_gifts_and_candles_icon,
            R.drawable.frame_with_ballons_at_twosides_icon,
            R.drawable.round_shape_frame_with_ballons_and_ballonsthreads_icon,
            R.drawable.rhombus_shape_ballons_frame_icon,
            R.drawable.square_shape_ballons_frame_icon,
            R.drawable.birthday_streamings_frame_icon,
            R.drawable.simple_design_frame_icon,
    };

    /**
     * Thirty-six sticker pictures, indexes 0 to 35. Stickers have only this picture array and a
     * label array, with no separate icons. stickerNames[i] labels stickerImages[i]; for example,
     * index 23 is the balloons sticker in both.
     */
    public static Integer[] stickerImages = new Integer[]{
            R.drawable.whitecolor_cake_on_plate_sticker,
            R.drawable.drumpet_sticker,
            R.drawable.cake_with_chocolate_and_pink_cream_sticker,
            R.drawable.redcolor_cupcake_sticker,
            R.drawable.flowers_bookey_sticker,
            R.drawable.giftbox_with_bestwishes_sticker,
            R.drawable.happy_birthday_with_cap_sticker,
            R.drawable.birthday_baby_tag_sticker,
            R.drawable.happy_birthday_with_stars,
            R.drawable.happy_birthday_in_sticker,
            R.drawable.birthday_party_watch_sticker,
            R.drawable.lollypop_sticker,
            R.drawable.birthday_with_goggles,
            R.drawable.happy_birthday_in_birthdaystreamers_sticker,
            R.drawable.clipart_sticker,
            R.drawable.happy_birthday_with_pink_background_sticker,
            R.drawable.cream_color_cake_sticker,
            R.drawable.yellow_color_cake_sticker,
            R.drawable.chocolate_with_blue_cream_cake_sticker,
            R.drawable.candles_sticker,
            R.drawable.cake_piece_and_strawberry_sticker,
            R.drawable.multi_color_happy_birthday_sticker,
            R.drawable.happy_birthday_blue_color_tag_sticker,
            R.drawable.ballons_sticker,
            R.drawable.four_candles_sticker,
            R.drawable.three_candles_with_happy_birthday_ribbon,
            R.drawable.birthday_boy_cap_sticker,
            R.drawable.smiley_holding_happy_birthday_board_sticker,
            R.drawable.smiley_is_seeing_cake_sticker,
            R.drawable.smiley_blowing_whistle,
            R.drawable.skyblue_color_giftbox_sticker,
            R.drawable.happy_birthday_chocolate_sticker,
            R.drawable.three_steps_yellow_color_cake_sticker,
            R.drawable.smiley_holding_ballons_sticker,
            R.drawable.birthday_cap_sticker,
            R.drawable.happy_birthday_greetingcard_sticker,
    };

    /**
     * Thirty-six sticker labels, in the same order as stickerImages. A sticker added to one array
     * needs an entry at the same index in the other, or every later label is off by one.
     */
    public static String[] stickerNames = new String[]{
            "whitecolor cake on plate sticker",
            "drumpet sticker",
            "cake with chocolate and pink cream sticker",
            "redcolor cupcake sticker",
            "flowers bookey sticker",
            "giftbox with bestwishes sticker",
            "happy birthday with cap sticker",
            "birthday baby tag sticker",
            "happy birthday with stars",
            "happy birthday in sticker",
            "birthday party watch sticker",
            "lollupop sticker",
            "birthday with goggles",
            "happy birthday in birthdaystreamers sticker",
            "clipart sticker",
            "happy birthday with pink background sticker",
            "cream color cake sticker",
            "yellow color cake sticker",
            "chocolate with blue cream cake sticker",
            "candles sticker",
            "cake piece and strawberry sticker",
            "multi color happy birthday sticker",
            "happy birthday blue color tag sticker",
            "ballons sticker",
            "four candles sticker",
            "three candles with happy birthday ribbon",
            "birthday boy cap sticker",
            "smiley holding happy birthday board sticker",
            "smiley is seeing cake sticker",
            "smiley blowing whistle",
            "skyblue color giftbox sticker",
            "happy birthday chocolate sticker",
            "three steps yellow color cake sticker",
            "smiley holding ballons sticker",
            "birthday cap sticker",
            "happy birthday greetingcard sticker",
    };

    /**
     * Twenty-three shape labels. This array and the three other shape arrays are final, so their
     * references cannot be replaced, though single elements can still be written. Index i
     * describes the same shape in shapeIcons, shapeBorderIcons and shapeImages; index 3 is the
     * green hexagon in all four.
     */
    public static final String[] shapeNames = new String[]{
            "red color round shape",
            "orange color square shape",
            "yellow color love shape",
            "green color hexagon shape",
            "green color rhombus shape",
            "skyblue color butterfly shape",
            "blue color flower shape",
            "violet color shape",
            "pink color shape",
            "red color rounded shape",
            "green color round shape",
            "orange color police logo shape",
            "skyblue color cross rhombus shape",
            "blue color round shape with diversions",
            "brinjal color spades shape",
            "orange color tablet shape",
            "green color centre pressed square shape",
            "chocolate color leaf shape",
            "pink color leaf shape",
            "green color hoarding shape",
            "green color love with cross arrow shape",
            "blue color egg shape",
            "orange color irregular shape",
    };

    /**
     * Twenty-three shape thumbnails from drawable resources, parallel to shapeNames; for example,
     * index 21 is the blue egg shape.
     */
    public static final Integer[] shapeIcons = new Integer[]{
            R.drawable.red_color_round_shape_icon,
            R.drawable.orange_color_square_shape_icon,
            R.drawable.yellow_color_love_shape_icon,
            R.drawable.green_color_hexagon_shape_icon,
            R.drawable.green_color_rhombus_shape_icon,
            R.drawable.skyblue_color_butterfly_shape_icon,
            R.drawable.blue_color_flower_shape_icon,
            R.drawable.violet_color_shape_icon,
            R.drawable.pink_color_shape_icon,
            R.drawable.red_color_rounded_shape_icon,
            R.drawable.green_color_round_shape_icon,
            R.drawable.orange_color_police_logo_shape_icon,
            R.drawable.skyblue_color_cross_rhombus_shape_icon,
            R.drawable.blue_color_round_shape_with_diversions_icon,
            R.drawable.brinjal_color_spades_shape_icon,
            R.drawable.orange_color_tablet_shape_icon,
            R.drawable.green_color_centre_pressed_square_shape_icon,
            R.drawable.chocolate_color_leaf_shape_icon,
            R.drawable.pink_color_leaf_shape_icon,
            R.drawable.green_color_hoarding_shape_icon,
            R.drawable.green_color_love_with_cross_arrow_shape_icon,
            R.drawable.blue_color_egg_shape_icon,
            R.drawable.orange_color_irregular_shape_icon,
    };

    /**
     * Twenty-three border-variant shape thumbnails, taken from mipmap resources rather than
     * drawable ones. Both kinds are plain int resource IDs, so they are read the same way, and
     * index i is the border variant of shapeIcons[i].
     */
    public static final Integer[] shapeBorderIcons = new Integer[]{
            R.mipmap.red_color_round_shape_icon_border_shape,
            R.mipmap.orange_color_square_shape_icon_border_shape,
            R.mipmap.yellow_color_love_shape_icon_border_shape,
            R.mipmap.green_color_hexagon_shape_icon_border_shape,
            R.mipmap.green_color_rhombus_shape_icon_border_shape,
            R.mipmap.skyblue_color_butterfly_shape_icon_border_shape,
            R.mipmap.blue_color_flower_shape_icon_border_shape,
            R.mipmap.violet_color_shape_icon_border_shape,
            R.mipmap.pink_color_shape_icon_border_shape,
            R.mipmap.red_color_rounded_shape_icon_border_shape,
            R.mipmap.green_color_round_shape_icon_border_shape,
            R.mipmap.orange_color_police_logo_shape_icon_border_shape,
            R.mipmap.skyblue_color_cross_rhombus_shape_icon_border_shape,
            R.mipmap.blue_color_round_shape_with_diversions_icon_border_shape,
            R.mipmap.brinjal_color_spades_shape_icon_border_shape,
            R.mipmap.orange_color_tablet_shape_icon_border_shape,
            R.mipmap.green_color_centre_pressed_square_shape_icon_border_shape,
            R.mipmap.chocolate_color_leaf_shape_icon_border_shape,
            R.mipmap.pink_color_leaf_shape_icon_border_shape,
            R.mipmap.green_color_hoarding_shape_icon_border_shape,
            R.mipmap.green_color_love_with_cross_arrow_shape_icon_border_shape,
            R.mipmap.blue_color_egg_shape_icon_border_shape,
            R.mipmap.orange_color_irregular_shape_icon_border_shape,
    };

    /**
     * Twenty-three full shape pictures, also from mipmap resources, at the same indexes as the
     * other shape arrays. The orange irregular shape at index 22 is the last entry, so valid
     * indexes for all four shape arrays run from 0 to 22.
     */
    public static final Integer[] shapeImages = new Integer[]{
            R.mipmap.red_color_round_shape,
            R.mipmap.orange_color_square_shape,
            R.mipmap.yellow_color_love_shape,
            R.mipmap.green_color_hexagon_shape,
            R.mipmap.green_color_rhombus_shape,
            R.mipmap.skyblue_color_butterfly_shape,
            R.mipmap.blue_color_flower_shape,
            R.mipmap.violet_color_shape,
            R.mipmap.pink_color_shape,
            R.mipmap.red_color_rounded_shape,
            R.mipmap.green_color_round_shape,
            R.mipmap.orange_color_police_logo_shape,
            R.mipmap.skyblue_color_cross_rhombus_shape,
            R.mipmap.blue_color_round_shape_with_diversions,
            R.mipmap.brinjal_color_spades_shape,
            R.mipmap.orange_color_tablet_shape,
            R.mipmap.green_color_centre_pressed_square_shape,
            R.mipmap.chocolate_color_leaf_shape,
            R.mipmap.pink_color_leaf_shape,
            R.mipmap.green_color_hoarding_shape,
            R.mipmap.green_color_love_with_cross_arrow_shape,
            R.mipmap.blue_color_egg_shape,
            R.mipmap.orange_color_irregular_shape,
    };
}
