package com.htc.vr.core.plugin;

import android.util.Log;

/** Stand-in for the runtime's client plug-in, which the runtime's dex brings on a headset. */
public class VRClientPlugin implements VRPlugin {

    @Override
    public void apply() {
        Log.i("VRClientPlugin", "applied");
    }
}
