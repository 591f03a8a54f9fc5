/*
 * Marker type for the plug-in input mapper; it has no methods.
 */
package com.htc.vr.core.plugin;

public interface IInputMapper {
}
