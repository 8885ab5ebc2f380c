/*
 * The callback contract a presenter uses to deliver either the record list or the failure details.
 */
package com.obnonia.hstrade.common.net;

import java.util.List;

/**
 * Trade_general_Presenter 的应答：每条记录为一个 HashMap（字段号 → 内容）；出错时为文字、结果码与业务类型。
 */
public interface ITrade_general_View {
    void onSuccess(List list);

    void onFailure(String msg, int code, int type);
}
