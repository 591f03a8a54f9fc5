/*
 * A VRPlatform that also keeps the VRAndroidContext. VRTest expects it when Svr support is absent,
 * or when persist.vr.remote_compositor is true.
 */
package com.htc.vr.sdk.wvrvrplatform;

import android.app.Activity;

import com.htc.vr.sdk.VRActivityDecorator;
import com.htc.vr.sdk.VRAndroidContext;
import com.htc.vr.sdk.VRPlatform;

public class WvrVRPlatform extends VRPlatform {

    private final VRAndroidContext mVRContext;

    public WvrVRPlatform(Activity activity, VRActivityDecorator decorator,
            VRAndroidContext context) {
        super(activity, decorator);
        mVRContext = context;
    }
}
