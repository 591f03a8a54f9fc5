/*
 * Robolectric tests for VR and VRActivity, run against the runtime object that
 * VRRuntimeStub.install returns. The tests drive and inspect that object's listener, call log,
 * config bundle, subscriber list and screenshot list. Posted main-thread work, including the
 * service connection and the calls queued before it, runs only when idle drains the main looper.
 * That is why many tests check state on both sides of an idle call.
 */
package com.htc.vr.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.htc.vr.sdk.svrvrplatform.SvrVRPlatform;
import com.htc.vr.sdk.wvrvrplatform.WvrVRPlatform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class VRTest {

    /**
     * Counts verify callbacks and keeps the last config, so tests can see exactly what VR passed
     * up to a VRActivity.
     */
    public static class Probe extends VRActivity {
        int verified;
        Bundle config;

        @Override
        public void onVrEnvironmentVerifyCompleted(boolean connected) {
            verified++;
            super.onVrEnvironmentVerifyCompleted(connected);
        }

        @Override
        public void onConfigChanged(Bundle config) {
            this.config = config;
            super.onConfigChanged(config);
        }
    }

    /**
     * Makes VR report Svr support; used only by platformChoice.
     */
    @Implements(VR.class)
    public static class ShadowSvrVR {
        @Implementation
        protected boolean nativeIsSupportSvr() {
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new VRTest for each test, so each test starts with a freshly installed
     * runtime.
     */
    private VRRuntimeStub rt = VRRuntimeStub.install();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Probe launch() {
        // setup drives create, start, post-create, resume and visible before the looper is idled.
        Probe a = Robolectric.buildActivity(Probe.class).setup().get();
        idle();
        return a;
    }

    private static Activity plain() {
        // Created but never started, so VR runs for an owner that is not a VRActivity.
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    private static VR vr(Activity owner) {
        VR vr = new VR(owner);
        vr.onCreate(null);
        return vr;
    }

    @Test
    public void launchConnectsLoadsPluginsAndUnbinds() throws Exception {
        Probe a = launch();
        assertNotNull(rt.listener);
        assertTrue(a.mVR.mVRPlatform instanceof WvrVRPlatform);
        assertFalse(ShadowLog.getLogsForTag("VRClientPlugin").isEmpty());
        // Log.ERROR is 6, so any error or assert entry under the VR tag fails the test.
        ShadowLog.getLogsForTag("VRCORE_VR").forEach(l -> assertTrue(l.msg, l.type < 6));
        File dex = new File(app.getCodeCacheDir(), "vr.plugin.client.dex");
        // The dex copied into the code cache must be read-only for its owner.
        assertFalse(Files.getPosixFilePermissions(dex.toPath())
                .contains(PosixFilePermission.OWNER_WRITE));
        // With persist.vr.remote_compositor unset, no compositor listener is subscribed.
        assertTrue(rt.subscribers.isEmpty());
        a.mVR.onPause();
        assertTrue(rt.calls.contains("onPause"));
        a.mVR.onDestroy();
        // Destroying VR must unbind exactly one service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void runtimeEventsReachOwner() {
        Probe a = launch();
        rt.listener.onServerReady(true);
        rt.listener.onServerReady(true);
        // Two identical server-ready reports give one verify callback; the repeated value does not
        // reach the owner.
        assertEquals(1, a.verified);
        Bundle config = new Bundle();
        rt.listener.onConfigChanged(config);
        assertSame(config, a.config);

        List<Object> events = new ArrayList<>();
        // An owner that is not a VRActivity gets events only through this listener. The expected
        // order is false once, then the config, then "ready".
        vr(plain()).setRuntimeEventListener(new VR.OnRuntimeEventListener() {
            public void onConfigChanged(Bundle c) { events.add(c); }
            public void onVrEnvironmentVerifyCompleted(boolean c) { events.add(c); }
            public void onNativeReady() { events.add("ready"); }
        });
        // After idle, the later events on rt.listener reach this second VR's listener.
        idle();
        rt.listener.onServerReady(false);
        rt.listener.onServerReady(false);
        rt.listener.onConfigChanged(config);
        rt.listener.onNativeReady();
        assertEquals(Arrays.asList(false, config, "ready"), events);
    }

    @Test
    public void callsBeforeConnectWaitForRuntime() throws Exception {
        Activity a = plain();
        VR vr = vr(a);
        View view = new View(a);
        vr.setPresentView(view);
        rt.config.putString("fov", "100");
        // Before idle the runtime is not connected, so config reads return null and the queued
        // setPresentView has not attached the view.
        assertNull(vr.getConfigData("fov"));
        assertNull(view.getParent());
        // Idling connects the runtime and replays setPresentView, so the view becomes the first
        // child of the content frame.
        idle();
        assertSame(view, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        Bundle bundle = new Bundle();
        rt.config.putBundle("hmd", bundle);
        assertEquals("100", vr.getConfigData("fov"));
        assertSame(bundle, vr.getConfigBundle("hmd"));
        AssetFileDescriptor model = vr.getControllerModelFileDescriptor(1);
        // Controller type 1 must have the length of its model file, and type 2 must give null.
        assertEquals(new File("stubs/assets/controller/1.obj").length(), model.getLength());
        model.close();
        assertNull(vr.getControllerModelFileDescriptor(2));
    }

    @Test
    public void volumeKeysMoveMusicStream() {
        Probe a = launch();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Volume starts at 5, goes up to 6, comes back down to 5, and the A key leaves it at 5.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * isApkDebuggable must follow FLAG_DEBUGGABLE both when it is set and when it is cleared.
     */
    @Test
    public void isApkDebuggableFollowsFlag() {
        ApplicationInfo info = app.getApplicationInfo();
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(VR.isApkDebuggable(app));
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(VR.isApkDebuggable(app));
    }

    /**
     * With Svr support VR picks SvrVRPlatform. Setting persist.vr.remote_compositor to true then
     * makes it pick WvrVRPlatform, subscribe one compositor listener and log
     * onCompositorAvailable.
     */
    @Test
    @Config(shadows = ShadowSvrVR.class)
    public void platformChoice() {
        assertTrue(launch().mVR.mVRPlatform instanceof SvrVRPlatform);
        ShadowSystemProperties.override("persist.vr.remote_compositor", "true");
        // Reinstalled so that only the second launch's subscribers are counted.
        rt = VRRuntimeStub.install();
        assertTrue(launch().mVR.mVRPlatform instanceof WvrVRPlatform);
        assertEquals(1, rt.subscribers.size());
        assertTrue(ShadowLog.getLogsForTag("VRCORE_VR").stream()
                .anyMatch(l -> l.msg.startsWith("onCompositorAvailable")));
    }

    /**
     * A laid-out VRActivity sends a bitmap the size of its decor view. A plain owner instead leads
     * to a single null entry.
     */
    @Test
    public void screenshotSendsWindowOrNull() throws Exception {
        View decor = launch().getWindow().getDecorView();
        rt.listener.onRequestScreenshot(0);
        assertEquals(decor.getWidth(), rt.screenshots.get(0).getWidth());
        assertEquals(decor.getHeight(), rt.screenshots.get(0).getHeight());

        rt.screenshots.clear();
        vr(plain());
        idle();
        rt.listener.onRequestScreenshot(0);
        // The null screenshot arrives asynchronously, so the loop polls up to 100 times at 50 ms,
        // about 5 seconds in all.
        for (int i = 0; i < 100 && rt.screenshots.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList((Object) null), rt.screenshots);
    }

    @Test
    public void screenRecordStartsAndStops() {
        launch();
        // Three stops are made, one of them while a recording runs, and each must return true.
        assertTrue(rt.listener.onStopScreenRecord());
        assertTrue(rt.listener.onStartScreenRecord(new Surface(new SurfaceTexture(0)), 0));
        DisplayManager dm = app.getSystemService(DisplayManager.class);
        assertTrue(rt.listener.onStopScreenRecord());
        // After the recording stops, only the default display remains.
        assertEquals(1, dm.getDisplays().length);
        assertTrue(rt.listener.onStopScreenRecord());
        // Exactly two VR log lines ending in "progress." are expected across the three stops.
        assertEquals(2, ShadowLog.getLogsForTag("VRCORE_VR").stream()
                .filter(l -> l.msg.endsWith("progress.")).count());
    }

    @Test
    public void finishRequestClosesOwner() {
        Probe a = launch();
        rt.listener.onFinishActivity();
        // For a VRActivity the finish is posted, so it takes effect only after idle.
        assertFalse(a.isFinishing());
        idle();
        assertTrue(a.isFinishing());

        Activity owner = plain();
        vr(owner);
        idle();
        rt.listener.onFinishActivity();
        // For a plain owner the finish takes effect without an idle.
        assertTrue(owner.isFinishing());
    }
}
