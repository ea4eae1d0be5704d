/*
 * Runs the delayed part of a direct delete in MyShareActivity. When its countdown ends, it
 * refreshes the adapter from the already shortened mediaList and moves the pager to targetIndex if
 * the list emptied. It then updates the indicator count, schedules the screen to finish when
 * nothing is left, closes the success dialog and shows a toast.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.velradex.name.photo.on.birthday.cake.R;

class DeleteCountdownTimer extends CountDownTimer {
    final MyShareActivity activity;
    final boolean isEmpty;
    final int targetIndex;

    DeleteCountdownTimer(final MyShareActivity activity, final long millisInFuture, final long countDownInterval, final boolean isEmpty, final int targetIndex) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.isEmpty = isEmpty;
        this.targetIndex = targetIndex;
    }

    /**
     * Ticks are ignored, so millisInFuture acts only as the delay before onFinish.
     */
    @Override
    public void onTick(final long l) {

    }


    @Override
    public void onFinish() {
        // An exception at any step is printed, and the steps after it are skipped.
        try {
            activity.adapter.updateItems(activity.mediaList);
            if (isEmpty) {
                activity.viewPager.setCurrentItem(targetIndex);
            }
            activity.indicator.setCount(activity.viewPager.getIndicatorCount());
            if (activity.mediaList.size() == 0) {
                activity.finishAfterDelay();
            }
            activity.messageDialog.dismiss();
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
