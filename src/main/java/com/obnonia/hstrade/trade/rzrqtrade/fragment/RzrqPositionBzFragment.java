/*
 * Shows the margin summary of one currency account as a name/value grid, inside a lazily shown
 * page. On first visibility, initView builds the adapter and three presenters. The key-value
 * presenter loads the field list "menu_资金余额" into beanList through onTypeListLoaded. The position
 * query fills totalValue through showTradeStockList. onMoneyInfo picks the record for this page's
 * currency and writes its fields into the beans, then derives a position ratio. Field 198 falls
 * back to totalValue only if the position list arrived before the money info. The position and
 * money presenters stop when the page is hidden or paused and restart when it is shown again.
 */
package com.obnonia.hstrade.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.feng.skin.manager.loader.SkinManager;

import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hstrade.base.TradeBaseLazyFragment;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.widget.ExpandGridView;
import com.obnonia.hstrade.trade.bean.MoneyInfoBean;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.presenter.Trade0501Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0502Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockKeyValuePresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockKeyValueView;
import com.obnonia.hstrade.trade.view.ITrade0501View;
import com.obnonia.hstrade.trade.view.ITrade0502View;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RzrqPositionBzFragment extends TradeBaseLazyFragment
        implements IStockKeyValueView, ITrade0502View, ITrade0501View {

    private static final String TAG = RzrqPositionBzFragment.class.getSimpleName();

    @BindView(R2.id.tv_position)
    TextView tvPosition;

    @BindView(R2.id.tv_bz_text)
    TextView mTvBzText;

    @BindView(R2.id.position_bar)
    TextView positionBar;

    @BindView(R2.id.gv_left)
    ExpandGridView mGridView;

    private Adapter<TradeListBean> adapter;

    /**
     * 数据集合
     */
    private List<TradeListBean> beanList;
    /**
     * 接口presenter
     */
    private Trade0501Presenter tradePresenter;         //持仓
    private Trade0502Presenter moneyPresenter;         //资金信息
    private StockKeyValuePresenter keyValuePresenter;

    /**
     * One of "rmb_account", "hk_account" or "us_account". It picks both the title and icon and the
     * currency code that onMoneyInfo matches.
     */
    private String bzType;

    /**
     * The sum of the position yield rates, formatted to two decimals. It is the fallback value for
     * field 198.
     */
    public String totalValue;

    @BindView(R2.id.fl_container)
    FrameLayout flContainer;


    public static RzrqPositionBzFragment newInstance(String bzType) {

        RzrqPositionBzFragment fragment = new RzrqPositionBzFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bzType", bzType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readBzArguments() {
        bzType = getArguments().getString("bzType");
    }

    private void initView() {
        readBzArguments();
        setBzTitle();
        flContainer.setVisibility(View.GONE);
        beanList = new ArrayList<>();
        tradePresenter = new Trade0501Presenter(this);
        moneyPresenter = new Trade0502Presenter(this);
        moneyPresenter.queryFlag = 6;
        keyValuePresenter = new StockKeyValuePresenter(this);
        // A colour of 0 means no colour was set, so the item keeps its layout's text colour.
        adapter = new Adapter<TradeListBean>(getContext(), new int[]{R.layout.ql_itme_position_bz}) {
            @Override
            protected void convert(AdapterHelper helper, TradeListBean tradeListBean) {
                helper.setText(R.id.tv_name, tradeListBean.name);
                helper.setText(R.id.tv_value, tradeListBean.value);
                if (tradeListBean.color != 0) {
                    helper.setTextColor(R.id.tv_value,tradeListBean.color);
                }
            }
        };
        mGridView.setAdapter(adapter);
    }

    private void setBzTitle() {
        // Any other key leaves the title and icon unset.
        switch (bzType){
            case "rmb_account":
                mTvBzText.setText("人民币账户");
                mTvBzText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.chinaicon), null,null,null);
                break;
            case "hk_account":
                mTvBzText.setText("港币账户");
                mTvBzText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.hkicon), null,null,null);

                break;
            case "us_account":
                mTvBzText.setText("美元账户");
                mTvBzText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.americanicon), null,null,null);

                break;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.ql_fragment_position_bz;
    }

    @Override
    public void onFirstUserVisible() {
        // The views and presenters are built here, not at view creation, so they exist only after
        // the page is first seen. That is why onPause checks the presenters for null.
        initView();
        tradePresenter.start();
        moneyPresenter.start();
        keyValuePresenter.loadKeyValues("menu_资金余额");
        tradePresenter.query("trade_query_rzrq");
    }

    @Override
    public void onUserInvisible() {
        // Only the position and money presenters are stopped; the key-value presenter is not.
        super.onUserInvisible();
        tradePresenter.stop();
        moneyPresenter.stop();

    }

    @Override
    public void onUserVisible() {
        // Later visits repeat the position query only; the field list is not loaded again.
        moneyPresenter.start();
        tradePresenter.start();
        tradePresenter.query("trade_query_rzrq");

    }

    @Override
    public void onTypeListLoaded(List<TradeListBean> dataList, String functionName) {
        // setPositionData later edits these same bean objects in place and then calls
        // notifyDataSetChanged.
        beanList = dataList;
        adapter.addAll(beanList);
    }

    @Override
    public void showTradeStockList(List<TradeStockInfo> mList) {
        // Null or empty rates are skipped. Example: "1.50", "" and "-0.25" sum to 1.25, which
        // gives "1.25". A non-numeric rate throws NumberFormatException out of this method.
        double sum = 0.0;
        for (int i = 0; i < mList.size(); i++) {
            TradeStockInfo tradeStockInfo = mList.get(i);
            if (tradeStockInfo.yieldRate != null && tradeStockInfo.yieldRate.length() > 0) {
                sum += Double.parseDouble(tradeStockInfo.yieldRate);
            }
        }
        totalValue = new DecimalFormat("0.00").format(sum);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (tradePresenter != null) {
            tradePresenter.stop();
        }
        if(moneyPresenter!=null){
            moneyPresenter.stop();
        }
    }
    @Override
    public void onMoneyInfo(List<MoneyInfoBean> moneyInfoList,MDBFNew fileResult) {
        // The currency codes are "1" for RMB, "4" for HKD and "2" for USD. The index of the first
        // match in moneyInfoList is used as the record index in fileResult. With no match, nothing
        // is updated.
        if(bzType.equals("rmb_account")){
            for(int i = 0; i<moneyInfoList.size();i++){
                if(moneyInfoList.get(i).currency.equals("1")){
                    setPositionData(i,fileResult);
                    break;
                }
            }
        }else if(bzType.equals("hk_account")){
            for(int i = 0; i<moneyInfoList.size();i++){
                if(moneyInfoList.get(i).currency.equals("4")){
                    setPositionData(i,fileResult);
                    break;
                }
            }

        }else if(bzType.equals("us_account")){
            for(int i = 0; i<moneyInfoList.size();i++){
                if(moneyInfoList.get(i).currency.equals("2")){
                    setPositionData(i,fileResult);
                    break;
                }
            }

        }
    }

    private void setPositionData(int i,MDBFNew result){
        // The record count is read before formatResult runs. If the index is past the last record,
        // the beans and the grid are left unchanged.
        int count = result.getRecordCount();
        TradeInfoUitls.formatResult(result);
        if (count > i) {
            result.moveTo(i);
        } else {
            return;
        }
        for (TradeListBean bean : beanList) {
            try {
                // A non-numeric fieldId, or a non-numeric value for field 198, is caught and
                // logged. Only that bean is skipped.
                int key = Integer.parseInt(bean.fieldId);
                bean.value = result.getString(key);
                // An empty field is shown as "0".
                if (result.getString(key).length() > 0) {
                    bean.value = result.getString(key);
                } else {
                    bean.value = "0";
                }
                // 198 无值时取持仓汇总值，并按正负设置颜色
                if (key == 198) {
                    // Example: a value of "0" with totalValue "1.25" becomes "1.25" and turns red.
                    // Negative values turn blue, and zero takes the skin's main text colour.
                    if (bean.value.length() == 0 || Double.valueOf(bean.value) == 0.0) {
                        bean.value = totalValue != null ? totalValue : "0";
                    }
                    double rate = Double.parseDouble(bean.value);
                    if (rate > 0.0) {
                        bean.color = mContext.getResources().getColor(R.color.qlColorTextRed);
                    } else if (rate < 0.0) {
                        bean.color = mContext.getResources().getColor(R.color.qlColorTextBlue);
                    } else {
                        bean.color = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                    }
                }
            } catch (NumberFormatException e) {
                L.log(TAG, "NumberFormatException:setViewData:key:" + bean.fieldId);
            }
        }
        adapter.notifyDataSetChanged();
        // The ratio is bean 2's value over bean 0's value, scaled to a percent with one decimal.
        // For example, 30000 over 120000 shows as about a 25 percent position.
        Float securitiesValue = Float.parseFloat(beanList.get(2).value);
        Float totalAssets = Float.parseFloat(beanList.get(0).value);
        String positionRatio = NumConverter.divide(securitiesValue, totalAssets, 3);
        positionRatio = NumConverter.multiply(Float.parseFloat(positionRatio), 100, 1);
        tvPosition.setText("仓位 "+positionRatio + "%");
        // A non-zero ratio sets the bar width in pixels to its whole part, so 25.0 gives 25 px.
        if(!TextUtils.equals(positionRatio,"0.0")){
            int statuslen = (int)Double.parseDouble(positionRatio);
            positionBar.setWidth(statuslen);

        }


    }



}
