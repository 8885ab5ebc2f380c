/*
 * Mutable holder for one security's quote snapshot, extending StockBase for name, market and code.
 * Every field is public and is read and written directly; only constructors and toString contain
 * logic. Depth arrays, item lists and a few nested records are created with the object, while the
 * other object fields start as null. The nested static classes group sub-records such as weighted
 * prices, CDR flags, currency rates and the HK auction, volatility and closing-session blocks.
 */
package com.gallenor.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票信息类
 */
public class StockInfo extends StockBase {
    /**
     * Starts false on every new instance; nothing in this class sets it.
     */
    public boolean isLoaded = false;
    public int decimals;
    /**
     * Prices in this class are stored as long values; the scaling to decimals is not applied here.
     */
    public long preClosePrice;
    public long openPrice;
    public long highPrice;
    public long lowPrice;
    public long latestPrice;
    /** 股转证券的指示报价（没有时为 0）。 */
    public long quotePrice;
    public long volume;
    public long amount;
    public long currentVolume;
    public int tradeCount;
    public byte type;
    public byte tradeStatus;
    public int tradeDate;
    public int tradeTime;
    public long limitUpPrice;
    public long limitDownPrice;
    public long avgPrice;
    /**
     * The five-level depth arrays always have length 5 on a new instance, so indexing 0 to 4 works
     * without a null check.
     */
    public long[] buyPrices = new long[5];
    public long[] buyVolumes = new long[5];
    public long[] sellPrices = new long[5];
    public long[] sellVolumes = new long[5];
    /**
     * The ten-level arrays are separate from the five-level ones and always have length 10 when
     * created.
     */
    public long[] tenBuyPrices = new long[10];
    public long[] tenBuyVolumes = new long[10];
    public long[] tenSellPrices = new long[10];
    public long[] tenSellVolumes = new long[10];
    public int buyOrderCount;
    public int sellOrderCount;
    public int riseCount;
    public int fallCount;
    /**
     * Both item lists start empty instead of null, so callers can iterate or add items at once.
     */
    public List<StockItemData> itemList = new ArrayList<>();
    public List<StockItemData> extraItemList = new ArrayList<>();
    /**
     * These three arrays always have four slots when created.
     */
    public long[] dividendYields = new long[4];
    public long[] avgPrices = new long[4];
    public long[] totalVolumes = new long[4];
    public int orderRatio;
    public char tradeFlag;
    public char marketFlag;
    public byte suspendFlag;
    /**
     * Starts at 1 rather than 0, so dividing by it on a fresh instance cannot divide by zero.
     */
    public int volumeUnit = 1;
    public long outerVolume;
    public int orderDiff;
    public long innerVolume;
    public long changeValue;
    public long changeRate;
    public long amplitude;
    public long volumeRatio;
    public long turnoverRate;
    public long totalShares;
    public long floatShares;
    public long peRatio;
    public long pbRatio;
    public long netInflow;
    public long netOutflow;
    public long bigOrderInflow;
    public long bigOrderOutflow;
    public long settlementPrice;
    public long preSettlementPrice;
    public long openInterest;
    public long preOpenInterest;
    public long positionChange;
    public long auctionVolume;
    public long auctionAmount;
    public long strikePrice;
    /**
     * Starts null, like the queue and HK block fields further down; it must be assigned before
     * use.
     */
    public StockHmZB hmZb;
    public byte optionType;
    public byte exerciseType;
    public short upCount;
    public short downCount;
    public short flatCount;
    public short suspendedCount;
    public long totalMarketValue;
    public long floatMarketValue;
    public byte currencyType;
    public long profit;
    public long netAssets;
    public long earningsPerShare;
    public byte shareType;
    public long dividend;
    public float dynamicPe;
    public float staticPe;
    public int listDate;
    public long totalAssets;
    public int reportDate;
    public int industryCode;
    public int regionCode;
    public int conceptCode;
    public int continuousLimitDays;
    public int firstLimitUpTime;
    public int lastLimitUpTime;
    public int openLimitTimes;
    public int limitUpReasonId;
    public int deliveryDate;
    public int expireDate;
    public int remainDays;
    public int contractUnit;
    public int exerciseDate;
    public int listingBoard;
    public int moneyness;
    public int optionStatus;
    public String regionName;
    public long mainNetInflow;
    public long superLargeNetInflow;
    public long largeNetInflow;
    public long mediumNetInflow;
    public long smallNetInflow;
    public long ddxValue;
    public long ddyValue;
    public long ddzValue;
    public int ddeRank;
    public int ddeDays;
    public long issuePrice;
    public int issueDate;
    /**
     * Double, unlike most fields in this class, and set to 0.0 at creation.
     */
    public double indexPoint = 0.0;
    public byte marginFlag;
    public byte shHkConnectFlag;
    public byte szHkConnectFlag;
    public byte delistingFlag;
    public int lotSize;
    public int priceSpread;
    public int afterHoursCount;
    public int afterHoursTime;
    public int closePriceTime;
    public int updateTime;
    /**
     * These id and name arrays start as null, unlike the depth arrays, so check for null before
     * use.
     */
    public int[] industryIds;
    public String[] conceptNames;
    public int[] conceptIds;
    public String[] blockNames;
    public int relatedMarket;
    public int relatedStatus;
    public int bondRating;
    public int convertDate;
    public byte bondType;
    public int maturityDate;
    public int interestDate;
    public int couponRate;
    public int remainYears;
    public short bondTerm;
    public long convertPrice;
    public long convertValue;
    public char convertFlag;
    public short accruedDays;
    public int yieldRate;
    public short paymentFrequency;
    public int holdRatio;
    public int holdChange;
    public int holdDays;
    public int buyRank;
    public int sellRank;
    public int activeBuyRatio;
    public int activeSellRatio;
    public int netBuyDays;
    public int totalScore;
    public int scoreRank;
    public String conceptName;
    public int conceptRank;
    public long conceptChange;
    public float premiumRate;
    public double exchangeRate;
    public float hPremiumRate;
    // 排名
    public int rank = -1;
    // 概念或地区名称
    public String conceptRegionName = "";
    public char leadingFlag;
    public byte leadingMarket;
    public long leadingPrice;
    public long leadingChange;
    public int limitUpOrderTime;
    public long limitUpOrderVolume;
    public long limitUpOrderAmount;
    public long limitDownOrderVolume;
    public String leadingCode;
    public String leadingName;
    public BuySellQueue buyQueue;
    public BuySellQueue sellQueue;
    public HKCAS hkCas;
    public HKVCM hkVcm;
    public HKPOS hkPos;
    public int hkTradeStatus;
    /**
     * Created with the object, so phWeighed and cdrInfo are never null on a new instance.
     */
    public PHWeighed phWeighed = new PHWeighed();
    public int cdrFlag;
    public PhCDRInfo cdrInfo = new PhCDRInfo();
    public int tradePhase;
    /**
     * 应答的行情功能号，如 10 为十档行情。
     */
    public int requestType;
    public int securityStatus;
    /**
     * Outer lists start empty; each inner list holds Short values.
     */
    public List<List<Short>> buyOrderQueues = new ArrayList<>();
    public List<List<Short>> sellOrderQueues = new ArrayList<>();
    /**
     * 委托队列各笔（手）的显示文字与颜色，买一、卖一价上的队列。
     */
    public List<StockItemData> buyQueueItems = new ArrayList<>();
    public List<StockItemData> sellQueueItems = new ArrayList<>();
    public char profitFlag;
    public char votingRightsFlag;
    public char vieFlag;
    public char registeredFlag;
    public char innovationFlag;
    public char priceLimitFlag;
    public char marketMakerFlag;
    /**
     * Starts as an empty list of LHFLCCBL entries.
     */
    public List<LHFLCCBL> currencyRates = new ArrayList<>();


    @Override
    public String toString() {
        // No separator is placed between the parts: code 600000 and name A give
        // "证券代码:600000证券名称:A".
        return "证券代码:" + code
                + "证券名称:" + name;
    }

    public StockInfo(String stockName, int market, String stockCode) {
        this.name = stockName;
        // The int is narrowed to byte, so values above 127 wrap; for example 200 is stored as -56.
        this.market = (byte) market;
        this.code = stockCode;
    }


    /**
     * PHWeighed and PhCDRInfo implement Serializable, while the other nested classes do not.
     */
    public static class PHWeighed implements Serializable {
        public int buyVolume;
        public long weighedBuyPrice;
        public int sellVolume;
        public long weighedSellPrice;
    }

    public static class PhCDRInfo implements Serializable {
        public char cdrType;
        public char cdrStatus;
        public char ratioFlag;
    }

    public static class LHFLCCBL {
        /**
         * All three fields are 16-bit shorts, so values outside -32768 to 32767 cannot be stored.
         */
        public short currencyId;  //币种Id
        public short spotRate;  //现汇
        public short cashRate;  //现金
    }

    /**
     * The HK nested classes hold prices as int, while StockInfo itself uses long.
     */
    public static class HKCAS {
        public int referencePrice;
        public int lowerLimitPrice;
        public int upperLimitPrice;
        public char imbalanceDirection;
        public long imbalanceQuantity;
        public char status;
    }

    public static class HKVCM {
        public int startTime;
        public int endTime;
        public int referencePrice;
        public int lowerLimitPrice;
        public int upperLimitPrice;
        public char status;
    }

    public static class HKPOS {
        public int referencePrice;
        public int lowerLimitPrice;
        public int upperLimitPrice;
        public int startTime;
        public int endTime;
        public char imbalanceDirection;
        public long imbalanceQuantity;
        public char status;

    }

    //委托队列
    public static class BuySellQueue {
        /**
         * One queue record keeps one price and one volume.
         */
        public long price;
        public long volume;
    }

    /**
     * Leaves name, market and code unset here, unlike the three-argument constructor.
     */
    public StockInfo() {

    }


}
