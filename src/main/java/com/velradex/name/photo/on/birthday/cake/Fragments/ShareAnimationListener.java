/*
 * Opens the share screen for a tapped creation once its bounce animation ends. onAnimationEnd asks
 * the application's ads manager to show an interstitial and passes openShareActivity as the
 * callback. That callback builds an intent with the tapped item, the whole mediaList and a
 * position, then starts it for result with the request code that CreationFragment.onActivityResult
 * checks.
 */
package com.velradex.name.photo.on.birthday.cake.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.velradex.name.photo.on.birthday.cake.activity.MyShareActivity;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;

class ShareAnimationListener implements Animation.AnimationListener {
    final CreationFragment fragment;
    final CreationFragment.CreationAdapter.CreationViewHolder viewHolder;

    ShareAnimationListener(CreationFragment fragment, CreationFragment.CreationAdapter.CreationViewHolder viewHolder) {
        this.fragment = fragment;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(() -> openShareActivity(viewHolder), 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private void openShareActivity(CreationFragment.CreationAdapter.CreationViewHolder holder) {
        try {
            Intent i = new Intent(fragment.contextRef.get(), MyShareActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("media_object", fragment.mediaList.get(holder.getAdapterPosition()));
            b.putParcelableArrayList("media_object_paths", fragment.mediaList);
            i.putExtra("isFrom", false);
            // The position is sent 1-based: adapter position 0 goes out as 1.
            i.putExtra("position", holder.getAdapterPosition() + 1);
            i.putExtras(b);
            fragment.startActivityForResult(i, 12345);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
