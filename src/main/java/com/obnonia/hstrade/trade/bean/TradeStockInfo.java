package com.obnonia.hstrade.trade.bean;

/**
 * @brief 交易证券数据
 */

public class TradeStockInfo {

    /**
     * Holds one row of trade data of any kind: order, deal, position or fund. Most queries fill
     * only some fields, so any String field may be null.
     */
    public String stockCode;            //证券代码
    public String stockName;            //证券名称
    public String holderCode;           //股东代码
    public String holderName;           //股东名称
    public String serialNo;

    public String currency;             //币种

    public String exchangeCode;         // 交易所代码
    /**
     * dealTypeCode, orderState and sideFlag are the only int fields and default to 0, so 0 cannot
     * tell "unset" apart from a real code 0.
     */
    public int dealTypeCode;         // 订单类型
    public int orderState;           // 订单状态
    public String priceType;            // 价格类型

    /**
     * Quantities, prices and amounts are stored as text exactly as received; callers must parse
     * them before doing arithmetic.
     */
    public String quantity;             //委托数量
    public String price;                //委托价格
    public int sideFlag;                //买卖标志
    public String entrustTime;          //委托时间
    public String branchCode;           //营业部
    public String dealedQty;            //成交数量
    public String cancelQty;            //撤销数量
    public String bourseCode;           //交易市场
    public String branchName;           //营业部名称
    public String amount;               //委托金额
    public String availableQty;         //可用数量
    public String dealNo;               //成交编号
    public String dealDate;             //成交日期
    public String dealStatus;           //成交状态
    public String frozenQty;            //冻结数量
    public String accountCode;          //资金账号
    public String avgPrice;             //成交均价
    public String lastPrice;            //最近价格
    public String openPrice;            //开盘
    public String highPrice;            //最高
    public String lowPrice;             //最低
    public String closePrice;           //昨收
    public String limitUp;              //涨停
    public String limitDown;            //跌停

    public String stampDuty;            //印花税
    public String commission;           //佣金
    public String transferFee;          //过户费
    public String netAmount;            //清算金额
    public String cancelFlag;           //是否可撤单
    public String rejectReason;         //拒绝原因
    public String statusText;           //中文状态
    public String businessType;         //业务类型
    public String businessName;         //业务名称
    public String orderTimeText;        //委托时间(文字)
    /**
     * The only field with a non-null default; businessType itself starts null.
     */
    public String defaultBusinessCode = "00";
    public String orderDate;            //委托日期
    public String orderRemark;          //委托备注
    public String feeAmount;            //费用合计
    public String marketValue;          //最新市值
    public String zoneCode;             //地区代码
    public String orderNo;              //委托编号
    public String costPrice;            //成本价
    public String profitAmount;         //盈亏数
    public String profitRatio;          //盈亏比例
    public String settleDate;           //清算日期
    public String settleType;
    public String settleCurrency;
    public String subjectCode;
    public String subjectName;
    public String unitCode;
    public String quoteNo;
    public String extraFlag;

    public String isinCode;
    public String isinName;

    public String deliveryStatus;       //是否交收
    public String deliveryDate;         //交收日期
    public String variety;
    public String yieldRate;
    public String sharesAvailable;      //份可用数量
    public String sharesBalance;        //份余额
    public String sharesFrozen;         //份冻结数量
    public String sharesPrice;          //份成本价
    public String fundName;             //基金名称
    public String fundAccount;          //基金账号
    public String lotSize;              //手数
    public String clientCode;           //客户号
    public String clientName;           //客户名称
    public String secName;              //交易所简称
    public String secAccount;
    public String trustStatus;
    public String trustNo;
    /**
     * The trust fields are kept separate from price, amount, orderDate and quantity above. Which
     * set is filled depends on the query that built the row.
     */
    public String trustPrice;           //委托价格
    public String trustAmount;          //委托金额
    public String trustType;
    public String trustDate;            //委托日期
    public String trustQty;             //委托数量
    public String warrantFlag;
    public String batchNo;              //客户自定义的批次号
    public String contractNo;           //合同序号
    public String contractDate;         //合同日期
    public String tickSize;             //申报/委托最小变动金额
    public String meetingCode;          //股东大会代码
    public String voteMotion;           //投票议案编号
    public String planTypeName;         //投票方案类型
}
