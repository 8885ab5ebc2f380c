package com.gallenor.base.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider for the app-level services; ARouter runs its init(Context) on first navigation.
 */
public interface IAppService extends IProvider {
}
