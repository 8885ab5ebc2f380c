package com.obnonia.hstrade.common.utils;

import android.support.v4.app.Fragment;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.StockSellFragment;
import com.obnonia.hstrade.trade.TestBuySellFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqZJHKFragment;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.fragment.BanktoSecuritiesTransferFragment;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.fragment.SecuritiesBankTransferFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpSpecialFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.JSADHTFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.ZJZZKHXYFragment;
import com.obnonia.hstrade.trade.stocktrade.vote.fragment.SecutityServericeFragment;

/**
 * 功能页签的页面：功能代码（交易类别）与参数（列表号）→ 页面；没有这个功能时得 null。
 */
public class FragmentSelectUtils {

    public static Fragment getFragment(String funcCode, String funcParam) {
        int tradeType = Integer.parseInt(funcCode);
        switch (tradeType) {
            case 232:   // 网上业务办理（H5）
                return JSADHTFragment.newInstance(tradeType);
            case 301:   // 买入
                return new TestBuySellFragment();
            case 302:   // 卖出
                return new StockSellFragment();
            case 161:   // 风险测评（券商 50 用 FxcpFragment）
            case 231:
                return QlMobileApp.getInstance().qsdm == 50 ? FxcpFragment.newInstance(tradeType, 0)
                        : FxcpSpecialFragment.newInstance(tradeType);
            case 400:   // 开放式基金账户自助开户协议
                return ZJZZKHXYFragment.newInstance(tradeType);
            case 401:   // 银行转证券
                return BanktoSecuritiesTransferFragment.newInstance(tradeType);
            case 402:   // 证券转银行
                return SecuritiesBankTransferFragment.newInstance(tradeType);
            case 241:   // 融资融券直接还款
                return RzrqZJHKFragment.newInstance(tradeType);
            case 169:   // 密码服务（网络投票）
                return SecutityServericeFragment.newInstance(tradeType);
            default:
                return null;
        }
    }
}
