/*
 * Mutable holder for the VR services of one client. The client configuration is fixed at
 * construction. Every other service is filled in by its setter, in any order, and stays null until
 * then. Only the compositor manager, camera manager and dex manager can be read back.
 */
package com.htc.vr.sdk;

import android.hardware.camera2.CameraManager;

import com.htc.vr.core.VRAssetManager;
import com.htc.vr.core.VRClientConfiguration;
import com.htc.vr.core.VRCompositor;
import com.htc.vr.core.VRCompositorManager;

public class VRAndroidContext {

    /**
     * Final and never null-checked; getClientConfiguration returns exactly what the constructor
     * received.
     */
    private final VRClientConfiguration mClientConfiguration;
    private VRCompositor mCompositor;
    private DoubleWideRenderer mDoubleWideRenderer;
    private VRCompositorManager mCompositorManager;
    private CameraManager mCameraManager;
    private VRAssetManager mAssetManager;
    private DexManager mDexManager;

    public VRAndroidContext(VRClientConfiguration clientConfiguration) {
        mClientConfiguration = clientConfiguration;
    }

    public VRClientConfiguration getClientConfiguration() {
        return mClientConfiguration;
    }

    public void setCompositor(VRCompositor compositor) {
        mCompositor = compositor;
    }

    public void setDoubleWideRenderer(DoubleWideRenderer doubleWideRenderer) {
        mDoubleWideRenderer = doubleWideRenderer;
    }

    /**
     * Null until setCompositorManager runs, so a caller must not assume it has been set.
     */
    public VRCompositorManager getCompositorManager() {
        return mCompositorManager;
    }

    public void setCompositorManager(VRCompositorManager compositorManager) {
        mCompositorManager = compositorManager;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    public void setCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
    }

    public void setAssetManager(VRAssetManager assetManager) {
        mAssetManager = assetManager;
    }

    /**
     * Null until setDexManager runs.
     */
    public DexManager getDexManager() {
        return mDexManager;
    }

    public void setDexManager(DexManager dexManager) {
        mDexManager = dexManager;
    }
}
