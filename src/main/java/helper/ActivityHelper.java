package helper;

import android.app.Activity;

/**
 * Made by a screen with itself; it keeps the screen it was made for.
 */
public class ActivityHelper {

    /**
     * Holds the screen strongly, so the helper must not outlive it.
     */
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
