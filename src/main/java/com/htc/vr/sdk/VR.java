/*
 * Binds VR runtime services to a host Activity, which forwards its lifecycle and input callbacks
 * here; most lifecycle callbacks are relayed in a fixed order to a decorator, a platform object
 * and an audio manager. Until the decorator reports a connection, the platform field points at a
 * deferred placeholder. onConnected then builds the real platform from a fresh client
 * configuration and hands it to that placeholder. It also wires compositor, camera, asset, plugin
 * and input-mapper services into a shared context. Runtime events from the decorator go to the
 * owner when it is a VRActivity, and otherwise to this class's own handlers, which notify the
 * platform and an optional listener.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.htc.vr.core.IVRAssetManager;
import com.htc.vr.core.InputMapper;
import com.htc.vr.core.InputMapperInterface;
import com.htc.vr.core.NopInputMapper;
import com.htc.vr.core.VRAssetManager;
import com.htc.vr.core.VRClientConfiguration;
import com.htc.vr.core.VRCompositor;
import com.htc.vr.core.VRCompositorManager;
import com.htc.vr.core.jni.NativeCoreConfig;
import com.htc.vr.core.plugin.IInputMapper;
import com.htc.vr.core.plugin.VRPlugin;
import com.htc.vr.sdk.svrvrplatform.SvrVRPlatform;
import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

public final class VR {

    private static final String TAG = "VRCORE_VR";

    private Activity mOwner;
    private VRActivityDecorator mDecorator;
    private Handler mFadeOutHandler;

    /**
     * Receives create, start, resume, pause, stop and destroy calls and every key event, but is
     * left out of informStop.
     */
    private VRAudioManager mVRAudioManager;

    /**
     * Stands in as mVRPlatform from construction until onConnected, so lifecycle calls made before
     * the connection still have a target.
     */
    private DeferredVRPlatform mDeferredPlatform = new DeferredVRPlatform();

    VRPlatformInterface mVRPlatform = mDeferredPlatform;

    private VRAndroidContext mVRContext;
    /**
     * One-shot guard, so the verify-completed event is delivered at most once even if
     * onServerReady fires again.
     */
    private boolean mVrEnvironmentVerifyCompleted = false;
    /**
     * Set once in the constructor from native code; onConnected reads it to pick the platform and
     * to decide whether to use the remote camera manager.
     */
    private boolean mbSVRPlatform;

    /**
     * Apps receive these through this class's own handlers, which the decorator listener reaches
     * only when the owner is not a VRActivity.
     */
    public interface OnRuntimeEventListener {
        void onConfigChanged(Bundle config);
        void onVrEnvironmentVerifyCompleted(boolean connected);
        void onNativeReady();
    }

    static {
        // Runs when the class is first initialized, so both libraries are loaded before the
        // constructor calls nativeIsSupportSvr; a load failure throws UnsatisfiedLinkError and the
        // class cannot be used.
        System.loadLibrary("vr_jni");
        System.loadLibrary("wvr_runtime");
    }

    /**
     * Starts as a NopInputMapper and is replaced in onConnected only if the input-mapping plugin
     * loads.
     */
    private InputMapperInterface mInputMapper;

    /**
     * Registers mDecoratorListener on the decorator so its callbacks route back here; mVRContext
     * stays null until onConnected creates it.
     */
    public VR(Activity activity) {
        Log.i(TAG, "[CheckPoint_A] VR class: start (constructor)");

        this.mOwner = activity;
        mbSVRPlatform = nativeIsSupportSvr();
        Log.i(TAG, "IsSupportSVR:" + mbSVRPlatform);
        mDecorator = new VRActivityComplexDecorator(mOwner);
        mDecorator.setListener(mDecoratorListener);
        mVRAudioManager = new VRAudioManager(mOwner);
        Log.i(TAG, "VR class: end");
        mInputMapper = new NopInputMapper(activity, null, null);
    }

    /**
     * Subscribed in onConnected only when the configuration uses a remote compositor. On
     * availability it stores the compositor, and a DoubleWideRenderer built on it, in the current
     * context; on unavailability it only logs, and the context keeps the old compositor.
     */
    private VRCompositorManager.Listener mCompositorListener = new VRCompositorManager.Listener() {

        @Override
        public void onCompositorAvailable(VRCompositor compositor) {
            Log.d(TAG, "onCompositorAvailable: compositor=" + compositor);
            mVRContext.setCompositor(compositor);
            mVRContext.setDoubleWideRenderer(new DoubleWideRenderer(compositor));
        }

        @Override
        public void onCompositorUnavailable(VRCompositor compositor) {
            Log.d(TAG, "onCompositorUnavailable: compositor=" + compositor);
        }

    };

    private final VRActivityDecorator.Listener mDecoratorListener
            = new VRActivityDecorator.Listener() {

        // Holds the index returned by startScreenRecord; -1 means no recording is in progress.
        private int mDisplayIndex = -1;

        @Override
        public void onFinishActivity() {
            Log.d(TAG, "onFinishActivity");
            closeVrActivity();
        }

        @Override
        public void onServerReady(boolean connected) {
            Log.d(TAG, "onServerReady, hasExternalDisplay = " + connected
                    + " mVrEnvironmentVerifyCompleted = " + mVrEnvironmentVerifyCompleted);
            callOnVrEnvironmentVerifyCompleted(connected);
        }

        // Example: a first onServerReady(true) sets the flag and delivers true, and a later
        // onServerReady(false) is ignored.
        private void callOnVrEnvironmentVerifyCompleted(boolean hasExternalDisplay) {
            if (!mVrEnvironmentVerifyCompleted) {
                mVrEnvironmentVerifyCompleted = true;

                if (mOwner instanceof VRActivity) {
                    ((VRActivity) mOwner).onVrEnvironmentVerifyCompleted(hasExternalDisplay);
                } else {
                    VR.this.onVrEnvironmentVerifyCompleted(hasExternalDisplay);
                }
            }
        }

        @Override
        public void onConnected() {
            Log.d(TAG,"client decorator connected");
            // Each connection builds a new context with a fresh client configuration; every later
            // step in this method stores its services into that new context.
            mVRContext = new VRAndroidContext(new VRClientConfiguration());
            Log.i(TAG, "clientConfiguration=" + mVRContext.getClientConfiguration());
            VRPlatform platform;
            // Remote compositor selects WvrVRPlatform; otherwise native SVR support selects
            // SvrVRPlatform; otherwise WvrVRPlatform. SvrVRPlatform is chosen only when both
            // conditions line up.
            if (mVRContext.getClientConfiguration().getUseRemoteCompositor()) {
                platform = new WvrVRPlatform(mOwner, mDecorator, mVRContext);
            } else {
                if(mbSVRPlatform){
                    platform = new SvrVRPlatform(mOwner, mDecorator);
                }
                else{
                    platform = new WvrVRPlatform(mOwner, mDecorator, mVRContext);
                }
            }
            // mVRPlatform already points at the real platform when the placeholder receives it.
            mVRPlatform = platform;
            mDeferredPlatform.execute(platform);

            if (mVRContext.getClientConfiguration().getUseRemoteCompositor()) {
                mVRContext.setCompositorManager(mDecorator.getCompositorManager());
                mVRContext.getCompositorManager().subscribeListener(mCompositorListener);
            }

            Log.i(TAG,  "mVRContext.getClientConfiguration().getUseRemoteCamera() : " + mVRContext.getClientConfiguration().getUseRemoteCamera());
            // The remote camera manager is set only when configured and not on SVR; otherwise the
            // context's existing camera manager is what initVRCameraManager receives below.
            if (mVRContext.getClientConfiguration().getUseRemoteCamera() &&
                        !mbSVRPlatform) {
                mVRContext.setCameraManager(mDecorator.getCameraManager());
            }
            // Runs on every connection whatever the branch above, in the order init,
            // initCameraResource, onServiceConnected.
            VRClientCameraManager.initVRCameraManager(mOwner, mVRContext.getCameraManager());
            VRClientCameraManager.getVRCameraManager().initCameraResource();
            VRClientCameraManager.getVRCameraManager().onServiceConnected();

            IVRAssetManager vrAssetManager = mDecorator.getAssetManager();
            // Without an asset manager, the whole plugin stage is skipped and mInputMapper stays a
            // NopInputMapper.
            if (vrAssetManager != null) {
                VRAssetManager assetManager = new VRAssetManager(vrAssetManager);
                mVRContext.setAssetManager(assetManager);
                final DexManager dexManager = new DexManager(mOwner, assetManager);
                mVRContext.setDexManager(dexManager);
                // Both plugins come from this one class loader built from the same dex asset.
                ClassLoader classLoader = mVRContext.getDexManager()
                    .load("dex/vr.plugin.client.dex");
                // A failed client plugin is only logged and does not stop the input-mapper load
                // below; catching Exception covers a missing class, failed instantiation and a
                // failed cast.
                try {
                    VRPlugin plugin = (VRPlugin) (classLoader
                        .loadClass("com.htc.vr.core.plugin.VRClientPlugin").newInstance());
                    plugin.apply();
                } catch (Exception e) {
                    Log.e(TAG, "failed to load plugin", e);
                }
                try {
                    IInputMapper inputMapper = (IInputMapper) (classLoader
                            .loadClass("com.htc.vr.core.plugin.InputMapperPlugin").newInstance());
                    // On success this replaces the NopInputMapper with a mapper wrapping the
                    // plugin and the decorator's module of the same simple name.
                    mInputMapper = new InputMapper(mOwner, inputMapper,
                            mDecorator.getPluginModule(InputMapper.class.getSimpleName()));
                } catch (Exception e) {
                    Log.e(TAG,
                       "failed to load com.htc.vr.core.plugin.InputMapperPlugin from dex/vr.plugin.client.dex");
                    Log.e(TAG, "failed to load input mapping plugin.", e);
                }
            }
        }

        @Override
        public void onRequestScreenshot(int flag) {
            Log.d(TAG, "onRequestScreenshot, type = " + flag);
            if (mVRPlatform == null) {
                Log.d(TAG, "request screenshot failed. platform inst invalid.");
            } else if (!mVRPlatform.takeScreenshot(flag)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mDecorator.sendScreenshot(null);
                    }
                }).start();
            }
        }

        @Override
        public boolean onStartScreenRecord(Surface surface, int flag) {
            Log.d(TAG, "onStartScreenRecord, type = " + flag);
            if (mVRPlatform == null) {
                Log.d(TAG, "start screen record failed. platform inst invalid.");
                return false;
            }
            // A negative index counts as failure, and it is stored, so a later onStopScreenRecord
            // still treats recording as idle.
            mDisplayIndex = mVRPlatform.startScreenRecord(surface, flag);
            if (mDisplayIndex < 0) {
                Log.d(TAG, "start screen record failed. display index invalid.");
                return false;
            }
            return true;
        }

        @Override
        public boolean onStopScreenRecord() {
            Log.d(TAG, "onStopScreenRecord");
            if (mVRPlatform == null) {
                Log.d(TAG, "stop screen record failed. platform inst invalid.");
                return false;
            }
            // Stopping with nothing recorded returns true as a no-op.
            if (mDisplayIndex < 0) {
                Log.d(TAG, "screen record is not in progress.");
                return true;
            }
            mVRPlatform.stopScreenRecord(mDisplayIndex);
            // Reset after stopping, so a repeated stop takes the no-op path above.
            mDisplayIndex = -1;
            return true;
        }

        @Override
        public void onConfigChanged(Bundle config) {
            if (mOwner instanceof VRActivity) {
                ((VRActivity) mOwner).onConfigChanged(config);
            } else {
                VR.this.onConfigChanged(config);
            }
        }

        @Override
        public void onNativeReady() {
            if (mOwner instanceof VRActivity) {
                ((VRActivity) mOwner).onNativeReady();
            } else {
                VR.this.onNativeReady();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate() start (" + mOwner.getApplicationContext().getPackageName() + ") 3.1.1");

        // Native core config is prepared before the decorator and the platform see onCreate.
        NativeCoreConfig.INSTANCE.prepare(mOwner);

        mDecorator.onCreate(savedInstanceState);
        mVRPlatform.onCreate(savedInstanceState);
        mVRAudioManager.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate: end");
    }

    public void onStart() {
        Log.i(TAG, "onStart() start (" + mOwner.getApplicationContext().getPackageName() + ") 3.1.1");

        mDecorator.onStart();
        mVRPlatform.onStart();
        mVRAudioManager.onStart();

        Log.i(TAG, "onStart() end");
    }

    public void onResume() {
        Log.i(TAG, "onResume() start (" + mOwner.getApplicationContext().getPackageName() + ") 3.1.1");

        mDecorator.onResume();
        mVRPlatform.onResume();
        mVRAudioManager.onResume();

        Log.i(TAG, "onResume() end");
    }

    public void onPause() {
        Log.i(TAG, "onPause() start (" + mOwner.getApplicationContext().getPackageName() + ") 3.1.1");

        // Teardown order reverses setup: the platform is paused before the decorator, and the same
        // holds in onStop and onDestroy.
        mVRPlatform.onPause();
        mDecorator.onPause();
        mVRAudioManager.onPause();

        Log.i(TAG, "onPause() end");
    }

    public void onPostPause() {
        Log.i(TAG, "onPostPause() start (" + mOwner.getApplicationContext().getPackageName() + ")3.1.1");

        // Only the platform receives post-pause; the decorator and audio manager do not.
        mVRPlatform.onPostPause();
    }

    public void onStop() {
        Log.i(TAG, "onStop() start (" + mOwner.getApplicationContext().getPackageName() + ") 3.1.1");

        mVRPlatform.onStop();
        mDecorator.onStop();
        mVRAudioManager.onStop();

        Log.i(TAG, "onStop() end");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy() (" + mOwner.getApplicationContext().getPackageName() + ") 3.1.1");

        mVRPlatform.onDestroy();
        mDecorator.onDestroy();
        mVRAudioManager.onDestroy();
    }

    /**
     * Only logs; nothing is forwarded.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged() (" + mOwner.getApplicationContext().getPackageName() + ") 3.1.1");
        Log.i(TAG, "new " + newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
        mVRPlatform.onWindowFocusChanged(hasFocus);
    }

    public void onLowMemory() {
        Log.v(TAG, "onLowMemory");
        mVRPlatform.onLowMemory();
    }

    /**
     * Stops and then destroys the platform and decorator in one call, platform first each time,
     * without touching the audio manager.
     */
    protected void informStop() {
        Log.v(TAG, "informStop() start (" + mOwner.getApplicationContext().getPackageName() + ")");

        mVRPlatform.onStop();
        mDecorator.onStop();
        mVRPlatform.onDestroy();
        mDecorator.onDestroy();

        Log.v(TAG, "informStop() end");
    }

    /**
     * Only logs; the orientation is not applied here.
     */
    public void setRequestedOrientation(int requestedOrientation) {
        Log.d(TAG, "setRequestedOrientation(" + requestedOrientation + ")");
    }


    /**
     * The audio manager sees every key event, but this method always returns false.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        mVRAudioManager.dispatchKeyEvent(event);
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Key down and key up always return true, while both touch methods always return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returns the first presentation display whose name contains "Overlay" or "HDMI", and
     * otherwise the owner's default display.
     */
    private Display getTargetDisplay() {
        DisplayManager dm = (DisplayManager) mOwner.getSystemService(Context.DISPLAY_SERVICE);
        Display[] presentationDisplays = dm
                .getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

        if (presentationDisplays.length > 0) {
            for (Display display : presentationDisplays) {
                if (display.getName().contains("Overlay")
                    || display.getName().contains("HDMI")) {
                    return display;
                }
            }
        }
        return mOwner.getWindowManager().getDefaultDisplay();
    }

    public Context getContext() {
        return mOwner;
    }

    public void closeVrActivity() {
        // A VRActivity owner closes itself; any other owner is closed directly by the platform
        // with no fade-out.
        if (mOwner instanceof VRActivity) {
            ((VRActivity) mOwner).closeVrActivity();
        } else {
            Log.d(TAG, "[FadeOut] close activity - mOwner is NOT instance of VRActivity (No fade out)");
            mVRPlatform.closeVrActivity();
        }
    }

    /**
     * The platform is notified before the listener.
     */
    public void onVrEnvironmentVerifyCompleted(boolean connected) {
        Log.d(TAG, "onVrEnvironmentVerifyCompleted");
        mVRPlatform.onVrEnvironmentVerifyCompleted(connected);

        if (mOnRuntimeEventListener != null) {
            mOnRuntimeEventListener.onVrEnvironmentVerifyCompleted(connected);
        }
    }

    /**
     * Logs and delivers only when a listener is set; the platform is not involved.
     */
    public void onNativeReady() {
        if (mOnRuntimeEventListener != null) {
            Log.d(TAG, "onNativeReady");
            mOnRuntimeEventListener.onNativeReady();
        }
    }

    /**
     * Returns false if reading the application info throws, as well as when the debuggable flag is
     * clear.
     */
    public static boolean isApkDebuggable(Context context) {
        boolean isDebuggable = false;
        try{
            ApplicationInfo appInfo = context.getApplicationInfo();

            isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }catch(Exception e){
            Log.d(TAG, "isApkDebuggable " + e);
        }

        return isDebuggable;
    }

    public void setPresentView(View view) {
        mVRPlatform.setPresentView(view);
    }

    public void setUsingRenderBaseActivity(boolean isUsingRenderBase) {
        mVRPlatform.setUsingRenderBaseActivity(isUsingRenderBase);
    }

    public void setCustomContextSurfaceType(int surfaceType) {
        mVRPlatform.setCustomContextSurfaceType(surfaceType);
    }

    public boolean IsSVRPlatform(){
        return mbSVRPlatform;
    }

    public AssetFileDescriptor getControllerModelFileDescriptor(int type) {
        return mDecorator.getControllerModelFileDescriptor(type);
    }

    public String getConfigData(String configName) {
        return mDecorator.getConfigData(configName);
    }

    public Bundle getConfigBundle(String configName) {
        return mDecorator.getConfigBundle(configName);
    }

    /**
     * The platform is notified before the listener, and both are skipped if there is no platform.
     */
    public void onConfigChanged(Bundle config) {
        if (mVRPlatform == null) {
            Log.d(TAG, "notify config changed failed. platform inst invalid.");
            return;
        }
        mVRPlatform.onConfigChanged(config);

        if (mOnRuntimeEventListener != null) {
            mOnRuntimeEventListener.onConfigChanged(config);
        }
    }

    /**
     * Null until set; each setRuntimeEventListener call replaces it, and passing null stops
     * delivery.
     */
    private OnRuntimeEventListener mOnRuntimeEventListener = null;

    public void setRuntimeEventListener(OnRuntimeEventListener listener) {
        mOnRuntimeEventListener = listener;
    }

    /**
     * Reads the fade-out duration for type 1 and enables fade-out only when it exceeds 1 ms. It
     * then posts the runnable after that delay on a new Handler bound to the calling thread's
     * Looper. Example: a duration of 500 enables fade-out and runs the runnable about 500 ms
     * later. A duration of 0 skips the fade and runs the runnable on a later pass of the loop.
     */
    public void doVRStartActivity(Runnable runnable) {
        int duration = VRPlatform.getFadeOutDuration(1);

        if (duration > 1) {
            VRPlatform.setFadeOutEnableStatic(1);
        } else {
            Log.d(TAG, "[FadeOut] have NOT to show fade out animation");
        }

        mFadeOutHandler = new Handler();
        mFadeOutHandler.postDelayed(runnable, duration);
    }

    /**
     * Called once, from the constructor; its answer is cached in mbSVRPlatform.
     */
    private native boolean nativeIsSupportSvr();
}
