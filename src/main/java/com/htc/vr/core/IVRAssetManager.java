/*
 * Contract for opening a named asset as a file descriptor.
 */
package com.htc.vr.core;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public interface IVRAssetManager {
    AssetFileDescriptor openFd(String fileName) throws IOException;
}
