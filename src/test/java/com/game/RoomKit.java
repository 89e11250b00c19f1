package com.game;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midalor.stub.Backend;
import com.midalor.stub.RoomApi;

/** For the room tests: a machine's JSON as the hall hands it on, and presses on buttons. */
public final class RoomKit {
    private RoomKit() {
    }

    /** What doll_findMachineById.do answers the hall, which it passes on to the room. */
    public static String roomJson(RoomApi.Machine m, Backend.User u) {
        return Backend.json(RoomApi.machineJson(u, m));
    }

    /**
     * Presses the view, holds it and lets go; the events carry the hold. wallClock: also wait in
     * real time, for screens that time a press with System.currentTimeMillis.
     */
    public static void press(View v, long holdMs, boolean wallClock) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (wallClock) Thread.sleep(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
