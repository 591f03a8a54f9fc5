package com.htc.vr.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: mvn -B test -Dtest=StartVRActivity runs a VRActivity over the runtime stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartVRActivity {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        VRRuntimeStub.install();
        ActivityController<VRActivity> controller =
                Robolectric.buildActivity(VRActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
