package com.valrera.android.xsbusi.service;

import android.os.SystemClock;

import com.valrera.android.xsbusi.module.BaseRespBean;

/**
 * Keeps the server clock as an offset from the device clock. It fetches nothing of its own: every
 * server answer's timeStamp feeds syncServerTime.
 */
public class TimeService extends BaseService<BaseRespBean> {

    private long offset;
    private long pauseWallTime;
    private long pauseElapsedTime;

    @Override
    protected boolean isExpired() {
        return false;
    }

    /**
     * 0 (a missing timeStamp) is ignored.
     */
    public void syncServerTime(long timeStamp) {
        if (timeStamp > 0) {
            offset = timeStamp - System.currentTimeMillis();
        }
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }

    public void onGameTimePause() {
        pauseWallTime = System.currentTimeMillis();
        pauseElapsedTime = SystemClock.elapsedRealtime();
    }

    /**
     * If the device clock was changed while the game was in background, the offset is moved by the
     * same amount, so getCurrentTime keeps following the server clock.
     */
    public void onGameTimeResume() {
        if (pauseWallTime > 0) {
            long wallPassed = System.currentTimeMillis() - pauseWallTime;
            long realPassed = SystemClock.elapsedRealtime() - pauseElapsedTime;
            offset -= wallPassed - realPassed;
            pauseWallTime = 0;
        }
    }
}
