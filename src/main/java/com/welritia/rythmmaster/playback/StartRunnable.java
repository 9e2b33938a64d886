/*
 * Hides the page's list layout and left pair, reaching the page through the PrepareRecordRunnable
 * that created it.
 */
package com.welritia.rythmmaster.playback;

class StartRunnable implements Runnable {
    final PrepareRecordRunnable outer;

    StartRunnable(PrepareRecordRunnable prepareRecordRunnable) {
        this.outer = prepareRecordRunnable;
    }

    @Override
    public void run() {
        outer.host.hideListLayout();
        outer.host.hideLeftPair();
    }
}
