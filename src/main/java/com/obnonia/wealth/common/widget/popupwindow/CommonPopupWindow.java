/*
 * Takes every setting from a Builder, which the private constructor reads once to inflate, size
 * and wire the popup, and makes the popup focusable. showAsDropDown dims the host Activity's
 * window to backgroundLevel, and dismiss restores full opacity.
 */
package com.obnonia.wealth.common.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用弹出窗：由 Builder 给出布局、宽高、背景变暗程度与是否点外部关闭；布局的子 View 由 ViewInterface 设置。
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private final Context context;
    private final float backgroundLevel;

    private CommonPopupWindow(Builder builder) {
        // setView must be called before create; width and height stay 0 if setWidthAndHeight is
        // never called.
        super(LayoutInflater.from(builder.context).inflate(builder.layoutResId, null), builder.width, builder.height, true);
        context = builder.context;
        backgroundLevel = builder.backgroundLevel;
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(builder.outsideTouchable);
        if (builder.viewInterface != null) {
            // Called once, right after inflation, with the inflated root so that its child views
            // can be wired.
            builder.viewInterface.getChildView(getContentView(), builder.layoutResId);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this show method dims the window; the other PopupWindow show methods are not
        // overridden.
        setWindowAlpha(backgroundLevel);
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        setWindowAlpha(1.0f);
        super.dismiss();
    }

    /** 弹出时所在窗口的透明度（1 为不变暗）。 */
    private void setWindowAlpha(float alpha) {
        // With a non-Activity context there is no window to dim, so nothing changes.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width;
        private int height;
        /**
         * The default of 1 means no dimming; 0.5 makes the window behind the popup half
         * transparent.
         */
        private float backgroundLevel = 1.0f;
        private boolean outsideTouchable;
        private ViewInterface viewInterface;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBackgroundLevel(float level) {
            backgroundLevel = level;
            return this;
        }

        public Builder setViewOnClickListener(ViewInterface viewInterface) {
            this.viewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
