/*
 * Helpers for suitability checks. contains tests a function number against the configured list.
 * handleEvent shows a prompt whose buttons report back to the connection named in the event.
 */
package com.obnonia.hstrade.trade.login;

import android.content.Context;

import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.List;

public class SuitableUtil {

    /** 功能号 mainType/subType（如 3/0 即 "0300"）是否在表中。 */
    public static boolean contains(List<String> tradeTypes, int mainType, int subType) {
        // Each part is formatted as two lowercase hex digits, so 1/0x10 gives "0110" and 0x92/1
        // gives "9201". Entries written with uppercase letters never match, and a null list gives
        // false.
        return tradeTypes != null && tradeTypes.contains(String.format("%02x%02x", mainType, subType));
    }

    /**
     * 显示交易连接的适当性提示：业务不能继续（blocked）时只能关闭（按钮 "0"）；否则确定即带原请求继续，
     * 取消为关闭。
     */
    public static void handleEvent(Context context, final SuitableEvent event) {
        DialogUtils dialog = new DialogUtils(context, "适当性提示", event.bean.text, null, false);
        if (event.bean.blocked) {
            dialog.setCancelText(null);
        }
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                SuitableButton close = new SuitableButton();
                close.type = "0";
                event.net.onSuitableButtonClick(close);
            }

            @Override
            public void onConfirm() {
                // A blocked prompt has no way to continue: confirming reports the same close
                // button as cancelling.
                if (event.bean.blocked) {
                    onCancel();
                } else {
                    event.net.onSuitableButtonClick(null);
                }
            }
        });
        dialog.show();
    }
}
