/*
 * Marker type for a compositor; it declares no methods.
 */
package com.htc.vr.core;

public interface VRCompositor {
}
