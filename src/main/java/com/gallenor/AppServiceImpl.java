package com.gallenor;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gallenor.base.router.IAppService;
import com.gallenor.base.utils.ActivityManagerUtils;

/**
 * 应用级服务：启动时登记 Activity 生命周期，供全局异常时关闭所有页面。
 */
@Route(path = "/app/service")
public class AppServiceImpl implements IAppService {
    @Override
    public void init(Context context) {
        ActivityManagerUtils.register((Application) context.getApplicationContext());
    }
}
