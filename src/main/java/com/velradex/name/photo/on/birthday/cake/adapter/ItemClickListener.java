/*
 * Starts the adapter's shared bounce on the tapped card and registers an ItemAnimationListener, so
 * the callback fires when the bounce ends.
 */
package com.velradex.name.photo.on.birthday.cake.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final BgViewRecyclerAdapter.BgViewHolder holder;
    final int position;
    final BgViewRecyclerAdapter adapter;

    ItemClickListener(BgViewRecyclerAdapter adapter, BgViewRecyclerAdapter.BgViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.card.startAnimation(adapter.bounceAnimation);
        // The Animation is shared, so each click replaces the listener and only the last tapped
        // item is reported.
        adapter.bounceAnimation.setAnimationListener(new ItemAnimationListener(this));
    }

}
