/*
 * Lets callers use a platform before one exists. Each void call is wrapped as a Consumer and
 * either stored or run at once. execute installs the platform, replays the stored calls in the
 * order they were made, and then clears the list. From then on every call goes straight through.
 * takeScreenshot and startScreenRecord are never queued or forwarded; they return fixed results.
 */
package com.htc.vr.sdk;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Queues platform calls until execute hands over the real platform, then passes them through. */
final class DeferredVRPlatform implements VRPlatformInterface {

    /**
     * Pending calls in arrival order. This list is only added to while mPlatform is null, so it
     * stays empty after execute.
     */
    private final List<Consumer<VRPlatformInterface>> mCalls = new ArrayList<>();
    /**
     * Null until execute runs; this null check alone decides between queueing a call and running
     * it.
     */
    private VRPlatformInterface mPlatform;

    /**
     * mPlatform is set before the loop. Any call made from inside a replayed call therefore runs
     * at once instead of being added to mCalls during the iteration, which would throw
     * ConcurrentModificationException. For example, onCreate queued before onStart reaches the
     * platform in that order.
     */
    void execute(VRPlatformInterface platform) {
        mPlatform = platform;
        for (Consumer<VRPlatformInterface> call : mCalls) {
            call.accept(platform);
        }
        // Drops the replayed consumers so they are not kept alive or run again.
        mCalls.clear();
    }

    private void call(Consumer<VRPlatformInterface> call) {
        if (mPlatform == null) {
            mCalls.add(call);
        } else {
            call.accept(mPlatform);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        call(p -> p.onCreate(savedInstanceState));
    }

    @Override
    public void onStart() {
        call(VRPlatformInterface::onStart);
    }

    @Override
    public void onResume() {
        call(VRPlatformInterface::onResume);
    }

    @Override
    public void onPause() {
        call(VRPlatformInterface::onPause);
    }

    @Override
    public void onPostPause() {
        call(VRPlatformInterface::onPostPause);
    }

    @Override
    public void onStop() {
        call(VRPlatformInterface::onStop);
    }

    @Override
    public void onDestroy() {
        call(VRPlatformInterface::onDestroy);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        call(p -> p.onWindowFocusChanged(hasFocus));
    }

    @Override
    public void onLowMemory() {
        call(VRPlatformInterface::onLowMemory);
    }

    @Override
    public void closeVrActivity() {
        call(VRPlatformInterface::closeVrActivity);
    }

    @Override
    public void onVrEnvironmentVerifyCompleted(boolean connected) {
        call(p -> p.onVrEnvironmentVerifyCompleted(connected));
    }

    @Override
    public void setPresentView(View view) {
        call(p -> p.setPresentView(view));
    }

    @Override
    public void setUsingRenderBaseActivity(boolean isUsingRenderBase) {
        call(p -> p.setUsingRenderBaseActivity(isUsingRenderBase));
    }

    @Override
    public void setCustomContextSurfaceType(int surfaceType) {
        call(p -> p.setCustomContextSurfaceType(surfaceType));
    }

    @Override
    public void onConfigChanged(Bundle config) {
        call(p -> p.onConfigChanged(config));
    }

    @Override
    public boolean takeScreenshot(int flag) {
        // Answers false immediately, with or without a platform; the request is not passed on.
        return false;
    }

    @Override
    public int startScreenRecord(Surface surface, int flag) {
        // Answers -1 immediately, with or without a platform; no recording is started.
        return -1;
    }

    @Override
    public void stopScreenRecord(int displayIndex) {
        call(p -> p.stopScreenRecord(displayIndex));
    }
}
