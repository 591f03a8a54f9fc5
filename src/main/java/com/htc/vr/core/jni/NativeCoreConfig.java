/*
 * Single-instance enum whose only method, prepare, is implemented natively.
 */
package com.htc.vr.core.jni;

import android.content.Context;

public enum NativeCoreConfig {
    INSTANCE;

    public native void prepare(Context context);
}
