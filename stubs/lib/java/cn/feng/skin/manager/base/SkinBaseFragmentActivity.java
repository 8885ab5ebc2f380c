package cn.feng.skin.manager.base;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for Android-Skin-Loader's SkinBaseFragmentActivity (not served by any registry). The
 * app ships only its default skin, so there is nothing to re-apply: a plain support
 * FragmentActivity.
 */
public class SkinBaseFragmentActivity extends FragmentActivity {
}
