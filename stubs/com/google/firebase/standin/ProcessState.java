// Part of the Firebase stand-ins, no Firebase class: holds one stand-in's state for the running
// process. The state belongs to the app's Application (ActivityThread.currentApplication(), read
// by reflection, as the stand-ins' getInstance() take no Context and Robolectric creates no
// manifest ContentProvider to hand one over); when a different Application appears (under
// Robolectric each test gets a new one) the state is made afresh, so every test starts like a new
// process.
package com.google.firebase.standin;

import android.content.Context;

public abstract class ProcessState<T> {

    private Context owner;
    private T state;

    /** The running app's Application. */
    public static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
    }

    /** Makes the state a new process starts with. */
    protected abstract T create();

    public synchronized T get() {
        Context application = application();
        if (state == null || application != owner) {
            owner = application;
            state = create();
        }
        return state;
    }
}
