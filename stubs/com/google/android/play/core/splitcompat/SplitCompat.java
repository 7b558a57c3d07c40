// Stand-in for Play feature delivery's SplitCompat (com.google.android.play.core.splitcompat).
// This app is built as a single APK, so every module's code and resources are already in the
// context: install() has nothing to add and reports success.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public class SplitCompat {

    private SplitCompat() {
    }

    public static boolean install(Context context) {
        return true;
    }
}
