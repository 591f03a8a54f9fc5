/*
 * Keeps the VRCompositor handed in at construction in a final field.
 */
package com.htc.vr.sdk;

import com.htc.vr.core.VRCompositor;

public class DoubleWideRenderer {

    private final VRCompositor mCompositor;

    public DoubleWideRenderer(VRCompositor compositor) {
        mCompositor = compositor;
    }
}
