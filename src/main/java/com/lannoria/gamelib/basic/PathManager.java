package com.lannoria.gamelib.basic;

import android.content.Context;

import com.lannoria.gamelib.PlatEX;

import java.io.File;

/**
 * The game's folders under the app's external files dir (internal files dir when there is no
 * external storage): "avatar" (PlatEX.mDirPath) and "download".
 */
public class PathManager {
    private static PathManager sInstance;
    private File mRoot;

    public static synchronized PathManager getInstance() {
        if (sInstance == null) {
            sInstance = new PathManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mRoot = context.getExternalFilesDir(null);
        if (mRoot == null) {
            mRoot = context.getFilesDir();
        }
        PlatEX.mDirPath = getDir("avatar").getPath();
    }

    public File getDir(String name) {
        File dir = new File(mRoot, name);
        dir.mkdirs();
        return dir;
    }
}
