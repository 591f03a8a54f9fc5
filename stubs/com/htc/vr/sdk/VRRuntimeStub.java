package com.htc.vr.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.htc.vr.core.IVRAssetManager;
import com.htc.vr.core.VRCompositor;
import com.htc.vr.core.VRCompositorManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Stand-in for the runtime's service, a server not rebuilt here; it serves stubs/assets. */
public class VRRuntimeStub extends Binder
        implements VRActivityDecorator, IVRAssetManager, VRCompositorManager {

    public VRActivityDecorator.Listener listener;
    public final List<String> calls = new ArrayList<>();
    public final Bundle config = new Bundle();
    public final List<VRCompositorManager.Listener> subscribers = new ArrayList<>();
    public final List<Bitmap> screenshots = Collections.synchronizedList(new ArrayList<>());

    public static VRRuntimeStub install() {
        VRRuntimeStub runtime = new VRRuntimeStub();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(VRActivityComplexDecorator.RUNTIME_PACKAGE, "VRRuntimeService"),
                runtime);
        return runtime;
    }

    @Override
    public void setListener(VRActivityDecorator.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        calls.add("onCreate");
    }

    @Override
    public void onStart() {
        calls.add("onStart");
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onStop() {
        calls.add("onStop");
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public VRCompositorManager getCompositorManager() {
        return this;
    }

    @Override
    public void subscribeListener(VRCompositorManager.Listener compositorListener) {
        subscribers.add(compositorListener);
        compositorListener.onCompositorAvailable(new VRCompositor() { });
    }

    @Override
    public CameraManager getCameraManager() {
        return RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
    }

    @Override
    public IVRAssetManager getAssetManager() {
        return this;
    }

    @Override
    public AssetFileDescriptor openFd(String fileName) throws IOException {
        File file = new File("stubs/assets", fileName);
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    @Override
    public IBinder getPluginModule(String name) {
        return this;
    }

    @Override
    public void sendScreenshot(Bitmap bitmap) {
        screenshots.add(bitmap);
    }

    @Override
    public AssetFileDescriptor getControllerModelFileDescriptor(int type) {
        try {
            return openFd("controller/" + type + ".obj");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getConfigData(String configName) {
        return config.getString(configName);
    }

    @Override
    public Bundle getConfigBundle(String configName) {
        return config.getBundle(configName);
    }
}
