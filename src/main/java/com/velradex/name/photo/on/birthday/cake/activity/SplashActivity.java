/*
 * Shows the splash layout and polls once a second on a Timer, deciding on the UI thread when to
 * open LauncherActivity. When ads are enabled, onCreate starts the content loader and the poll
 * waits for it. A loaded ad is shown at once; otherwise showAndContinue is called anyway at the
 * sixth tick. Without ads, or without a network, the launcher opens at the second tick. onPause
 * cancels the timer and onResume schedules a new one, while timerTicks keeps counting across the
 * pause.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;

import network.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

// Splash screen that checks once a second whether the launcher can be opened.
public class SplashActivity extends AppCompatActivity {

    private Timer timer = new Timer();                                  // Ticks once a second while waiting
    private boolean paused;                                             // Set once the activity was paused
    private int timerTicks = 0;                                         // Seconds passed

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts here, before the first tick, so the ad has the whole waiting time to
        // arrive.
        if (NamePhotoBirthdayCakeApplication.getInstance().getAdSettings().isAdEnabled()) {
            NamePhotoBirthdayCakeApplication.getInstance().getContentLoader().initialize();
            if (NamePhotoBirthdayCakeApplication.getInstance().getContentLoader().needsLoading())
                NamePhotoBirthdayCakeApplication.getInstance().getContentLoader().load();
        }

        setContentView(R.layout.activity_splash);

        // Prepare and start timer to wait for the app start
        try {
            // The first tick fires at once and then one follows every 1000 ms; because the tick at
            // time zero already counts, tick two comes about one second after start.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimerTick();
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only after a pause; on the first resume the timer from onCreate is already
        // running.
        if (paused) {
            try {
                if (timer != null) {
                    // A cancelled java.util.Timer refuses new tasks, so a new one is made before
                    // scheduling; once timer was set to null after the launcher opened, nothing is
                    // rescheduled.
                    timer = new Timer();
                }
                if (timer != null) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            onTimerTick();
                        }
                    }, 0, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Tells onResume to restart the timer; the flag is never cleared.
            paused = true;
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Decides on each tick whether to open the launcher.
    private void checkLaunchCondition() {
        if (NamePhotoBirthdayCakeApplication.getInstance().getAdSettings().isAdEnabled()) {
            // If network is connected
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // A loaded ad stops the timer and is shown; the launcher follows once it closes.
                if (NamePhotoBirthdayCakeApplication.getInstance().getContentLoader().isLoaded()) {
                    NamePhotoBirthdayCakeApplication.getInstance().getContentLoader().showAndContinue(
                            this::launchLauncher, 0);
                    // Cancel timer
                    try {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timer != null) {
                            timer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (timerTicks >= 6) {
                    // Cancel timer and continue to the launcher afterwards
                    try {
                        // Reached at the sixth tick, about five seconds after start, when no ad
                        // has loaded; the timer stops first so later ticks cannot repeat the call.
                        if (timer != null)
                            timer.cancel();
                        if (timer != null)
                            timer = null;
                        NamePhotoBirthdayCakeApplication.getInstance().getContentLoader().showAndContinue(
                                this::launchLauncher, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Launch normally
                try {
                    // Two ticks, about one second, is the shortest splash when there is no
                    // network.
                    if (timerTicks >= 2) {
                        // Cancel timer
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        launchLauncher();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // The same one-second wait as the no-network case, used when ads are disabled.
                if (timerTicks >= 2) {
                    // Cancel timer
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    launchLauncher();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts LauncherActivity and finishes the splash 2000 ms later on the main looper, so the
     * splash stays behind the launcher during that delay.
     */
    private void launchLauncher() {
        try {
            Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
            startActivity(intent);

            new Handler(Looper.getMainLooper()).postDelayed(this::finish, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called by the timer once a second
    private void onTimerTick() {
        try {
            // Incremented on the Timer's own thread; the check is posted to the UI thread because
            // it starts activities and shows content.
            timerTicks++;
            runOnUiThread(this::checkLaunchCondition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
