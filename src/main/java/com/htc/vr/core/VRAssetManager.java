/*
 * Opens an asset as an InputStream by asking the wrapped IVRAssetManager for a file descriptor and
 * streaming from it.
 */
package com.htc.vr.core;

import java.io.IOException;
import java.io.InputStream;

public class VRAssetManager {

    private final IVRAssetManager mAssetManager;

    public VRAssetManager(IVRAssetManager assetManager) {
        mAssetManager = assetManager;
    }

    public InputStream open(String fileName) throws IOException {
        return mAssetManager.openFd(fileName).createInputStream();
    }
}
