/*
 * Shows a list of rows that all carry the same sample text, each drawn in a different font loaded
 * from the app's assets, and applies the chosen font to MyTextActivity.previewText. onCreateView
 * builds the list and the adapter, and adds an item-click listener that maps a position to a font.
 * The adapter's createItemView draws each row with its own font and a radio button, and wires a
 * click listener on the title and on the radio that repeat the same position-to-font mapping. All
 * three paths write the shared typeface field. selectedPosition decides which radio is drawn
 * checked, and notifyDataSetChanged redraws the rows after each pick.
 */
package app.font;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.activity.MyTextActivity;

/**
 * The fragment owns the sample array and the last-loaded face. Its inner adapter reads and writes
 * both, so any path that loads a font leaves that face in the field.
 */
public class FontFragment extends Fragment {
   /**
    * Holds the most recently loaded face, written by row rendering and by every click path.
    * Because getView runs for each row drawn, after a redraw it holds the face of whichever row
    * was rendered last, not the face of the selected row.
    */
   private Typeface typeface;

    /**
     * The twenty entries are identical, and the array length alone sets the row count, positions 0
     * to 19, which is the range every font switch must cover. Showing the same letters in each row
     * lets fonts be compared side by side. Adding a row means adding an entry here and a matching
     * case to every switch.
     */
    String[] sampleTexts = new String[]{
            "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF",
            "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF",
            "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF", "ABCDEF",
            "ABCDEF", "ABCDEF"
    };


    /**
     * Runs when the fragment builds its view. getActivity() is used for the adapter context and
     * every asset load, so the fragment must be attached while rows render and while they are
     * clicked.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container. Attaching it here as well would give the view a second parent and
        // throw.
        View root = layoutInflater.inflate(R.layout.font_tab, viewGroup, false);

        // The layout must contain a ListView with this id. Otherwise findViewById returns null and
        // setAdapter below throws.
        ListView list = root.findViewById(R.id.listview);

        // The built-in single-choice layout id is handed to ArrayAdapter, but getView and
        // getDropDownView are overridden to call createItemView, so the rows actually come from
        // R.layout.layout.
        FontAdapter adapter = new FontAdapter(getActivity(), android.R.layout.simple_list_item_single_choice, sampleTexts);
        list.setAdapter(adapter);

        // Asks the list to refresh from the adapter. Rows are built lazily through getView as the
        // list lays itself out, so no fonts load until then.
        adapter.notifyDataSetChanged();


        // The row picks the font. The case order must match the order in createItemView and in
        // both click listeners, or the preview would show a different font from the row the user
        // tapped.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions map straight onto sampleTexts indices 0 to 19, one font per row.
                switch (position) {
                    case 0:
                        // createFromAsset resolves the path relative to the assets folder and
                        // builds a new Typeface on every tap, since nothing is cached. A file
                        // missing from assets makes it throw a RuntimeException.
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Casper.ttf");
                        break;
                    case 1:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AlexBrush-Regular.ttf");
                        break;
                    case 2:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/barbatrick.ttf");
                        break;
                    case 3:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BRICK.TTF");
                        break;
                    case 4:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BroadcastTitling.ttf");
                        break;
                    case 5:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/actionj.ttf");
                        break;
                    case 6:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/plasdrip.ttf");
                        break;
                    case 7:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CHLORINR.TTF");
                        break;
                    case 8:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ChopinScript.ttf");
                        break;
                    case 9:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DancingScript-Bold.otf");
                        break;
                    case 10:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/earwig factory rg.ttf");
                        break;
                    case 11:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
                        break;
                    case 12:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/giant tigers.ttf");
                        break;
                    case 13:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/glazkrak.ttf");
                        break;
                    case 14:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GreatVibes-Regular.ttf");
                        break;
                    case 15:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HOMOARAK.TTF");
                        break;
                    case 16:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/If.ttf");
                        break;
                    case 17:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Qarmic sans Abridged.ttf");
                        break;
                    case 18:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lets eat.ttf");
                        break;
                    case 19:
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LittleLordFontleroyNF.ttf");
                        break;

                }
                // previewText is a static field on MyTextActivity and must already be set before
                // any row is tapped. If the row matches no case, the face from the last rendered
                // row is applied.
                MyTextActivity.previewText.setTypeface(typeface);


            }
        });
        // The inflated root is returned unattached, and the fragment framework places it in the
        // container.
        return root;
    }

    /**
     * A non-static inner class, so it reads sampleTexts, writes the fragment's typeface field and
     * calls the fragment's getActivity(). Each row is a title plus a radio button, and the checked
     * state of every radio is driven only by selectedPosition.
     */
    public class FontAdapter extends ArrayAdapter {

        /**
         * Index of the checked row. It starts at 0, so the first row is drawn checked before any
         * pick. createItemView reads it on every redraw, which is how only one radio stays checked
         * at a time.
         */
        int selectedPosition = 0;

        /**
         * Builds one row and attaches its listeners. A fresh row is inflated on each call instead
         * of reusing view, so no radio state or listener carries over from a recycled row. Each
         * row reflects selectedPosition as it stood when the row was drawn.
         */
        View createItemView(final int position, View view, ViewGroup parent) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving it to the ListView to add the row.
            View row = getActivity().getLayoutInflater().inflate(R.layout.layout, parent, false);
            final TextView title = row.findViewById(R.id.check1);
            // The row layout must provide both ids. A null here throws on the setChecked call just
            // below.
            final RadioButton radioButton = row.findViewById(R.id.radiobutton);
            // For example, with selectedPosition at 3, only the row at position 3 is drawn
            // checked, and every other row gets false.
            radioButton.setChecked(position == selectedPosition);
            // The tag holds the row's sample text. Since all entries are equal, every row carries
            // the same tag.
            radioButton.setTag(sampleTexts[position]);
            title.setText(sampleTexts[position]);


            // Uses the same position-to-font mapping as the click paths, applied to the row's own
            // title so each row previews its font. Each case also overwrites the shared typeface
            // field on every render.
            switch (position) {
                case 0:

                    // The asset is reloaded on each render, so a row scrolled back into view loads
                    // its font again.
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Casper.ttf");
                    title.setTypeface(typeface);

                    break;
                case 1:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AlexBrush-Regular.ttf");
                    title.setTypeface(typeface);

                    break;
                case 2:


                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/barbatrick.ttf");
                    title.setTypeface(typeface);

                    break;
                case 3:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BRICK.TTF");
                    title.setTypeface(typeface);

                    break;
                case 4:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BroadcastTitling.ttf");
                    title.setTypeface(typeface);

                    break;
                case 5:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/actionj.ttf");
                    title.setTypeface(typeface);

                    break;
                case 6:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/plasdrip.ttf");
                    title.setTypeface(typeface);

                    break;
                case 7:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CHLORINR.TTF");
                    title.setTypeface(typeface);
                    break;
                case 8:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ChopinScript.ttf");
                    title.setTypeface(typeface);
                    break;
                case 9:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DancingScript-Bold.otf");
                    title.setTypeface(typeface);
                    break;
                case 10:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/earwig factory rg.ttf");
                    title.setTypeface(typeface);
                    break;
                case 11:
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
                    title.setTypeface(typeface);
                    break;
                case 12:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/giant tigers.ttf");
                    title.setTypeface(typeface);
                    break;
                case 13:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/glazkrak.ttf");
                    title.setTypeface(typeface);
                    break;
                case 14:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GreatVibes-Regular.ttf");
                    title.setTypeface(typeface);
                    break;
                case 15:


                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HOMOARAK.TTF");
                    title.setTypeface(typeface);
                    break;
                case 16:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/If.ttf");
                    title.setTypeface(typeface);
                    break;
                case 17:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Qarmic sans Abridged.ttf");
                    title.setTypeface(typeface);
                    break;
                case 18:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lets eat.ttf");
                    title.setTypeface(typeface);
                    break;
                case 19:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LittleLordFontleroyNF.ttf");
                    title.setTypeface(typeface);
                    break;
                case 20:

                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lets eat.ttf");

                    break;


            }


            // Tapping the title text selects the row in the same way as tapping its radio button,
            // except for the color change that the radio path makes.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Clearing and then setting the check forces the radio into the checked state
                    // whatever it held before, so the branch below runs and records this row.
                    radioButton.setChecked(false);
                    radioButton.setChecked(true);

                    if (radioButton.isChecked()) {

                        // Recorded before the redraw at the end, so the next getView pass checks
                        // this row and unchecks the rest.
                        selectedPosition = position;
                        switch (position) {
                            case 0:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Casper.ttf");
                                // The face goes straight to the preview view. The typeface field
                                // keeps it only until the redraw below overwrites the field with
                                // row faces.
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 1:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AlexBrush-Regular.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 2:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/barbatrick.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 3:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BRICK.TTF");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 4:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BroadcastTitling.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 5:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/actionj.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 6:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/plasdrip.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 7:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CHLORINR.TTF");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 8:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ChopinScript.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 9:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DancingScript-Bold.otf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 10:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/earwig factory rg.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 11:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 12:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/giant tigers.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 13:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/glazkrak.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 14:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GreatVibes-Regular.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 15:


                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HOMOARAK.TTF");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 16:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/If.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 17:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Qarmic sans Abridged.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 18:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lets eat.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 19:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LittleLordFontleroyNF.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 20:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lets eat.ttf");

                                break;


                        }
                    } else {
                        selectedPosition = 0;
                    }
                    // Redraws the visible rows. Each one calls createItemView, which rechecks the
                    // radios from selectedPosition and reloads each row's font, while the preview
                    // keeps the face applied above. For example, tapping row 5 sets
                    // selectedPosition to 5 and the preview face, then the redraw shows row 5
                    // checked and row 0 unchecked.
                    notifyDataSetChanged();
                }


            });


            // A click on a RadioButton checks it and does not uncheck an already checked one, so
            // isChecked is true by the time this listener runs on a normal tap.
            radioButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    if (radioButton.isChecked()) {
                        // Stored before notifyDataSetChanged. Without it, the redraw would move
                        // the check back to the previously selected row and clear this one.
                        selectedPosition = position;
                        // Only this path sets the text color. The title and list-item paths change
                        // the face alone, so picking by radio also resets the preview color to
                        // white.
                        MyTextActivity.previewText.setTextColor(Color.WHITE);
                        // Keep these cases in the same order as onItemClick, createItemView and
                        // the title listener.
                        switch (position) {
                            case 0:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Casper.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 1:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AlexBrush-Regular.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 2:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/barbatrick.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 3:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BRICK.TTF");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 4:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BroadcastTitling.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 5:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/actionj.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 6:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/plasdrip.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);

                                break;
                            case 7:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/CHLORINR.TTF");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 8:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ChopinScript.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 9:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DancingScript-Bold.otf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 10:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/earwig factory rg.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 11:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 12:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/giant tigers.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 13:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/glazkrak.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 14:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GreatVibes-Regular.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 15:


                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HOMOARAK.TTF");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 16:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/If.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 17:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Qarmic sans Abridged.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 18:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lets eat.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 19:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LittleLordFontleroyNF.ttf");
                                MyTextActivity.previewText.setTypeface(typeface);
                                break;
                            case 20:
                                typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lets eat.ttf");

                                break;


                        }

                    } else selectedPosition = 0;
                    // This is the same redraw as in the title path. Each row's radio is its own
                    // widget rather than part of a RadioGroup, so only this redraw unchecks the
                    // row picked before.
                    notifyDataSetChanged();
                }
            });

            return row;

        }

        /**
         * objects becomes the adapter's backing list, so getCount equals sampleTexts.length, which
         * is 20 rows.
         */
        FontAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        /**
         * Routed to the same builder, so a dropdown host would show the same font rows and
         * listeners as the list.
         */
        @Override

        public View getDropDownView(int position, View view, ViewGroup viewGroup) {
            return createItemView(position, view, viewGroup);
        }

        /**
         * The ListView calls this for every visible row and again after each notifyDataSetChanged.
         * All row construction is delegated to createItemView, so the list and the dropdown share
         * one builder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }
    }
}
