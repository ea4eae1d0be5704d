/*
 * Handles Continue on the rationale dialog. It dismisses the dialog, then posts a
 * RetryRequestRunnable 100 ms later on a new Handler to request the stored permission again. The
 * finally block posts the request even if dismissing throws.
 */
package com.velradex.name.photo.on.birthday.cake.Marshmallow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class ContinueClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;
    final String permission;

    ContinueClickListener(Dialog dialog, Activity activity, String permission) {

        this.dialog = dialog;
        this.activity = activity;
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        try {
            this.dialog.dismiss();
        } finally {
            new Handler().postDelayed(new RetryRequestRunnable(this), 100);
        }
    }
}
