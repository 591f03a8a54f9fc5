/*
 * Connects an activity to the VR runtime service in another package. onCreate binds by action and
 * package name. Once the system delivers the binder, it is cast to VRActivityDecorator and becomes
 * the delegate. While no runtime is connected, lifecycle calls are dropped, and the
 * controller-model and config getters return null. The compositor, camera, asset, plug-in and
 * screenshot methods always call the runtime directly. The listener given before connection is
 * handed to the runtime on connect, and onDestroy always unbinds.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.htc.vr.core.IVRAssetManager;
import com.htc.vr.core.VRCompositorManager;

final class VRActivityComplexDecorator implements VRActivityDecorator, ServiceConnection {

    private static final String TAG = "VRCORE_Decorator";
    static final String RUNTIME_ACTION = "com.htc.vr.action.BIND_RUNTIME";
    static final String RUNTIME_PACKAGE = "com.htc.vr.runtime";

    private final Activity mActivity;
    /**
     * Must be set before the service connects, because onServiceConnected passes it to the runtime
     * and calls onConnected on it without a null check.
     */
    private Listener mListener;
    /**
     * Null before connection, after disconnection and after onDestroy; every null-checking method
     * below keys off this field.
     */
    private VRActivityDecorator mRuntime;

    VRActivityComplexDecorator(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = new Intent(RUNTIME_ACTION).setPackage(RUNTIME_PACKAGE);
        // BIND_AUTO_CREATE starts the runtime service if it is not running. When bindService
        // returns false, only a log line is written and mRuntime stays null, so lifecycle calls do
        // nothing.
        if (!mActivity.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            Log.e(TAG, "failed to bind the runtime");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the delivered IBinder object itself to implement VRActivityDecorator;
        // any other binder throws ClassCastException here.
        mRuntime = (VRActivityDecorator) service;
        // The listener is forwarded before onConnected, so runtime events raised while onConnected
        // runs already have a receiver.
        mRuntime.setListener(mListener);
        mListener.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The system calls this when the service's process goes away. The binding itself stays,
        // and a later reconnect calls onServiceConnected again with a new binder.
        mRuntime = null;
    }

    @Override
    public void onStart() {
        if (mRuntime != null) {
            mRuntime.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mRuntime != null) {
            mRuntime.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mRuntime != null) {
            mRuntime.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mRuntime != null) {
            mRuntime.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mRuntime != null) {
            mRuntime.onDestroy();
            // Cleared so the null-checking getters return null after destroy.
            mRuntime = null;
        }
        // Runs even when the runtime never connected.
        mActivity.unbindService(this);
    }

    @Override
    public VRCompositorManager getCompositorManager() {
        // These direct getters have no null check, so they expect a connected runtime.
        return mRuntime.getCompositorManager();
    }

    @Override
    public CameraManager getCameraManager() {
        return mRuntime.getCameraManager();
    }

    @Override
    public IVRAssetManager getAssetManager() {
        return mRuntime.getAssetManager();
    }

    @Override
    public IBinder getPluginModule(String name) {
        return mRuntime.getPluginModule(name);
    }

    @Override
    public void sendScreenshot(Bitmap bitmap) {
        mRuntime.sendScreenshot(bitmap);
    }

    @Override
    public AssetFileDescriptor getControllerModelFileDescriptor(int type) {
        // Returns null before connection or after destroy. VRTest relies on this when it reads
        // config before the first idle.
        return mRuntime == null ? null : mRuntime.getControllerModelFileDescriptor(type);
    }

    @Override
    public String getConfigData(String configName) {
        return mRuntime == null ? null : mRuntime.getConfigData(configName);
    }

    @Override
    public Bundle getConfigBundle(String configName) {
        return mRuntime == null ? null : mRuntime.getConfigBundle(configName);
    }
}
