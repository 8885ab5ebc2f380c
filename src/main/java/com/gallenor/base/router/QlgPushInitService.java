/*
 * ARouter provider that registers for push and initializes push with a list of uids plus a single
 * uid.
 */
package com.gallenor.base.router;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface QlgPushInitService extends IProvider {

    void registerPush();

    void initPush(List<String> uids,String uid);
}
