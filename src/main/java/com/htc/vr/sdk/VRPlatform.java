/*
 * Base platform that sends lifecycle, focus, config and render-mode calls straight to native code.
 * It handles in Java the parts that need only Android: finishing the activity, setting its content
 * view, drawing the window into a bitmap for the decorator, and mirroring the screen into a
 * caller's Surface. Active recordings are stored under their display id, so stopScreenRecord can
 * release the right one.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;

/** The renderer is the headset's native runtime; its calls are native. */
public abstract class VRPlatform implements VRPlatformInterface {

    protected final Activity mActivity;
    protected final VRActivityDecorator mDecorator;
    /**
     * Maps a virtual display id to its VirtualDisplay. startScreenRecord adds entries and
     * stopScreenRecord removes them.
     */
    private final SparseArray<VirtualDisplay> mRecordings = new SparseArray<>();

    public VRPlatform(Activity activity, VRActivityDecorator decorator) {
        mActivity = activity;
        mDecorator = decorator;
    }

    public static native int getFadeOutDuration(int type);

    public static native void setFadeOutEnableStatic(int enable);

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onStart();

    @Override
    public native void onResume();

    @Override
    public native void onPause();

    @Override
    public native void onPostPause();

    @Override
    public native void onStop();

    @Override
    public native void onDestroy();

    @Override
    public native void onWindowFocusChanged(boolean hasFocus);

    @Override
    public native void onLowMemory();

    @Override
    public native void onVrEnvironmentVerifyCompleted(boolean connected);

    @Override
    public native void setUsingRenderBaseActivity(boolean isUsingRenderBase);

    @Override
    public native void setCustomContextSurfaceType(int surfaceType);

    @Override
    public native void onConfigChanged(Bundle config);

    @Override
    public void closeVrActivity() {
        mActivity.finish();
    }

    @Override
    public void setPresentView(View view) {
        mActivity.setContentView(view);
    }

    @Override
    public boolean takeScreenshot(int flag) {
        View view = mActivity.getWindow().getDecorView();
        // A window that has not been laid out has width or height 0, and Bitmap.createBitmap
        // throws on a zero size. In that case the method returns false and sends nothing.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1440 by 1600 window needs 9,216,000 bytes, about
        // 9.2 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        mDecorator.sendScreenshot(bitmap);
        return true;
    }

    @Override
    public int startScreenRecord(Surface surface, int flag) {
        DisplayManager dm = (DisplayManager) mActivity.getSystemService(Context.DISPLAY_SERVICE);
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        // The mirror's size and density follow the activity's display metrics. AUTO_MIRROR makes
        // the virtual display show the main display's content when it has none of its own.
        VirtualDisplay display = dm.createVirtualDisplay("VRScreenRecord", metrics.widthPixels,
                metrics.heightPixels, metrics.densityDpi, surface,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR);
        int displayId = display.getDisplay().getDisplayId();
        // The returned id is also the key stopScreenRecord looks up.
        mRecordings.put(displayId, display);
        return displayId;
    }

    @Override
    public void stopScreenRecord(int displayIndex) {
        // An unknown or already stopped id finds null, so that call does nothing.
        VirtualDisplay display = mRecordings.get(displayIndex);
        if (display != null) {
            mRecordings.remove(displayIndex);
            display.release();
        }
    }
}
