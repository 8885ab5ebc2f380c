/*
 * getResources and getColor read the context saved by init, so calling either before init throws.
 */
package cn.feng.skin.manager.loader;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for Android-Skin-Loader's SkinManager (not served by any registry). Only the default
 * skin exists: colours come from the app's own resources, and no external skin is ever loaded.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    private Context context;

    public static SkinManager getInstance() {
        return instance;
    }

    /**
     * Must run once, in the Application, before any colour is asked for.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The resources the skin's colours come from: the app's own.
     */
    public Resources getResources() {
        return context.getResources();
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Whether a skin package other than the default one is in use; never, here.
     */
    public boolean isExternalSkin() {
        return false;
    }
}
