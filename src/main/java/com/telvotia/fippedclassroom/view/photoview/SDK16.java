package com.telvotia.fippedclassroom.view.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Keeps the call to View.postOnAnimation(), which needs API level 16,
 * in a class of its own.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
