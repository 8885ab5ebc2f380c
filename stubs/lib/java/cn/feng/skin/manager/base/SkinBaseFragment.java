package cn.feng.skin.manager.base;

import android.support.v4.app.Fragment;

/**
 * Stand-in for Android-Skin-Loader's SkinBaseFragment (not served by any registry). The app ships
 * only its default skin, so there is nothing to re-apply: a plain support Fragment.
 */
public class SkinBaseFragment extends Fragment {
}
