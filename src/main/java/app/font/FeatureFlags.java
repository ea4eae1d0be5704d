package app.font;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.activity.MyTextActivity;

import java.util.Random;

/**
 * The COLORS tab of MyTextActivity: a grid of colours that paints the shared preview text in one
 * colour, and a multi-colour choice that gives every letter its own random colour.
 */
public class FeatureFlags extends Fragment {
    /**
     * True after the multi-colour choice, false after a plain colour; MyTextActivity reads it on
     * every keystroke to decide how to colour the preview.
     */
    public static boolean multiColorText;

    /** The plain colours of the grid, in order. */
    private final int[] colors = new int[]{
            Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA, Color.GRAY, 0xFFFF9800, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF03A9F4, 0xFF009688, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFC107, 0xFFFF5722, 0xFF795548, 0xFF607D8B, 0xFF880E4F, 0xFF1B5E20,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyTextActivity starts its preview in plain white, so the flag starts off with it.
        multiColorText = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feature_flags, container, false);

        Button multiButton = root.findViewById(R.id.colors_multi);
        multiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiColorText = true;
                // The flag is set before painting, the same order a grid tap uses, so the
                // activity's next keystroke already sees multi-colour.
                applyMultiColor();
            }
        });

        GridView grid = root.findViewById(R.id.colors_grid);
        grid.setAdapter(new ColorAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            multiColorText = false;
            // Plain text drops the per-letter spans, which would otherwise hide the new colour.
            MyTextActivity.previewText.setText(MyTextActivity.previewText.getText().toString());
            // Positions index colors directly, the same order the adapter's getCount and getView
            // use.
            MyTextActivity.previewText.setTextColor(colors[position]);
        });
        return root;
    }

    /**
     * Gives each letter of the current preview its own opaque random colour.
     */
    private void applyMultiColor() {
        // toString drops any earlier spans, so every tap recolours from scratch with new random
        // colours. Nothing keeps the previous ones.
        String text = MyTextActivity.previewText.getText().toString();
        SpannableString spannable = new SpannableString(text);
        Random random = new Random();
        for (int i = 0; i < text.length(); i++) {
            // Alpha is fixed at 255. nextInt(256) gives 0 to 255 for each channel, since its bound
            // is exclusive.
            int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
            // Each span covers exactly one char index, [i, i + 1).
            spannable.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // SPANNABLE keeps the spans on the view's text. Empty text simply gets no spans.
        MyTextActivity.previewText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * One square swatch per colour.
     */
    private class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the ARGB int boxed as an Integer.
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            // The colour list never changes, so the position is a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View swatch = convertView;
            // A recycled swatch keeps its height and only gets the new colour.
            if (swatch == null) {
                swatch = new View(parent.getContext());
                // Swatches are 40 dp tall in pixels, truncated by the cast: at density 2.75 this
                // is 110 px.
                int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
                swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            swatch.setBackgroundColor(colors[position]);
            return swatch;
        }
    }
}
