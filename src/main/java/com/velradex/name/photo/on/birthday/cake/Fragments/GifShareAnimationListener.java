/*
 * Opens the share screen for the GIF tile whose bounce animation has just ended. The listener
 * keeps the fragment and the tapped holder, and when the animation ends it sends the launch
 * through the app's interstitial step. The launch intent carries the chosen Media, the fragment's
 * whole list and a one-based position. It is started for a result that
 * GifFragment.onActivityResult handles.
 */
package com.velradex.name.photo.on.birthday.cake.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.velradex.name.photo.on.birthday.cake.activity.MyShareActivity;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;

class GifShareAnimationListener implements Animation.AnimationListener {

    private final GifFragment.GifAdapter.GifViewHolder viewHolder;

    private final GifFragment fragment;

    GifShareAnimationListener(GifFragment fragment, GifFragment.GifAdapter.GifViewHolder viewHolder) {
        this.fragment = fragment;
        this.viewHolder = viewHolder;
    }

    /**
     * The holder's position is read at launch time, not tap time; for example, adapter position 2
     * is sent as "position" 3. If the holder has no position (-1), get throws, the exception is
     * only printed, and nothing opens.
     */
    private void startShareActivity(GifFragment.GifAdapter.GifViewHolder viewHolder) {
        try {
            Intent myIntent = new Intent(fragment.contextRef.get(), MyShareActivity.class);
            Bundle screenNameOptionsBundle = new Bundle();
            screenNameOptionsBundle.putParcelable("media_object", fragment.mediaList.get(viewHolder.getAdapterPosition()));
            // Passes the fragment's live list, so the receiving screen gets every loaded item in
            // the current grid order.
            screenNameOptionsBundle.putParcelableArrayList("media_object_paths", fragment.mediaList);
            myIntent.putExtra("isFrom", false);
            myIntent.putExtra("position", viewHolder.getAdapterPosition() + 1);
            myIntent.putExtras(screenNameOptionsBundle);
            fragment.startActivityForResult(myIntent, 12345);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The launch goes through the interstitial step; with no ad ready it runs at once.
        NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(() -> startShareActivity(viewHolder), 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
