/*
 * Completes an item tap once the bounce ends. It calls the adapter's Context back through the
 * interface for its list type, passing the position the ItemClickListener captured.
 */
package com.velradex.name.photo.on.birthday.cake.adapter;

import android.view.animation.Animation;

class ItemAnimationListener implements Animation.AnimationListener {
    final ItemClickListener clickListener;

    ItemAnimationListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The Context must implement the interface for the list type, or the cast throws
        // ClassCastException; CREATIONS and other types do nothing.
        switch (clickListener.adapter.listType) {
            case BG:
                ((BgViewRecyclerAdapter.OnBgItemClicked) clickListener.adapter.context)
                        .onBgItemClick(clickListener.position, clickListener.holder.image);
                break;
            case STICKERS:
                ((BgViewRecyclerAdapter.OnStickerClicked) clickListener.adapter.context)
                        .onStickerItemClick(clickListener.position);
                break;
            // SHAPES and FRAME_SHAPES both report through onShapeClick.
            case SHAPES:
                ((BgViewRecyclerAdapter.OnShapeClicked) clickListener.adapter.context)
                        .onShapeClick(clickListener.position);
                break;
            case FRAME_SHAPES:
                ((BgViewRecyclerAdapter.OnShapeClicked) clickListener.adapter.context)
                        .onShapeClick(clickListener.position);
                break;
            default:
                break;
        }
    }
}
