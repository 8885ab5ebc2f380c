/*
 * ARouter provider for sharing: it is initialized with a Context, shares content given a uid, key,
 * image URL and title, and opens or closes a share page.
 */
package com.gallenor.base.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface QlgSocialService extends IProvider {

    void share(Context context,String uid,String key, String imgUrl, String title);

    void initSocial(Context context);

    void openSharePage();

    void closeSharePage();
}
