/*
 * Holds a weak reference to a context and its application context as a fallback; a null context
 * leaves both fields null.
 */
package com.proxy.ad.request;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class ContextHolder {

    Context appContext;
    WeakReference<Context> contextRef;

    public ContextHolder(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
            appContext = context.getApplicationContext();
        }
    }

}
