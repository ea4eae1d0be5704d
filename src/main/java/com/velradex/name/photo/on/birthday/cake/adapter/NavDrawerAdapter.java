/*
 * Fills navigation drawer rows from a list of NavDrawerItem. It inflates nav_drawer_row for each
 * row and sets its title text and icon background from the item at that position.
 */
package com.velradex.name.photo.on.birthday.cake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.name.photo.on.birthday.cake.R;

import java.util.Collections;
import java.util.List;

import model.NavDrawerItem;

/**
 * Binds NavDrawerItem rows to a title and an icon background.
 */
public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavDrawerViewHolder> {
    /**
     * Starts empty, but the constructor replaces it with data, which must not be null because
     * getItemCount calls size on it.
     */
    List<NavDrawerItem> items = Collections.emptyList();
    private LayoutInflater inflater;

    public NavDrawerAdapter(Context context, List<NavDrawerItem> data) {
        inflater = LayoutInflater.from(context);
        this.items = data;
    }

    @Override
    public NavDrawerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, viewGroup, false);
        return new NavDrawerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavDrawerViewHolder holder, int position) {
        NavDrawerItem current = items.get(position);
        holder.title.setText(current.getTitle());
        // The icon is set as a background resource, so it is stretched to the view's bounds
        // instead of using the view's scaling.
        holder.icon.setBackgroundResource(current.getIconRes());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NavDrawerViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public NavDrawerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.imaged);
        }
    }

}
