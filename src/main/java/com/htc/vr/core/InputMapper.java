/*
 * Holds, in final fields set once at construction, the activity, the IInputMapper plug-in and the
 * IBinder module behind an InputMapperInterface.
 */
package com.htc.vr.core;

import android.app.Activity;
import android.os.IBinder;

import com.htc.vr.core.plugin.IInputMapper;

public class InputMapper implements InputMapperInterface {

    private final Activity mActivity;
    private final IInputMapper mInputMapper;
    private final IBinder mModule;

    public InputMapper(Activity activity, IInputMapper inputMapper, IBinder module) {
        mActivity = activity;
        mInputMapper = inputMapper;
        mModule = module;
    }
}
