/*
 * Turns the activity pause and resume callbacks into app-level foreground and background events
 * for registered listeners. A resume marks the app foreground at once and cancels any pending
 * check. A pause posts a delayed check, and that check reports background only if the app is still
 * paused and was still foreground. As a result, switching between the app's own activities reports
 * nothing.
 */
package com.midalor.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the front (an activity resumes while none was) and when
 * it goes to the back (no activity resumed again within half a second of a pause). It watches
 * the Application's activities from the first get().
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final long CHECK_DELAY = 500;
    /**
     * There is a single instance, created and registered with the Application on the first get and
     * kept for the life of the process.
     */
    private static ForegroundCallbacks instance;

    /**
     * A copy-on-write list lets a listener add or remove listeners while the others are being
     * notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The check is posted to the main thread, the same thread on which the lifecycle callbacks
     * run, so the flags are only touched there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground = false;
    /**
     * This starts as true, so nothing is resumed until the first onActivityResumed arrives.
     */
    private boolean paused = true;
    private Runnable check;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * The method is synchronized so that two first calls cannot register two instances.
     */
    public static synchronized ForegroundCallbacks get(Context context) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Foreground starts as false, so the first resume after get always fires
        // onBecameForeground.
        boolean wasBackground = !foreground;
        foreground = true;
        // Activity A pausing at 0 ms and B resuming at 120 ms removes A's check, so no background
        // event is sent and, since foreground is still true, no foreground event either.
        if (check != null) handler.removeCallbacks(check);
        if (wasBackground) {
            for (Listener l : listeners) l.onBecameForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) handler.removeCallbacks(check);
        // Each pause replaces the stored check, so only the check from the last pause can run, 500
        // ms after it.
        handler.postDelayed(check = () -> {
            // Requiring foreground as well keeps the background event from firing twice without a
            // foreground event between them.
            if (foreground && paused) {
                foreground = false;
                for (Listener l : listeners) l.onBecameBackground();
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
