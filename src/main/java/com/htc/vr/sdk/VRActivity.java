/*
 * An Activity that creates a VR helper in onCreate and forwards to it each lifecycle, focus,
 * low-memory and key callback. It also forwards runtime events: verify completed, config changed
 * and native ready.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class VRActivity extends Activity {

    /**
     * Package-private and read directly by VRTest. It is null until onCreate, so every forwarder
     * assumes onCreate has run.
     */
    VR mVR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVR = new VR(this);
        mVR.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mVR.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVR.onResume();
    }

    /**
     * mVR sees onPause before the framework pause and onPostPause after it, so VR work can run on
     * both sides of super.onPause.
     */
    @Override
    protected void onPause() {
        mVR.onPause();
        super.onPause();
        mVR.onPostPause();
    }

    @Override
    protected void onStop() {
        // Teardown tells VR first and the framework second, the reverse of the start-up order.
        mVR.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mVR.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mVR.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mVR.onLowMemory();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // VR looks at every key event first, and the framework's own dispatch runs only when VR
        // returns false.
        return mVR.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result comes from mVR alone; super.onKeyDown is not called.
        return mVR.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mVR.onKeyUp(keyCode, event);
    }

    public void onVrEnvironmentVerifyCompleted(boolean connected) {
        mVR.onVrEnvironmentVerifyCompleted(connected);
    }

    public void onConfigChanged(Bundle config) {
        mVR.onConfigChanged(config);
    }

    public void onNativeReady() {
        mVR.onNativeReady();
    }

    public void closeVrActivity() {
        // Closing goes through doVRStartActivity, and from there to the platform's
        // closeVrActivity, rather than straight to finish.
        mVR.doVRStartActivity(() -> mVR.mVRPlatform.closeVrActivity());
    }
}
