/*
 * Singleton that reads the advisory-module login status through an ARouter service lookup.
 */
package com.obnonia.wealth.hq.login;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.router.QlgTouguService;

/**
 * 投顾模块的登录状态，取自投顾服务（QlgTouguService）；没有投顾服务时为 0（未登录）。3 及以上为已登录。
 */
public class TouguManager {
    private static final TouguManager instance = new TouguManager();

    public static TouguManager getInstance() {
        return instance;
    }

    public int getStatus() {
        // The service is looked up on every call. A null service gives status 0, and any other
        // value comes unchanged from QlgTouguService.
        QlgTouguService service = ARouter.getInstance().navigation(QlgTouguService.class);
        return service == null ? 0 : service.getStatus();
    }
}
