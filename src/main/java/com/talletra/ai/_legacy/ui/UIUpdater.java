package com.talletra.ai._legacy.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs an update Runnable on the main thread, either repeatedly every UPDATE_INTERVAL ms via
 * startUpdates() or once on request, where remoteUpdate() coalesces and throttles requests.
 */
public class UIUpdater {
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable updater;
    private Runnable mStatusChecker;
    private int UPDATE_INTERVAL = 2000;
    private AtomicBoolean updatePosted = new AtomicBoolean(false);
    private long lastUpdateTimeInMillis = 0;
    public Runnable updateOnceRunnable;


    public UIUpdater() {
        updateOnceRunnable = () -> updateOnce();
    }


    /**
     * Creates a UIUpdater object, that can be used to
     * perform UIUpdates on a specified time interval.
     *
     * @param updater The runnable that performs the update
     */
    public UIUpdater(final Runnable updater) {
        updateOnceRunnable = () -> updateOnce();
        this.updater = updater;
        mStatusChecker = new Runnable() {
            // The first run only schedules the next one, so startUpdates() does not call the
            // updater immediately; the first update happens UPDATE_INTERVAL ms later.
            private boolean firstRun = true;

            @Override
            public void run() {
                if (!firstRun) {
                    updater.run();
                }
                firstRun = false;
                // Reschedules itself until stopUpdates() removes the pending callback. The field
                // is read on every run, so an interval set after construction still applies.
                mHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        };
    }

    /**
     * Creates a UIUpdater object, that can be used to
     * perform UIUpdates on a specified time interval.
     *
     * @param updater          The runnable that performs the update
     * @param uiUpdateInterval The interval over which the UIUpdater
     *                         will update
     */
    public UIUpdater(final Runnable updater,
                     final int uiUpdateInterval) {
        this(updater);
        UPDATE_INTERVAL = uiUpdateInterval;
    }

    /**
     * This will force launching an update immediately, even if an update is already pending.
     */
    public void forceRemoteUpdate() {
        updatePosted.set(false);
        mHandler.post(updateOnceRunnable);
    }


    /**
     * Runs the given runnable on the main thread.
     */
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Run the original update at some point in the future.
     */
    public void remoteUpdate() {
        // Only one updateOnce is pending at a time. Further calls are dropped until updateOnce()
        // clears the flag.
        if (updatePosted.compareAndSet(false, true)) {
            long now = System.currentTimeMillis();
            // Throttles updates to one per 1000 ms. For example, if the last update ran at t=0 and
            // a call comes at t=300, the update is delayed by 700 and the recorded time becomes
            // 1000.
            if (now - lastUpdateTimeInMillis >= 1000) {
                mHandler.post(updateOnceRunnable);
                lastUpdateTimeInMillis = now;
            } else {
                mHandler.postDelayed(updateOnceRunnable, 1000 - (now - lastUpdateTimeInMillis));
                // Record the time at which the delayed update will run
                lastUpdateTimeInMillis = now + 1000 - (now - lastUpdateTimeInMillis);
            }
        }
    }

    /**
     * Starts repeating updates
     */
    public synchronized void startUpdates() {
        mStatusChecker.run();
    }

    /**
     * Stops repeating updates
     */
    public synchronized void stopUpdates() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    public void updateOnce() {
        // The flag is cleared before running, so a request made while the updater runs schedules a
        // new update.
        updatePosted.set(false);
        updater.run();
    }

}
