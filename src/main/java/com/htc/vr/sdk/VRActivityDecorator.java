/*
 * Two-way contract between the SDK and the VR runtime. The SDK drives the lifecycle methods and
 * asks for the compositor, camera, assets, plug-in binders, controller models and config. The
 * runtime calls back through the Listener handed over with setListener.
 */
package com.htc.vr.sdk;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

import com.htc.vr.core.IVRAssetManager;
import com.htc.vr.core.VRCompositorManager;

public interface VRActivityDecorator {

    interface Listener {
        void onFinishActivity();
        void onServerReady(boolean connected);
        void onConnected();
        void onRequestScreenshot(int flag);
        /**
         * VRTest expects onStopScreenRecord to return true even when no recording is running, and
         * onStartScreenRecord to return true after starting.
         */
        boolean onStartScreenRecord(Surface surface, int flag);
        boolean onStopScreenRecord();
        void onConfigChanged(Bundle config);
        void onNativeReady();
    }

    void setListener(Listener listener);

    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();

    /**
     * In VRActivityComplexDecorator these five calls reach the runtime without a connection check.
     */
    VRCompositorManager getCompositorManager();
    CameraManager getCameraManager();
    IVRAssetManager getAssetManager();
    IBinder getPluginModule(String name);
    void sendScreenshot(Bitmap bitmap);
    AssetFileDescriptor getControllerModelFileDescriptor(int type);
    String getConfigData(String configName);
    Bundle getConfigBundle(String configName);
}
