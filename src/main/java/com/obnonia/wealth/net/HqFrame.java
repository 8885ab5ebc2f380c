/*
 * Encodes and decodes quote-protocol frames and turns reply bodies into the app's StockInfo and
 * TrendData beans. Requests leave through encode. Incoming bytes are cut by the Netty decoder from
 * newFrameDecoder, handed whole to decode, and the JSON body is then converted by toStockInfo or
 * toTrendData according to the function. Numeric fields that are absent read as 0 through getLong
 * and getInt, so a missing price is indistinguishable from zero.
 */
package com.obnonia.wealth.net;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.router.hqimpl.TrendInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * One frame of the quote protocol, both ways (big-endian):
 * <pre>
 *   int32  length of what follows (2 + 4 + body)
 *   uint16 function number
 *   int32  request id: the client's; a reply, and every later push of a subscription, carries it back
 *   body   a JSON object, UTF-8
 * </pre>
 * Requests and replies by function (prices are longs scaled by 10^decimals, ratios by 100):
 * <ul>
 * <li>10 quote {market, code}: {quote:{market, code, name, pinyin, type, decimals, preClose, open, high, low,
 *   price, volume, amount, limitUp, limitDown, date, time, buyPrices[5], buyVolumes[5], sellPrices[5],
 *   sellVolumes[5], buyQueue, sellQueue}}, pushed again under the same id while it changes; {} for an unknown code.
 *   A queue is the orders at the best bid or ask: {price, volume (lots of 100), orders[] (lots of each order)}.
 *   {cancel:true} under a request's id ends its pushes.</li>
 * <li>11 search {key, markets[]}: {stocks:[{market, code, name, pinyin, type, decimals}]} by code or pinyin
 *   initials prefix, or name part.</li>
 * <li>13 quotes of a list {stocks:[{market, code}]}: {stocks:[quote without levels]} in the list's order,
 *   unknown codes left out.</li>
 * <li>24 ranked constituents {code, sort, start, count}: {code, total, start, stocks:[quote without levels]};
 *   sort is a field id (1 code, 3 price, 4 change, 9 volume, 10 amount, 23 change ratio), negative for
 *   descending.</li>
 * <li>33 intraday trend {market, code}: {market, code, decimals, preClose, date, points:[{time "HH:mm",
 *   price, avg, volume}]}.</li>
 * <li>48 daily K-line {market, code, count}: {market, code, decimals, points:[{time "MM/dd", open, high,
 *   low, price (the close), volume}]}, the last count trading days, oldest first, today's bar as it stands.</li>
 * <li>42 rise/fall distribution {items:[{market, code}]} of index codes: {items:[{market, code, limitUp,
 *   up[4] (&ge;7%, 5-7%, 3-5%, 0-3%), flat, down[4] (0-3%, 3-5%, 5-7%, &ge;7%), limitDown, oneWordLimitUp,
 *   oneWordLimitDown, suspended, date, time}]} over each index's constituents.</li>
 * <li>43 intraday limit counts, 44 daily limit counts {items:[{market, code}]}: {items:[{market, code,
 *   points:[{time "HH:mm" or "MM/dd", limitUp, limitDown, oneWordLimitUp}]}]}.</li>
 * <li>45 ChiNext list {sha1}: {sha1, items:[{code, name, suffix}]}, items empty when sha1 is the list's.</li>
 * </ul>
 */
public final class HqFrame {
    public static final int QUOTE = 10;
    public static final int SEARCH = 11;
    public static final int STOCK_LIST = 13;
    public static final int RANK = 24;
    public static final int TREND = 33;
    public static final int RISE_FALL = 42;
    public static final int LIMIT_COUNTS_DAY = 43;
    public static final int LIMIT_COUNTS_MONTH = 44;
    public static final int CYB_LIST = 45;
    public static final int KLINE_DAY = 48;
    /**
     * 10 = 4 bytes of length + 2 bytes of function + 4 bytes of request id.
     */
    private static final int HEAD = 10;

    public final int function;
    public final int requestId;
    public final JsonObject body;

    public HqFrame(int function, int requestId, JsonObject body) {
        this.function = function;
        this.requestId = requestId;
        this.body = body;
    }

    public byte[] encode() {
        byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
        // The length field does not count itself: HEAD - 4 + body. Example: body "{}" gives a
        // 12-byte buffer whose length field is 8.
        return ByteBuffer.allocate(HEAD + json.length).putInt(HEAD - 4 + json.length)
                .putShort((short) function).putInt(requestId).put(json).array();
    }

    /** Reads one whole frame, as {@link #newFrameDecoder()} cuts them. */
    public static HqFrame decode(byte[] frame) {
        ByteBuffer buf = ByteBuffer.wrap(frame);
        // The decoder leaves the length prefix on the frame (no bytes stripped), so it is skipped
        // here.
        buf.getInt();
        // The mask reads the function as unsigned: 0xFFFF comes back as 65535, not -1.
        int function = buf.getShort() & 0xffff;
        int requestId = buf.getInt();
        // Everything after the 10-byte head is the JSON body.
        String json = new String(frame, HEAD, frame.length - HEAD, StandardCharsets.UTF_8);
        return new HqFrame(function, requestId, JsonParser.parseString(json).getAsJsonObject());
    }

    public static LengthFieldBasedFrameDecoder newFrameDecoder() {
        // Frames may be at most 1 << 22 = 4,194,304 bytes. The length field sits at offset 0 and
        // is 4 bytes long. With no adjustment or stripping, each frame is passed on whole, prefix
        // included, which is what decode expects.
        return new LengthFieldBasedFrameDecoder(1 << 22, 0, 4);
    }

    private static long getLong(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private static int getInt(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /**
     * Copies min(target.length, values.size()) entries. Slots beyond a shorter array, or all slots
     * when the key is absent, keep their previous values. Example: a 5-slot target with 3 values
     * updates only slots 0 to 2.
     */
    private static void fill(long[] target, JsonObject o, String key) {
        JsonArray values = o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
        for (int i = 0; i < target.length && i < values.size(); i++) {
            target[i] = values.get(i).getAsLong();
        }
    }

    /** A stock of a search (11), a ranked list (24) or a quote (10, with its levels). */
    public static StockInfo toStockInfo(JsonObject o, int requestType) {
        // name and code are read without a default, so every stock object must carry both.
        StockInfo info = new StockInfo(o.get("name").getAsString(), getInt(o, "market"), o.get("code").getAsString());
        info.requestType = requestType;
        info.type = (byte) getInt(o, "type");
        info.decimals = getInt(o, "decimals");
        info.preClosePrice = getLong(o, "preClose");
        info.openPrice = getLong(o, "open");
        info.highPrice = getLong(o, "high");
        info.lowPrice = getLong(o, "low");
        info.latestPrice = getLong(o, "price");
        info.volume = getLong(o, "volume");
        info.amount = getLong(o, "amount");
        info.limitUpPrice = getLong(o, "limitUp");
        info.limitDownPrice = getLong(o, "limitDown");
        info.tradeDate = getInt(o, "date");
        info.tradeTime = getInt(o, "time");
        // Both values must be non-zero, otherwise change fields are left as they were. changeRate
        // is in hundredths of a percent. Example: preClose 1000 and price 1050 give changeValue 50
        // and changeRate 50*10000/1000 = 500, that is 5.00%; integer division truncates.
        if (info.preClosePrice != 0 && info.latestPrice != 0) {
            info.changeValue = info.latestPrice - info.preClosePrice;
            info.changeRate = info.changeValue * 10000 / info.preClosePrice;
        }
        if (info.volume != 0) {
            // Example: amount 1,050,000, decimals 2 and volume 10,000 give
            // round(1,050,000*100/10,000) = 10500, that is 105.00 in price units. Zero volume
            // skips this step.
            info.avgPrice = Math.round(info.amount * Math.pow(10, info.decimals) / info.volume);
        }
        fill(info.buyPrices, o, "buyPrices");
        fill(info.buyVolumes, o, "buyVolumes");
        fill(info.sellPrices, o, "sellPrices");
        fill(info.sellVolumes, o, "sellVolumes");
        // Only buyQueue is tested, but sellQueue is then read too, so a body carrying one queue
        // must carry both. The order counts are the sizes of the first order list of each side.
        if (o.has("buyQueue")) {
            info.buyQueue = toQueue(o.getAsJsonObject("buyQueue"), info.buyOrderQueues);
            info.sellQueue = toQueue(o.getAsJsonObject("sellQueue"), info.sellOrderQueues);
            info.buyOrderCount = info.buyOrderQueues.get(0).size();
            info.sellOrderCount = info.sellOrderQueues.get(0).size();
        }
        // Marked loaded even when optional fields were missing and read as 0.
        info.isLoaded = true;
        return info;
    }

    /** The queue at the best price; its orders (lots) become the first list of orderQueues. */
    private static StockInfo.BuySellQueue toQueue(JsonObject q, List<List<Short>> orderQueues) {
        StockInfo.BuySellQueue queue = new StockInfo.BuySellQueue();
        queue.price = getLong(q, "price");
        queue.volume = getLong(q, "volume");
        List<Short> orders = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("orders")) {
            orders.add(e.getAsShort());
        }
        orderQueues.add(orders);
        return queue;
    }

    /** A trend (33: price points), daily bars (48) or the limit counts of an index (43, 44). */
    public static TrendData toTrendData(JsonObject o, int requestType) {
        // One converter serves 33, 48, 43 and 44. Fields that a function does not send read as 0,
        // for example open/high/low for a 33 trend or price for a limit count. The reply's
        // decimals, preClose and date are not copied into TrendData.
        TrendData data = new TrendData();
        data.requestType = requestType;
        data.market = (byte) getInt(o, "market");
        data.code = o.get("code").getAsString();
        for (JsonElement e : o.getAsJsonArray("points")) {
            JsonObject p = e.getAsJsonObject();
            TrendInfo info = new TrendInfo();
            // The point's time string is stored unparsed in date: "HH:mm" for 33 and 43, "MM/dd"
            // for 48 and 44.
            info.date = p.get("time").getAsString();
            info.openPrice = getLong(p, "open");
            info.highPrice = getLong(p, "high");
            info.lowPrice = getLong(p, "low");
            info.price = getLong(p, "price");
            info.avgPrice = getLong(p, "avg");
            info.volume = getLong(p, "volume");
            info.limitUpCount = getInt(p, "limitUp");
            info.limitDownCount = getInt(p, "limitDown");
            info.oneWordLimitUpCount = getInt(p, "oneWordLimitUp");
            data.trendList.add(info);
        }
        return data;
    }
}
