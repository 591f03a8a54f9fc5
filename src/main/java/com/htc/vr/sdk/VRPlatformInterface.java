/*
 * Calls the SDK makes on a VR platform: lifecycle and focus events, closing, presenting a view,
 * render settings and config, plus screenshot and screen-record requests. VRPlatform implements it
 * directly, and DeferredVRPlatform holds calls until execute supplies a platform.
 */
package com.htc.vr.sdk;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;

public interface VRPlatformInterface {
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onPostPause();
    void onStop();
    void onDestroy();
    void onWindowFocusChanged(boolean hasFocus);
    void onLowMemory();
    void closeVrActivity();
    void onVrEnvironmentVerifyCompleted(boolean connected);
    void setPresentView(View view);
    void setUsingRenderBaseActivity(boolean isUsingRenderBase);
    void setCustomContextSurfaceType(int surfaceType);
    void onConfigChanged(Bundle config);
    boolean takeScreenshot(int flag);
    int startScreenRecord(Surface surface, int flag);
    void stopScreenRecord(int displayIndex);
}
