/*
 * Loops the rating dialog's hand demo. Each time the hand animation ends while the user still has
 * no rating, it fills ExitActivity's rating bar to five stars and hides the hand. 800 ms later, on
 * the activity's shared handler, it clears the bar and replays the hand, which ends and repeats.
 */
package com.velradex.name.photo.on.birthday.cake.exitpage_new;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class HandAnimationListener implements Animation.AnimationListener {
    final ExitActivity activity;

    HandAnimationListener(ExitActivity activity) {
        this.activity = activity;
    }

    private void resetHandAnimation() {
        this.activity.ratingBar.setRating(0.0F);
        this.activity.handImageView.startAnimation(this.activity.handAnimation);
        this.activity.handImageView.setVisibility(View.VISIBLE);
    }

    public void onAnimationEnd(Animation animation) {
        try {
            // The loop stops once rating is nonzero; resetRateDialog also removes a pending
            // restart from the shared handler.
            if (this.activity.rating == 0.0F) {
                this.activity.ratingBar.getAnimationBuilder().setRepeatCount(0).setInterpolator(new LinearInterpolator()).setRatingTarget(5.0F).start();
                this.activity.handImageView.setVisibility(View.INVISIBLE);
                this.activity.handler.postDelayed(() -> resetHandAnimation(), 800);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation) {}
}
