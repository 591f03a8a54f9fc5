/*
 * Reads two boolean system properties once, when an instance is built, and each defaults to false
 * when unset. Later property changes are not seen by an existing instance, because both fields are
 * final.
 */
package com.htc.vr.core;

import android.os.SystemProperties;

public class VRClientConfiguration {

    private final boolean mUseRemoteCompositor =
            SystemProperties.getBoolean("persist.vr.remote_compositor", false);
    private final boolean mUseRemoteCamera =
            SystemProperties.getBoolean("persist.vr.remote_camera", false);

    public boolean getUseRemoteCompositor() {
        return mUseRemoteCompositor;
    }

    public boolean getUseRemoteCamera() {
        return mUseRemoteCamera;
    }
}
