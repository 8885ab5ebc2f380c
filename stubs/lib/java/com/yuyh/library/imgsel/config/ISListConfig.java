package com.yuyh.library.imgsel.config;

/**
 * Stand-in for ImageSelector's list configuration (not served by any registry). The system picker that
 * ISNav opens honours multiSelect; it has no camera tile, crop step or colours of its own, so those
 * settings are only kept.
 */
public class ISListConfig {
    public boolean multiSelect;
    public boolean needCamera;
    public boolean needCrop;
    public int statusBarColor;
    public int titleBgColor;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder statusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
