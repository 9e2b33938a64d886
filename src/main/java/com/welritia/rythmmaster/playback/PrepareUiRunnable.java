/*
 * Hides the play icon on the page, reached through the PrepareRunnable that created it.
 */
package com.welritia.rythmmaster.playback;

class PrepareUiRunnable implements Runnable {
    final PrepareRunnable outer;

    PrepareUiRunnable(PrepareRunnable prepareRunnable) {
        this.outer = prepareRunnable;
    }

    @Override
    public void run() {
        outer.host.hidePlayIcon();
    }
}
