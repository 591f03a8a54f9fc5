/*
 * InputMapper with no added behaviour; it passes all three constructor arguments unchanged to
 * super.
 */
package com.htc.vr.core;

import android.app.Activity;
import android.os.IBinder;

import com.htc.vr.core.plugin.IInputMapper;

public class NopInputMapper extends InputMapper {

    public NopInputMapper(Activity activity, IInputMapper inputMapper, IBinder module) {
        super(activity, inputMapper, module);
    }
}
