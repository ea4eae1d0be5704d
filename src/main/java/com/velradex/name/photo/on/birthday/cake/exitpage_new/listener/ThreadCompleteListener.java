package com.velradex.name.photo.on.birthday.cake.exitpage_new.listener;

/**
 * Told by AdsSyncThread when it has written an ads file.
 */
public interface ThreadCompleteListener {

    /**
     * The main-screen ads file is written.
     */
    void notifyOfMainThreadComplete();

    /**
     * The exit-screen ads file is written.
     */
    void notifyOfExitThreadComplete();
}
