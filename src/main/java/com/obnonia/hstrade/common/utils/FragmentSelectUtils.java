/*
 * Turns a tab's function code and parameter into the page to show. funcCode is parsed as an int
 * and picks the fragment. Most pages receive the code itself, so one fragment class can serve
 * several codes, and many also receive funcParam parsed as an int. Code 500 keeps funcParam as
 * text and consults the config to choose between list and table queries.
 */
package com.obnonia.hstrade.common.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.fragment.AccountBasicMessagefragment;
import com.obnonia.hstrade.trade.fragment.ModifyPWDFragment;
import com.obnonia.hstrade.trade.fragment.Securityfragment;
import com.obnonia.hstrade.trade.fragment.TradeQueryFragment;
import com.obnonia.hstrade.trade.fragment.TradeQueryNewEntrustFragment;
import com.obnonia.hstrade.trade.StockSellFragment;
import com.obnonia.hstrade.trade.TestBuySellFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqListFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqPositionFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqVoteFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqZJHKFragment;
import com.obnonia.hstrade.trade.stocktrade.activity.fragment.ReversePositionFragment;
import com.obnonia.hstrade.trade.stocktrade.activity.fragment.ReversehqFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqZJHK_WX_Fragment;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.fragment.BanktoSecuritiesTransferFragment;
import com.obnonia.hstrade.trade.stocktrade.bankTransfer.fragment.SecuritiesBankTransferFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpSpecialFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.JSADHTFragment;
import com.obnonia.hstrade.trade.stocktrade.guz.fragment.GZYaoyueBuySellFragment;
import com.obnonia.hstrade.trade.stocktrade.ipo.fragment.StockIpoFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.ZJZZKHXYFragment;
import com.obnonia.hstrade.trade.stocktrade.lof.fragment.LofTradeOperateFragment;
import com.obnonia.hstrade.trade.stocktrade.otc.fragment.OtcTransferOperateFragment;
import com.obnonia.hstrade.trade.stocktrade.pledge.fragment.PledgeAddFragment;
import com.obnonia.hstrade.trade.stocktrade.pledge.fragment.PledgeCancleFragment;
import com.obnonia.hstrade.trade.stocktrade.pledge.fragment.PledgeInitFragment;
import com.obnonia.hstrade.trade.stocktrade.vote.fragment.NetVoteFragment;
import com.obnonia.hstrade.trade.stocktrade.vote.fragment.SecutityServericeFragment;

/**
 * 功能页签的页面：功能代码（交易类别）与参数（列表号）→ 页面；没有这个功能时得 null。
 */
public class FragmentSelectUtils {

    public static Fragment getFragment(String funcCode, String funcParam) {
        // funcCode must be a decimal integer; anything else throws NumberFormatException here
        // instead of returning null.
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
                // Both codes take this branch; qsdm, read on each call, picks the class, and the
                // code is passed on either way.
                return QlMobileApp.getInstance().qsdm == 50 ? FxcpFragment.newInstance(tradeType, 0)
                        : FxcpSpecialFragment.newInstance(tradeType);
            case 400:   // 开放式基金账户自助开户协议
                return ZJZZKHXYFragment.newInstance(tradeType);
            case 401:   // 银行转证券
                return BanktoSecuritiesTransferFragment.newInstance(tradeType);
            case 402:   // 证券转银行
                return SecuritiesBankTransferFragment.newInstance(tradeType);
            case 403:   // 国债逆回购
                return new ReversehqFragment();
            case 404:   // 逆回购持仓
                return new ReversePositionFragment();
            case 224:   // 新股申购
                return StockIpoFragment.newInstance(tradeType);
            case 1573:  // 要约预受
            case 1574:  // 解除预受
                // Both codes build the same fragment, and the code passed in is the only
                // difference between them.
                return GZYaoyueBuySellFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 241:   // 融资融券直接还款
                return RzrqZJHKFragment.newInstance(tradeType);
            case 242:   // 融资融券按笔还款（下方负债列表 funcParam）
                // In this and every branch that calls Integer.parseInt(funcParam), a null or
                // non-numeric funcParam throws instead of returning null.
                return RzrqZJHK_WX_Fragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 243:   // 融资融券投票
                return RzrqVoteFragment.newInstance(tradeType);
            case 244:   // 融资融券资金持仓（下方持仓列表 funcParam）
                return RzrqPositionFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 245:   // 融资融券查询列表 funcParam
                return RzrqListFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 500:   // 配置查询（funcParam 为查询的键；持仓、委托类为列表，其余为表格）
                // The Bundle carries the raw funcParam under "fun_id_name" and fixes the query
                // family to "trade_query_stock".
                Bundle args = new Bundle();
                args.putString("fun_id_name", funcParam);
                args.putString("trade_query_type", "trade_query_stock");
                // String.matches needs the whole trade code to match, so only exactly CC, WT or
                // DRWT open TradeQueryNewEntrustFragment. Example: "WT" does, but "WTX" falls to
                // TradeQueryFragment.
                return QlMobileApp.getInstance().configManager.getTradeCode(funcParam).matches("CC|WT|DRWT")
                        ? TradeQueryNewEntrustFragment.newInstance(args) : TradeQueryFragment.newInstance(args);
            case 501:   // 账户信息
                return AccountBasicMessagefragment.newInstance(tradeType);
            case 502:   // 修改客户资料
                return Securityfragment.newInstance(tradeType);
            case 503:   // 修改密码（funcParam 为密码类型的键值表）
                // Unlike the other branches that take a parameter, this one hands funcParam over
                // unparsed and passes the stock query family instead of the trade type.
                return ModifyPWDFragment.newInstance("trade_query_stock", funcParam);
            case 149:   // LOF 申购、赎回、认购（funcParam 为下方委托列表的查询）
            case 150:
            case 151:
                // Three codes share one fragment, told apart only by tradeType.
                return LofTradeOperateFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 508:   // 柜台产品转让：双数买入、单数卖出（funcParam 为下方持仓列表的查询）
            case 509:
            case 510:
            case 511:
            case 512:
            case 513:
            case 514:
            case 515:
                // Eight codes share this branch; only the tradeType passed on differs between
                // them.
                return OtcTransferOperateFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 520:   // 股票质押初始交易
                // Each of the pledge pages 520 to 522 has its own class, but all take the same
                // (tradeType, funcParam) pair.
                return PledgeInitFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 521:   // 补充质押
                return PledgeAddFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 522:   // 质押撤单
                return PledgeCancleFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 168:   // 网络投票
                return NetVoteFragment.newInstance(tradeType, Integer.parseInt(funcParam));
            case 169:   // 密码服务（网络投票）
                return SecutityServericeFragment.newInstance(tradeType);
            default:
                // Any other code, including gaps such as 405 or 516, yields null instead of a
                // page.
                return null;
        }
    }
}
