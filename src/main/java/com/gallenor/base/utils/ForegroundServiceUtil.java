/*
 * Settings live on the single shared Companion instance. Each setter overwrites its field with no
 * check, so the last call wins.
 */
package com.gallenor.base.utils;

/**
 * 前台 Service 的应用信息：名称、图标、版本，以及是否启用。
 */
public class ForegroundServiceUtil {
    /**
     * Static and final, so every caller changes the same instance.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private String appName;
        private int iconRes;
        private String version;
        private boolean enabled;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
