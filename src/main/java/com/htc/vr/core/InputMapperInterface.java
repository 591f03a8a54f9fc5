/*
 * Marker type with no methods, implemented here by InputMapper.
 */
package com.htc.vr.core;

public interface InputMapperInterface {
}
