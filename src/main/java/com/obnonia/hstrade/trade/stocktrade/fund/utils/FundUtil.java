/*
 * Holds one shared set of fund risk state for the trade pages: the product summary text and
 * disclosure address taken from the 0636 answer, plus two flags that are set only when the user
 * presses confirm in the matching dialog. A page clears the state with resetRiskInfo when the fund
 * changes, passes the 0636 answer in through setSummaryInfo and setAddr, then shows the outline
 * dialog followed by the first-floor dialog. It checks both flags before sending the order.
 * Because Companion is a single static instance, every page reads and changes the same state, and
 * set flags stay set until a clear or reset call.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.trade.stocktrade.fund.presenter.Trade0149Presenter;
import com.obnonia.hstrade.trade.stocktrade.fund.presenter.Trade0636Presenter;
import com.obnonia.hstrade.trade.stocktrade.fund.view.IFundTradeClickCallBack;
import com.obnonia.hstrade.trade.view.IClickCallBack;

/**
 * 基金交易前的两道风险确认，按当前基金（0636 的产品资料概要与风险揭示书地址）：先确认产品资料概要
 * （showOutlineRiskDialog），再确认风险揭示（showFirstFloorRiskDialog），都确认后查风险匹配（0149）。
 * 调用写作 FundUtil.Companion.x。
 */
public class FundUtil {
    /**
     * The only instance, since the constructor is private; all callers share its fields.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Both strings start empty and the setters turn null into empty, so the getters and
         * dialogs never see null.
         */
        private String summaryInfo = "";
        private String addr = "";
        private boolean outlineMatched;
        private boolean firstFloorMatched;

        private Companion() {
        }

        /** 换了基金：概要、地址与两道确认都清掉。 */
        public void resetRiskInfo() {
            summaryInfo = "";
            addr = "";
            outlineMatched = false;
            firstFloorMatched = false;
        }

        /** 查基金的产品资料概要（0636），应答由 presenter 的页面交回 setSummaryInfo / setAddr。 */
        public void requestFundSummary(String code, int tradeType, Trade0636Presenter presenter, boolean rzrq, int market) {
            // Sends the query and returns at once; the summary arrives later through the
            // presenter's view, so a dialog shows whatever text is stored when it opens.
            presenter.query(code, market, rzrq);
        }

        /** 查客户与基金的风险匹配（0149）。 */
        public void requestFundRisk(String code, int market, int tradeType, Trade0149Presenter presenter, boolean rzrq) {
            // Returns at once; the match result reaches the page through the presenter's view, not
            // through this class.
            presenter.query(code, market, tradeType, rzrq);
        }

        public void setSummaryInfo(String summaryInfo) {
            this.summaryInfo = summaryInfo == null ? "" : summaryInfo;
        }

        public void setAddr(String addr) {
            this.addr = addr == null ? "" : addr;
        }

        /** 产品资料概要；没有时为 ""。 */
        public String getOutlineRiskText() {
            return summaryInfo;
        }

        /** 风险揭示：有风险揭示书地址时才有。 */
        public String getFirstFloorRiskText() {
            // An empty address gives empty text, not the prefix alone; an address of "x" gives the
            // fixed prefix followed by "x".
            return TextUtils.isEmpty(addr) ? "" : "基金投资有风险，请认真阅读基金风险揭示书：" + addr;
        }

        /** 确定即确认了产品资料概要，再交给 callBack.onConfirm；取消交给 onCancel。 */
        public void showOutlineRiskDialog(Activity activity, final IClickCallBack callBack) {
            DialogUtils dialog = new DialogUtils(activity, "产品资料概要", summaryInfo, null, false);
            dialog.setClickCallBack(new IClickCallBack() {
                @Override
                public void onCancel() {
                    callBack.onCancel();
                }

                @Override
                public void onConfirm() {
                    // The flag is set before the callback runs, so code in onConfirm already sees
                    // isOutlineRiskMatched() as true.
                    outlineMatched = true;
                    callBack.onConfirm();
                }
            });
            dialog.show();
        }

        /** 确定即确认了风险揭示；两键都交给 callBack.onFundTradeClick（1 确定、0 取消）。 */
        public void showFirstFloorRiskDialog(Activity activity, final IFundTradeClickCallBack callBack) {
            DialogUtils dialog = new DialogUtils(activity, "风险揭示", getFirstFloorRiskText(), null, false);
            dialog.setClickCallBack(new IClickCallBack() {
                @Override
                public void onCancel() {
                    // Cancel leaves firstFloorMatched as it was, so a confirmation from an earlier
                    // dialog still stands after a later cancel.
                    callBack.onFundTradeClick(0);
                }

                @Override
                public void onConfirm() {
                    // Set before forwarding, for the same reason as in the outline dialog.
                    firstFloorMatched = true;
                    callBack.onFundTradeClick(1);
                }
            });
            dialog.show();
        }

        public boolean isOutlineRiskMatched() {
            return outlineMatched;
        }

        public boolean isFirstFloorRiskMatched() {
            return firstFloorMatched;
        }

        /** 这一笔已用掉概要的确认，下一笔要再确认。 */
        public void clearOutlineRisk() {
            // Nothing here clears a flag on its own, so each order path must call this after using
            // the confirmation, or the next order goes through without a new dialog.
            outlineMatched = false;
        }

        public void clearFirstFloorRisk() {
            firstFloorMatched = false;
        }

        /** 未确认风险时的提示。 */
        public void showRiskWarning(Activity activity) {
            // Always the same fixed tip, whichever confirmation is missing.
            DialogUtils.showTip(null, activity, "提示", "未确认风险揭示，委托未发送");
        }
    }
}
