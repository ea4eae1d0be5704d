/*
 * Runs the delayed retry that ContinueClickListener posts. It requests the listener's single
 * permission from its activity under code 33, which MyMarshmallow's result handler treats as a
 * single request.
 */
package com.velradex.name.photo.on.birthday.cake.Marshmallow;

import androidx.core.app.ActivityCompat;

class RetryRequestRunnable implements Runnable {
    final ContinueClickListener clickListener;

    RetryRequestRunnable(ContinueClickListener continueClickListener) {

        this.clickListener = continueClickListener;
    }

    @Override
    public void run() {
        ActivityCompat.requestPermissions(clickListener.activity, new String[]{clickListener.permission}, 33);
    }
}
