/*
 * Each side's resource id goes through drawable, and all four results are set in one call at their
 * intrinsic sizes.
 */
package com.gallenor.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * 给 TextView 设置四周的图标（资源 id，0 表示不设）。
 */
public class DrawableUtils {
    public static void setTextDrawable(Context context, TextView textView, int left, int top, int right, int bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable(context, left), drawable(context, top),
                drawable(context, right), drawable(context, bottom));
    }

    private static Drawable drawable(Context context, int resId) {
        // Zero maps to null, which leaves that side empty and removes any icon already there.
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
