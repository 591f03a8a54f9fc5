/*
 * Adds nothing to VRPlatform. VRTest expects VR to choose it when nativeIsSupportSvr returns true
 * and no remote compositor is set.
 */
package com.htc.vr.sdk.svrvrplatform;

import android.app.Activity;

import com.htc.vr.sdk.VRActivityDecorator;
import com.htc.vr.sdk.VRPlatform;

public class SvrVRPlatform extends VRPlatform {

    public SvrVRPlatform(Activity activity, VRActivityDecorator decorator) {
        super(activity, decorator);
    }
}
