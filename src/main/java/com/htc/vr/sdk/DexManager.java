/*
 * Copies a dex out of the VR assets into the app's code cache and builds a DexClassLoader over it.
 * The loader's parent is the app's loader, so loaded classes resolve app and framework classes
 * through it.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.util.Log;

import com.htc.vr.core.VRAssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import dalvik.system.DexClassLoader;

public class DexManager {

    private static final String TAG = "VRCORE_DexManager";

    private final Context mContext;
    private final VRAssetManager mAssetManager;

    public DexManager(Context context, VRAssetManager assetManager) {
        mContext = context;
        mAssetManager = assetManager;
    }

    public ClassLoader load(String path) {
        // The file is named after the last path segment, so "plugins/a.dex" becomes
        // codeCacheDir/a.dex. Deleting it first removes a read-only copy left by an earlier load,
        // which would otherwise block the write.
        File dex = new File(mContext.getCodeCacheDir(), new File(path).getName());
        dex.delete();
        try (InputStream in = mAssetManager.open(path);
             OutputStream out = new FileOutputStream(dex)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // On IOException the failure is only logged, and the loader is still built over
            // whatever was written.
            Log.e(TAG, "failed to copy " + path, e);
        }
        // Android 14 refuses to load a writable dex.
        dex.setReadOnly();
        return new DexClassLoader(dex.getPath(), null, null, mContext.getClassLoader());
    }
}
