package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velradex.name.photo.on.birthday.cake.R;

import java.io.File;
import java.util.List;

/**
 * List of the photo folders for the narrow column beside the grid: each row shows the folder's
 * cover with its name and photo count below; the row at selectedFolder is drawn in the accent colour.
 */
public class FolderAdapter extends BaseAdapter {
    /**
     * Index of the folder shown in the grid. Static, so the activity resets it on each new screen.
     */
    public static int selectedFolder = 0;

    private Context context;
    private List<PhotoFolder> folders;
    private int coverSize;
    private int spacing;

    /**
     * folders is shared with the caller, which refills it in place and then notifies this adapter.
     */
    public FolderAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
        float density = context.getResources().getDisplayMetrics().density;
        // The cover is 80 dp high and the padding is 8 dp. At density 3 that is 240 px and 24 px.
        this.coverSize = Math.round(80 * density);
        this.spacing = Math.round(8 * density);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across a refill of folders.
        return position;
    }

    /**
     * Rows are built in code (a cover image and a text under it) and reused through the view tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            row.setPadding(spacing, spacing, spacing, spacing);
            holder = new FolderViewHolder();
            holder.cover = new ImageView(context);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover takes the full row width at a fixed height, and is centre-cropped into it.
            row.addView(holder.cover, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, coverSize));
            holder.name = new TextView(context);
            holder.name.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.name.setMaxLines(2);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(holder.name, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only rows built here are ever handed back, so the cast in the else branch always
            // finds a FolderViewHolder.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        PhotoFolder folder = folders.get(position);
        // Shows, for example, "Camera (42)". The count is the live list's size, so a newly added
        // photo shows at the next bind.
        holder.name.setText(folder.getName() + " (" + folder.getPhotos().size() + ")");
        // Rows are recycled, so both branches set the colour and typeface. Otherwise a reused row
        // would keep the bold accent look of the folder it showed before.
        if (position == selectedFolder) {
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.name.setTypeface(null, Typeface.BOLD);
        } else {
            holder.name.setTextColor(Color.BLACK);
            holder.name.setTypeface(null, Typeface.NORMAL);
        }
        // An empty folder (the "all photos" folder of an empty gallery) has no cover.
        if (folder.getCoverPath() != null) {
            Glide.with(context)
                    .load(new File(folder.getCoverPath()))
                    .centerCrop()
                    .into(holder.cover);
        } else {
            // Clears a recycled row's image so the previous folder's cover is not shown under this
            // name.
            holder.cover.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * The views of one row.
     */
    static class FolderViewHolder {
        ImageView cover;
        TextView name;
    }
}
