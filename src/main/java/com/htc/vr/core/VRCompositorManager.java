/*
 * Lets a caller register a Listener that is told when a compositor becomes available or
 * unavailable.
 */
package com.htc.vr.core;

public interface VRCompositorManager {

    interface Listener {
        void onCompositorAvailable(VRCompositor compositor);
        void onCompositorUnavailable(VRCompositor compositor);
    }

    void subscribeListener(Listener listener);
}
