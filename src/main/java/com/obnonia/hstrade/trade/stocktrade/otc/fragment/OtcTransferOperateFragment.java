/*
 * Drives an over-the-counter transfer order screen whose buy or sell behaviour, labels and extra
 * input rows all follow the integer trade type passed in through newInstance. initData builds the
 * views and presenters, and onResume (or becoming visible again) starts the presenters and asks
 * for the product list, whose first entry is selected automatically. Product, position, quote and
 * fund callbacks fill the shared order object and the available-amount field. Pressing commit goes
 * through the transfer presenter, and confirming its choice dialog submits the form values through
 * the 6007 presenter. Hiding or pausing stops the presenters, and hiding also clears the inputs.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.common.widget.TradeAmountView;
import com.obnonia.hstrade.common.widget.TradeOnlyPriceView;
import com.obnonia.hstrade.trade.bean.MoneyInfoBean;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.presenter.Trade0502Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockListFragment;
import com.obnonia.hstrade.trade.stocktrade.duojin.presenter.Trade602bPresenter;
import com.obnonia.hstrade.trade.stocktrade.duojin.presenter.Trade602fPresenter;
import com.obnonia.hstrade.trade.stocktrade.duojin.view.ITrade602bView;
import com.obnonia.hstrade.trade.stocktrade.duojin.view.ITrade602fView;
import com.obnonia.hstrade.trade.stocktrade.otc.presenter.OtcTransferPresenter;
import com.obnonia.hstrade.trade.stocktrade.otc.presenter.Trade6007Presenter;
import com.obnonia.hstrade.trade.stocktrade.otc.presenter.Trade600ePresenter;
import com.obnonia.hstrade.trade.stocktrade.otc.presenter.Trade6021Presenter;
import com.obnonia.hstrade.trade.stocktrade.otc.presenter.Trade6027Presenter;
import com.obnonia.hstrade.trade.stocktrade.otc.view.IOtcTransferView;
import com.obnonia.hstrade.trade.stocktrade.otc.view.ITrade6007View;
import com.obnonia.hstrade.trade.stocktrade.otc.view.ITrade600eView;
import com.obnonia.hstrade.trade.stocktrade.otc.view.ITrade6021View;
import com.obnonia.hstrade.trade.stocktrade.otc.view.ITrade6027View;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0502View;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OtcTransferOperateFragment extends TradeBaseFragment implements ITrade6021View,
        ITrade602fView, ITrade602bView, ITrade600eView, ITrade0502View, ITrade6027View, IOtcTransferView, ITrade6007View {

    @BindView(R2.id.tv_stock_code)
    TextView mTvCode;
    @BindView(R2.id.tv_stock_name)
    TextView mTvCodeName;
    @BindView(R2.id.poli_et_price)
    TradeOnlyPriceView mPriceView;
    @BindView(R2.id.poli_et_amount)
    TradeAmountView mAmountView;
    @BindView(R2.id.ll_contact_name)
    LinearLayout mLlContactName;
    @BindView(R2.id.et_contact_name)
    EditText mEtContactName;
    @BindView(R2.id.ll_contact_phone)
    LinearLayout mLlContactPhone;
    @BindView(R2.id.et_contact_phone_number)
    EditText mEtContactPhone;
    @BindView(R2.id.ll_contact_code)
    LinearLayout mLlContactCode;
    @BindView(R2.id.et_contact_code)
    EditText mEtContactCode;
    @BindView(R2.id.btn_commit)
    Button mBtnCommit;

    /**
     * Selects buy types (508, 510, 512, 514) or sell types (509, 511, 513, 515); any other value,
     * including 0 when no arguments were set, gets the default labels and neither a quote nor a
     * position lookup.
     */
    private int tradeType;
    /**
     * Only passed on to the embedded StockListFragment.
     */
    private int listId;
    /**
     * Accumulates state from several callbacks (code, name, product type, account, fund, price,
     * order type), so later queries and submitOrder read whatever the last callback wrote.
     */
    private ProductBean order;
    /**
     * Both lists are created once in initData and then cleared and refilled in place, so they are
     * never null after initData.
     */
    private List<ProductBean> productList;
    private List<ProductBean> positionList;

    private OtcTransferPresenter transferPresenter;
    private Trade6007Presenter trade6007Presenter;
    private Trade6021Presenter trade6021Presenter;
    private Trade602fPresenter trade602fPresenter;
    private Trade602bPresenter trade602bPresenter;
    private Trade600ePresenter trade600ePresenter;
    private Trade0502Presenter trade0502Presenter;
    private Trade6027Presenter trade6027Presenter;

    /**
     * Every price edit re-requests the quote, so the buyable amount tracks the typed price.
     */
    private TradeOnlyPriceView.IPriceViewWatcher priceWatcher=new TradeOnlyPriceView.IPriceViewWatcher() {
        @Override
        public void onPriceChanged() {
            requestQuote();
        }
    };

    /**
     * Empty codes are ignored so a blank pick leaves the current product and queries alone;
     * otherwise the code is shown and the 602f and 6027 queries are sent for it.
     */
    private void selectProduct(String productCode){
        if(TextUtils.isEmpty(productCode)){
            return;
        }
        mTvCode.setText(productCode);
        trade602fPresenter.query(productCode);
        trade6027Presenter.query(productCode);
    }

    private void showTip(String tip) {
        showTipDialog(getContext(), "提示", tip);
    }

    /**
     * Keys must match those written by newInstance; without arguments tradeType and listId stay 0.
     */
    private void readArguments(){
        Bundle arguments=getArguments();
        if(arguments!=null){
            tradeType=arguments.getInt("trade_type");
            listId=arguments.getInt("list_id");
        }
    }

    private void showStockList(){
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, StockListFragment.newInstance(tradeType, listId)).commit();
    }

    private void setupPriceView(){
        mPriceView.setPriceViewWatcher(priceWatcher);
    }

    /**
     * Matches against the code shown on screen, not order.code, and stops at the first matching
     * position; with no match the amount keeps its earlier value, such as the "0" set in
     * onProductSelected.
     */
    private void updateAvailableAmount(){
        // sell-side types take the available amount from the held positions
        if(tradeType==509||tradeType==511||tradeType==513||tradeType==515){
            Iterator<ProductBean> iterator = positionList.iterator();
            while (iterator.hasNext()){
                ProductBean stock = iterator.next();
                if(TextUtils.equals(mTvCode.getText().toString(), stock.code)){
                    mAmountView.setAvailableAmount(stock.availableAmount);
                    return;
                }
            }
        }
    }

    /**
     * Called from onResume and when the fragment becomes visible; it assumes initData has already
     * created every presenter.
     */
    private void startPresenters(){
        trade6021Presenter.start();
        trade602fPresenter.start();
        trade602bPresenter.start();
        trade600ePresenter.start();
        trade0502Presenter.start();
        trade6027Presenter.start();
        trade6007Presenter.start();
    }

    private void requestQuote(){
        // Only the buy types (508, 510, 512, 514) ask for a quote. The result comes back through
        // showMaxAmount, while sell types get their amount from positions instead.
        if(tradeType==508||tradeType==510||tradeType==512||tradeType==514){
            // Order type and price are written into the shared order before the query so the quote
            // uses the current price, e.g. a type of 510 maps through TradeInfoUitls.getOrderType.
            order.orderType = String.valueOf(TradeInfoUitls.getOrderType(tradeType));
            order.price=mPriceView.getPrice();
            trade600ePresenter.query(order);
        }
    }

    /**
     * Shared by hiding, errors and a sent order so a stale price, amount or contact never carries
     * over to the next entry.
     */
    private void resetViews(){
        mPriceView.clear();
        mAmountView.clear();
        mEtContactName.setText("");
        mEtContactPhone.setText("");
        mEtContactCode.setText("");
    }

    private void showProductDialog(){
        SingleChoiceIosDialog dialog = new SingleChoiceIosDialog(getContext());
        List<SheetItem> items = new ArrayList<>();
        // Items carry only the product code, and the click handler passes item.name back to
        // selectProduct as that code.
        for (ProductBean product : productList) {
            items.add(new SheetItem(product.code));
        }
        dialog.initView();
        dialog.setTitle("产品代码");
        dialog.setItems(items, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int position, SheetItem item) {
                selectProduct(item.name);
            }
        });
        dialog.show();
    }

    /**
     * Each presenter is null-checked, so this is harmless if it runs before initData has created
     * them.
     */
    private void releasePresenters(){
        if(trade6021Presenter!=null){
            trade6021Presenter.stop();
        }
        if(trade602fPresenter!=null){
            trade602fPresenter.stop();
        }
        if(trade602bPresenter!=null){
            trade602bPresenter.stop();
        }
        if(trade600ePresenter!=null){
            trade600ePresenter.stop();
        }
        if(trade0502Presenter!=null){
            trade0502Presenter.stop();
        }
        if(trade6027Presenter!=null){
            trade6027Presenter.stop();
        }
        if (trade6007Presenter != null) {
            trade6007Presenter.stop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_otc_transfer;
    }

    /**
     * Buy and sell labels are set per type; 508 and 509 also show the contact name and phone rows
     * and relabel the button, while 512 and 513 show the contact code row, matching the fields
     * getProduct reads.
     */
    private void updateViewsByType(){
        mBtnCommit.setText("下单");
        switch (tradeType){
            case 510:
                mPriceView.setPriceHint("买入价格");
                mAmountView.setAmountHint("买入数量");
                mAmountView.setAvailableText("可买数量");
                break;
            case 512:
                mPriceView.setPriceHint("买入价格");
                mAmountView.setAmountHint("买入数量");
                mAmountView.setAvailableText("可买数量");
                mLlContactCode.setVisibility(View.VISIBLE);
                break;
            case 511:
            case 515:
                mPriceView.setPriceHint("卖出价格");
                mAmountView.setAmountHint("卖出数量");
                mAmountView.setAvailableText("可卖数量");
                break;
            case 513:
                mPriceView.setPriceHint("卖出价格");
                mAmountView.setAmountHint("卖出数量");
                mAmountView.setAvailableText("可卖数量");
                mLlContactCode.setVisibility(View.VISIBLE);
                break;
            case 508:
                mPriceView.setPriceHint("买入价格");
                mAmountView.setAmountHint("买入数量");
                mAmountView.setAvailableText("可买数量");
                mLlContactName.setVisibility(View.VISIBLE);
                mLlContactPhone.setVisibility(View.VISIBLE);
                mBtnCommit.setText("申报");
                break;
            case 514:
                mPriceView.setPriceHint("买入价格");
                mAmountView.setAmountHint("买入数量");
                mAmountView.setAvailableText("可买数量");
                break;
            case 509:
                mPriceView.setPriceHint("卖出价格");
                mAmountView.setAmountHint("卖出数量");
                mAmountView.setAvailableText("可卖数量");
                mLlContactName.setVisibility(View.VISIBLE);
                mLlContactPhone.setVisibility(View.VISIBLE);
                mBtnCommit.setText("申报");
                break;
            default:
                break;
        }
    }

    /**
     * A fresh form snapshot is combined with the product type from the shared order, since
     * getProduct does not set it.
     */
    private void submitOrder(){
        ProductBean productBean = getProduct();
        productBean.orderType = String.valueOf(TradeInfoUitls.getOrderType(tradeType));
        productBean.productType = order.productType;
        trade6007Presenter.submit(productBean);
    }

    @Override
    protected void initData() {
        readArguments();
        updateViewsByType();
        setupPriceView();
        showStockList();
        // The presenters are created after the views are set up, and before the sell-only position
        // query is sent.
        order=new ProductBean();
        productList=new ArrayList<>();
        positionList=new ArrayList<>();
        transferPresenter=new OtcTransferPresenter(this,tradeType);
        trade6021Presenter=new Trade6021Presenter(this);
        trade602fPresenter=new Trade602fPresenter(this);
        trade602bPresenter=new Trade602bPresenter(this);
        trade600ePresenter=new Trade600ePresenter(this);
        trade0502Presenter=new Trade0502Presenter(this);
        trade6027Presenter = new Trade6027Presenter(this);
        trade6007Presenter = new Trade6007Presenter(this);
        // Only sell types ask for held positions, because their available amount comes from
        // positions rather than from a quote.
        if(tradeType==509||tradeType==511||tradeType==513||tradeType==515){
            trade602bPresenter.query();
        }
    }

    @OnClick({R2.id.tv_stock_code, R2.id.btn_commit})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_stock_code) {
            showProductDialog();
        } else if (id == R.id.btn_commit) {
            // Submission first goes through the transfer presenter; the actual order is only sent
            // from the confirm button of showChoiceDialog.
            transferPresenter.submit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Child fragments such as the stock list are told about the visibility change too.
        dispatchHiddenChanged(getChildFragmentManager().getFragments(),hidden);
        if (!hidden) {
            startPresenters();
            // Becoming visible re-queries the product list, but unlike onResume it does not repeat
            // the 0502 query.
            trade6021Presenter.query(tradeType);
        } else{
            resetViews();
            releasePresenters();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePresenters();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPresenters();
        // The 0502 query and the product list query are repeated on every resume, because onPause
        // stopped the presenters.
        trade0502Presenter.query();
        trade6021Presenter.query(tradeType);
    }

    @Override
    public ProductBean getProduct() {
        ProductBean productBean=new ProductBean();
        productBean.code=mTvCode.getText().toString();
        productBean.name=mTvCodeName.getText().toString();
        productBean.price=mPriceView.getPrice();
        productBean.amount=mAmountView.getAmount();
        if(tradeType==508||tradeType==509){
            productBean.contactName = mEtContactName.getText().toString();
            productBean.contactPhone = mEtContactPhone.getText().toString();
        }
        if(tradeType==512||tradeType==513){
            productBean.contactCode = mEtContactCode.getText().toString();
        }
        return productBean;
    }

    @Override
    public void onPositionList(List<ProductBean> positionList) {
        this.positionList.clear();
        this.positionList.addAll(positionList);
        updateAvailableAmount();
    }

    @Override
    public void showProduct(ProductBean productBean) {
        // The account number is taken only when exactly one account is listed; zero or several
        // accounts leave order.accountNo unchanged.
        if(productBean != null){
            List<ProductBean.ProductAccount> productAccountList = productBean.accounts;
            if(productAccountList != null && productAccountList.size() == 1){
                ProductBean.ProductAccount productAccount = productAccountList.get(0);
                order.accountNo = productAccount.accountNo;
            }
        }
    }

    @Override
    public void showTransferResult(OrderAnserBean orderAnserBean) {
        String tip = null;
        // The contract number is appended only when present; otherwise just the sent message is
        // shown, and the inputs are cleared in both cases.
        if(orderAnserBean != null && !TextUtils.isEmpty(orderAnserBean.contractNo)){
            tip = "委托已发送,委托编号:" + orderAnserBean.contractNo;
        }else{
            tip = "委托已发送";
        }
        showTip(tip);
        resetViews();
    }

    @Override
    public void showProductList(List<ProductBean> productList) {
        this.productList.clear();
        this.productList.addAll(productList);
        // The first product is always selected, so the code field is filled without a dialog pick;
        // an empty list leaves the current selection as it is.
        if(this.productList.size()>0){
            ProductBean singleProduct = this.productList.get(0);
            selectProduct(singleProduct.code);
        }
    }

    @Override
    public void onProductSelected(ProductBean bean) {
        order.name=bean.name;
        order.code=bean.code;
        order.productType=bean.productType;
        order.availableAmount=bean.availableAmount;
        mTvCodeName.setText(bean.name);
        mAmountView.setAvailableAmount("0");
        updateAvailableAmount();
        requestQuote();
    }

    @Override
    public void showMaxAmount(String available) {
        // Sell types ignore the quote result, since their amount comes only from positions.
        if(tradeType==508||tradeType==510||tradeType==512||tradeType==514){
            mAmountView.setAvailableAmount(available);
        }
    }

    @Override
    public void showError(String error) {
        showTip(error);
        resetViews();
    }

    @Override
    public void showChoiceDialog(String title, List<String> message) {
        // The dialog is a local that is effectively final, which lets the callback below dismiss
        // it.
        DialogUtils  dialog= new DialogUtils(getContext(),title,"",message,false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
               dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Confirming sends the order built from the current inputs at the moment of the
                // click.
                submitOrder();
            }
        });
    }

    /**
     * Arguments survive fragment re-creation, which is why the type and list id travel in a Bundle
     * instead of fields.
     */
    public static OtcTransferOperateFragment newInstance(int tradeType, int listId) {
        OtcTransferOperateFragment otcTransferOperateFragment=new OtcTransferOperateFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("trade_type",tradeType);
        bundle.putInt("list_id",listId);
        otcTransferOperateFragment.setArguments(bundle);
        return otcTransferOperateFragment;
    }

    @Override
    public void onMoneyInfo(List<MoneyInfoBean> moneyInfo, MDBFNew mdbf) {
        // Only the first entry whose currency equals "1" sets the available fund; if none match,
        // order.availableFund is left unchanged.
        for (MoneyInfoBean moneyInfoBean : moneyInfo) {
            if(TextUtils.equals(moneyInfoBean.currency,"1")){
                order.availableFund=moneyInfoBean.available;
                break;
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        showTip(msg);
    }
}
