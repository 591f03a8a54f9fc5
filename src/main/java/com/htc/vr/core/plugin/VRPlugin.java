/*
 * A plug-in exposes one action, apply, which takes no arguments and returns nothing.
 */
package com.htc.vr.core.plugin;

public interface VRPlugin {
    void apply();
}
