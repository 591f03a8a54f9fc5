/*
 * Process-wide holder for one CameraManager, created by initVRCameraManager, which falls back to
 * the system camera service when given null. getVRCameraManager returns null before the first
 * init. Each init replaces the previous instance.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.hardware.camera2.CameraManager;

public final class VRClientCameraManager {

    private static VRClientCameraManager sInstance;

    private final CameraManager mCameraManager;

    private VRClientCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
    }

    public static void initVRCameraManager(Context context, CameraManager cameraManager) {
        sInstance = new VRClientCameraManager(cameraManager != null
                ? cameraManager : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE));
    }

    public static VRClientCameraManager getVRCameraManager() {
        return sInstance;
    }

    public native void initCameraResource();

    public native void onServiceConnected();
}
