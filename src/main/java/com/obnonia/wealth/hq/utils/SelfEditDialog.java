/*
 * Holds only the callback that runs after a watch-list add or remove finishes.
 */
package com.obnonia.wealth.hq.utils;

/**
 * 自选股编辑的回调。
 */
public class SelfEditDialog {

    /** 自选股加入或删除完成 */
    public interface OnSelfOperFinishListener {
        void onFinish();
    }
}
