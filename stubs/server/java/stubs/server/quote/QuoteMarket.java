package stubs.server.quote;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in quote server's market (not the real quote service): the instruments of instruments.txt
 * and their prices over the trading day (09:30-11:30, 13:00-15:00, Beijing time; weekdays). Each stock's
 * day follows a walk seeded by its code, market and date, clamped to its price limits (20% on ChiNext
 * and the STAR board, 10% else); an index follows the mean change of its constituents. Every answer of the protocol
 * (com.obnonia.wealth.net.HqFrame) is computed from these instruments at the clock's moment. Before the
 * open, and on weekends, the last trading day is shown as closed.
 */
public final class QuoteMarket {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final int SESSION = 240;

    public static final class Instrument {
        public String code, name, pinyin, flags;
        public int market, type, decimals;
        public long preClose;

        boolean isIndex() {
            return type == 1;
        }

        boolean suspended() {
            return type != 1 && flags.contains("S");
        }

        double limit() {
            return code.startsWith("30") || code.startsWith("688") ? 0.2 : 0.1;
        }

        public long limitUp() {
            return isIndex() ? 0 : Math.round(preClose * (1 + limit()));
        }

        public long limitDown() {
            return isIndex() ? 0 : Math.round(preClose * (1 - limit()));
        }
    }

    /** The session of one instrument on one day, minute m = 0 (09:30) .. 240 (15:00); volume, amount cumulative. */
    static final class Day {
        final long[] price = new long[SESSION + 1];
        final long[] volume = new long[SESSION + 1];
        final long[] amount = new long[SESSION + 1];
    }

    /** A moment of the market: its trading date and the session minutes passed (0..240, fractional). */
    public static final class Moment {
        public final LocalDate date;
        public final double pos;

        Moment(LocalDate date, double pos) {
            this.date = date;
            this.pos = pos;
        }
    }

    public final List<Instrument> instruments = new ArrayList<>();
    private volatile Clock clock;
    private final Map<String, Day> days = new ConcurrentHashMap<>();

    public QuoteMarket(Clock clock) {
        this.clock = clock;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                QuoteMarket.class.getResourceAsStream("instruments.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",", -1);
                Instrument s = new Instrument();
                s.code = f[0];
                s.name = f[1];
                s.pinyin = f[2];
                s.market = Integer.parseInt(f[3]);
                s.type = Integer.parseInt(f[4]);
                s.decimals = Integer.parseInt(f[6]);
                s.preClose = Math.round(Double.parseDouble(f[5]) * Math.pow(10, s.decimals));
                s.flags = f[7];
                instruments.add(s);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the market's moment from this clock from now on (tests set a time of the trading day). */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public Moment now() {
        ZonedDateTime t = ZonedDateTime.now(clock).withZoneSameInstant(ZONE);
        return at(t.toLocalDate(), t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond());
    }

    /** The market at a time of day (HHmmss); an answer's own date and time give its moment back. */
    public Moment at(LocalDate date, int time) {
        double minutes = time / 10000 * 60 + time / 100 % 100 + time % 100 / 60.0;
        if (isWeekend(date) || minutes < 570) {
            do {
                date = date.minusDays(1);
            } while (isWeekend(date));
            return new Moment(date, SESSION);
        }
        double pos = minutes <= 690 ? minutes - 570 : minutes < 780 ? 120 : Math.min(SESSION, minutes - 660);
        return new Moment(date, pos);
    }

    /**
     * Every weekday counts as a trading day here, and only Saturday and Sunday are skipped; the
     * Shanghai and Shenzhen exchanges also close on Chinese public holidays, and this stub does
     * not know about those.
     */
    private static boolean isWeekend(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    public Instrument find(int market, String code) {
        for (Instrument s : instruments) {
            if (s.market == market && s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    public List<Instrument> members(Instrument index) {
        List<Instrument> list = new ArrayList<>();
        for (Instrument s : instruments) {
            if (s.market == index.market && s.type == 0) {
                for (String prefix : index.flags.split(" ")) {
                    if (!prefix.isEmpty() && s.code.startsWith(prefix)) {
                        list.add(s);
                        break;
                    }
                }
            }
        }
        return list;
    }

    Day day(Instrument s, LocalDate date) {
        String key = s.market + s.code + date;
        Day day = days.get(key);
        if (day == null) {
            day = s.isIndex() ? indexDay(s, date) : stockDay(s, date);
            days.put(key, day);
        }
        return day;
    }

    private Day stockDay(Instrument s, LocalDate date) {
        Day day = new Day();
        Random rnd = new Random(((long) s.code.hashCode() * 31 + s.market) * 1_000_003L + date.toEpochDay());
        double lim = s.limit();
        // now and then a stock opens beyond its limit and may stay there all day ("一字")
        double gap = (rnd.nextDouble() * 2 - 1) * lim * (rnd.nextInt(30) == 0 ? 1.3 : 0.4);
        double drift = (rnd.nextDouble() * 2 - 1) * lim * 0.7;
        double walk = 0;
        int lots = 200 + rnd.nextInt(2000);
        double scale = Math.pow(10, s.decimals);
        for (int m = 0; m <= SESSION; m++) {
            walk += m == 0 ? 0 : rnd.nextGaussian() * 0.0015;
            long p = Math.round(s.preClose * (1 + gap + drift * m / SESSION + walk));
            long v = (lots + rnd.nextInt(lots)) * 100L;
            if (s.suspended()) {
                p = s.preClose;
                v = 0;
            }
            day.price[m] = Math.max(s.limitDown(), Math.min(s.limitUp(), p));
            day.volume[m] = (m == 0 ? 0 : day.volume[m - 1]) + v;
            day.amount[m] = (m == 0 ? 0 : day.amount[m - 1]) + Math.round(v * day.price[m] / scale);
        }
        return day;
    }

    /**
     * Every constituent's percentage change counts equally in the index. The major real indices
     * are weighted by market capitalisation, so this stub's index moves differently from a real
     * one.
     */
    private Day indexDay(Instrument index, LocalDate date) {
        Day day = new Day();
        List<Instrument> members = members(index);
        for (int m = 0; m <= SESSION; m++) {
            double change = 0;
            for (Instrument s : members) {
                Day d = day(s, date);
                change += (d.price[m] - s.preClose) / (double) s.preClose;
                day.volume[m] += d.volume[m];
                day.amount[m] += d.amount[m];
            }
            day.price[m] = Math.round(index.preClose * (1 + change / Math.max(1, members.size())));
        }
        return day;
    }

    /** The price at a moment: between two minutes it moves on in a straight line, in whole ticks. */
    public long price(Instrument s, Moment at) {
        Day day = day(s, at.date);
        int m = (int) at.pos;
        if (m >= SESSION) {
            return day.price[SESSION];
        }
        return Math.round(day.price[m] + (day.price[m + 1] - day.price[m]) * (at.pos - m));
    }

    private long between(long[] values, double pos) {
        int m = (int) pos;
        return m >= SESSION ? values[SESSION] : values[m] + Math.round((values[m + 1] - values[m]) * (pos - m));
    }

    static String minuteLabel(int m) {
        int t = m <= 120 ? 570 + m : 660 + m;
        return String.format("%02d:%02d", t / 60, t % 60);
    }

    private static int timeOf(double pos) {
        int seconds = (int) Math.round(pos * 60) + (pos <= 120 ? 570 * 60 : 660 * 60);
        return seconds / 3600 * 10000 + seconds / 60 % 60 * 100 + seconds % 60;
    }

    private static int dateOf(LocalDate date) {
        return date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
    }

    private static JsonArray array(long... values) {
        JsonArray a = new JsonArray();
        for (long v : values) {
            a.add(v);
        }
        return a;
    }

    JsonObject describe(Instrument s) {
        JsonObject o = new JsonObject();
        o.addProperty("market", s.market);
        o.addProperty("code", s.code);
        o.addProperty("name", s.name);
        o.addProperty("pinyin", s.pinyin);
        o.addProperty("type", s.type);
        o.addProperty("decimals", s.decimals);
        return o;
    }

    /** Function 10 (with levels) and the rows of 24 (without). */
    public JsonObject quote(Instrument s, Moment at, boolean levels) {
        Day day = day(s, at.date);
        long price = price(s, at);
        long high = price, low = price;
        for (int m = 0; m <= Math.min((int) at.pos, SESSION); m++) {
            high = Math.max(high, day.price[m]);
            low = Math.min(low, day.price[m]);
        }
        JsonObject o = describe(s);
        o.addProperty("preClose", s.preClose);
        o.addProperty("open", day.price[0]);
        o.addProperty("high", high);
        o.addProperty("low", low);
        o.addProperty("price", price);
        o.addProperty("volume", between(day.volume, at.pos) / 100 * 100);
        o.addProperty("amount", between(day.amount, at.pos));
        o.addProperty("limitUp", s.limitUp());
        o.addProperty("limitDown", s.limitDown());
        o.addProperty("date", dateOf(at.date));
        o.addProperty("time", timeOf(at.pos));
        if (levels) {
            long[] buy = new long[5], buyVol = new long[5], sell = new long[5], sellVol = new long[5];
            Random rnd = new Random(s.code.hashCode() + at.date.toEpochDay() * 100_000 + Math.round(at.pos * 60));
            for (int k = 0; k < 5 && !s.isIndex() && !s.suspended(); k++) {
                long bid = price - k, ask = price + k + 1;
                if (bid >= s.limitDown()) {
                    buy[k] = bid;
                    buyVol[k] = (1 + rnd.nextInt(500)) * 100L;
                }
                if (ask <= s.limitUp()) {
                    sell[k] = ask;
                    sellVol[k] = (1 + rnd.nextInt(500)) * 100L;
                }
            }
            o.add("buyPrices", array(buy));
            o.add("buyVolumes", array(buyVol));
            o.add("sellPrices", array(sell));
            o.add("sellVolumes", array(sellVol));
            o.add("buyQueue", queue(buy[0], buyVol[0], rnd));
            o.add("sellQueue", queue(sell[0], sellVol[0], rnd));
        }
        return o;
    }

    /** The orders at one price: its volume in lots cut into orders of 1..50 lots. */
    private static JsonObject queue(long price, long volume, Random rnd) {
        JsonArray orders = new JsonArray();
        for (long lots = volume / 100; lots > 0; ) {
            long order = Math.min(lots, 1 + rnd.nextInt(50));
            orders.add(order);
            lots -= order;
        }
        JsonObject o = new JsonObject();
        o.addProperty("price", price);
        o.addProperty("volume", volume / 100);
        o.add("orders", orders);
        return o;
    }

    /** Function 13: the quotes of the listed stocks that exist, in the list's order. */
    public JsonObject list(JsonArray stocks, Moment at) {
        JsonArray quotes = new JsonArray();
        for (int i = 0; i < stocks.size(); i++) {
            JsonObject item = stocks.get(i).getAsJsonObject();
            Instrument s = find(item.get("market").getAsInt(), item.get("code").getAsString());
            if (s != null) {
                quotes.add(quote(s, at, false));
            }
        }
        JsonObject o = new JsonObject();
        o.add("stocks", quotes);
        return o;
    }

    /** Function 48: a bar for each of the last count trading days, each day by the same seeded rule. */
    public JsonObject kline(Instrument s, Moment at, int count) {
        List<LocalDate> dates = new ArrayList<>();
        for (LocalDate d = at.date; dates.size() < count; d = d.minusDays(1)) {
            if (!isWeekend(d)) {
                dates.add(0, d);
            }
        }
        JsonArray points = new JsonArray();
        for (LocalDate d : dates) {
            JsonObject q = quote(s, new Moment(d, d.equals(at.date) ? at.pos : SESSION), false);
            JsonObject p = new JsonObject();
            p.addProperty("time", String.format("%02d/%02d", d.getMonthValue(), d.getDayOfMonth()));
            for (String key : new String[]{"open", "high", "low", "price", "volume"}) {
                p.add(key, q.get(key));
            }
            points.add(p);
        }
        JsonObject o = describe(s);
        o.add("points", points);
        return o;
    }

    /** Function 11: code or pinyin initials prefix, or part of the name; at most 20. */
    public JsonObject search(String key, JsonArray markets) {
        JsonArray stocks = new JsonArray();
        String upper = key.trim().toUpperCase();
        for (Instrument s : instruments) {
            boolean inMarket = markets == null || markets.isEmpty();
            for (int i = 0; !inMarket && i < markets.size(); i++) {
                inMarket = markets.get(i).getAsInt() == s.market;
            }
            if (!upper.isEmpty() && inMarket && stocks.size() < 20
                    && (s.code.startsWith(upper) || s.pinyin.startsWith(upper) || s.name.contains(key.trim()))) {
                stocks.add(describe(s));
            }
        }
        JsonObject o = new JsonObject();
        o.add("stocks", stocks);
        return o;
    }

    /** Function 24: the constituents of an index, sorted by a field (negative: descending), one page. */
    public JsonObject rank(String code, int sort, int start, int count, Moment at) {
        List<Instrument> list = new ArrayList<>();
        for (Instrument s : instruments) {
            if (s.isIndex() && s.code.equals(code)) {
                list = members(s);
                break;
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Instrument s : list) {
            rows.add(quote(s, at, false));
        }
        int field = Math.abs(sort);
        Comparator<JsonObject> order = Comparator.comparingDouble(q -> sortValue(q, field));
        rows.sort(sort < 0 ? order.reversed() : order);
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(rows.size(), start + count); i++) {
            page.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("total", rows.size());
        o.addProperty("start", start);
        o.add("stocks", page);
        return o;
    }

    private static double sortValue(JsonObject q, int field) {
        long price = q.get("price").getAsLong(), preClose = q.get("preClose").getAsLong();
        switch (field) {
            case 1:
                return Double.parseDouble(q.get("code").getAsString());
            case 3:
                return price / Math.pow(10, q.get("decimals").getAsInt());
            case 4:
                return (price - preClose) / Math.pow(10, q.get("decimals").getAsInt());
            case 9:
                return q.get("volume").getAsLong();
            case 10:
                return q.get("amount").getAsLong();
            default:
                return (price - preClose) / (double) preClose;
        }
    }

    /** Function 33: one point a minute of the session so far. */
    public JsonObject trend(Instrument s, Moment at) {
        JsonArray points = new JsonArray();
        Day day = day(s, at.date);
        long sum = 0;
        for (int m = 0; m <= (int) at.pos; m++) {
            JsonObject p = new JsonObject();
            p.addProperty("time", minuteLabel(m));
            p.addProperty("price", day.price[m]);
            long volume = day.volume[m];
            sum += day.price[m];
            // an index's average line is the mean of its points, a stock's the amount over the volume
            p.addProperty("avg", s.isIndex() || volume == 0 ? sum / (m + 1)
                    : Math.round(day.amount[m] * Math.pow(10, s.decimals) / volume));
            p.addProperty("volume", volume - (m == 0 ? 0 : day.volume[m - 1]));
            points.add(p);
        }
        JsonObject o = describe(s);
        o.addProperty("preClose", s.preClose);
        o.addProperty("date", dateOf(at.date));
        o.add("points", points);
        return o;
    }

    /** Function 42 for one index: its constituents by change, at the moment. */
    public JsonObject riseFall(Instrument index, Moment at) {
        int[] up = new int[4], down = new int[4];
        int limitUp = 0, limitDown = 0, flat = 0, oneWordUp = 0, oneWordDown = 0, suspended = 0;
        for (Instrument s : members(index)) {
            long price = price(s, at);
            double change = (price - s.preClose) * 100.0 / s.preClose;
            if (s.suspended()) {
                suspended++;
            } else if (price == s.limitUp()) {
                limitUp++;
                oneWordUp += oneWord(s, at, price) ? 1 : 0;
            } else if (price == s.limitDown()) {
                limitDown++;
                oneWordDown += oneWord(s, at, price) ? 1 : 0;
            } else if (price == s.preClose) {
                flat++;
            } else if (change > 0) {
                up[change >= 7 ? 0 : change >= 5 ? 1 : change >= 3 ? 2 : 3]++;
            } else {
                down[change <= -7 ? 3 : change <= -5 ? 2 : change <= -3 ? 1 : 0]++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("market", index.market);
        o.addProperty("code", index.code);
        o.addProperty("limitUp", limitUp);
        o.add("up", array(up[0], up[1], up[2], up[3]));
        o.addProperty("flat", flat);
        o.add("down", array(down[0], down[1], down[2], down[3]));
        o.addProperty("limitDown", limitDown);
        o.addProperty("oneWordLimitUp", oneWordUp);
        o.addProperty("oneWordLimitDown", oneWordDown);
        o.addProperty("suspended", suspended);
        o.addProperty("date", dateOf(at.date));
        o.addProperty("time", timeOf(at.pos));
        return o;
    }

    /** At one price since the open ("一字" limit). */
    private boolean oneWord(Instrument s, Moment at, long price) {
        Day day = day(s, at.date);
        for (int m = 0; m <= Math.min((int) at.pos, SESSION); m++) {
            if (day.price[m] != price) {
                return false;
            }
        }
        return true;
    }

    private JsonObject limitCounts(Instrument index, Moment at, String label) {
        int limitUp = 0, limitDown = 0, oneWordUp = 0;
        for (Instrument s : members(index)) {
            long price = price(s, at);
            if (s.suspended()) {
                continue;
            }
            if (price == s.limitUp()) {
                limitUp++;
                oneWordUp += oneWord(s, at, price) ? 1 : 0;
            } else if (price == s.limitDown()) {
                limitDown++;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("time", label);
        p.addProperty("limitUp", limitUp);
        p.addProperty("limitDown", limitDown);
        p.addProperty("oneWordLimitUp", oneWordUp);
        return p;
    }

    /** Function 43 (each minute of the session so far) or 44 (each trading day of the last 30 days). */
    public JsonObject limitCounts(Instrument index, Moment at, boolean daily) {
        JsonArray points = new JsonArray();
        if (daily) {
            for (LocalDate d = at.date.minusDays(29); !d.isAfter(at.date); d = d.plusDays(1)) {
                if (!isWeekend(d)) {
                    String label = String.format("%02d/%02d", d.getMonthValue(), d.getDayOfMonth());
                    points.add(limitCounts(index, new Moment(d, d.equals(at.date) ? at.pos : SESSION), label));
                }
            }
        } else {
            for (int m = 0; m <= (int) at.pos; m++) {
                points.add(limitCounts(index, new Moment(at.date, m), minuteLabel(m)));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("market", index.market);
        o.addProperty("code", index.code);
        o.add("points", points);
        return o;
    }

    /** Function 45: the ChiNext stocks with their name suffix letters ("-" for none). */
    public JsonObject cybList(String knownSha1) {
        JsonArray items = new JsonArray();
        StringBuilder text = new StringBuilder();
        for (Instrument s : instruments) {
            if (s.market == 2 && s.type == 0 && s.code.startsWith("30")) {
                String suffix = s.flags.replaceAll("[^UWV]", "");
                JsonObject item = new JsonObject();
                item.addProperty("code", s.code);
                item.addProperty("name", s.name);
                item.addProperty("suffix", suffix.isEmpty() ? "-" : suffix);
                items.add(item);
                text.append(s.code).append(',').append(suffix).append(';');
            }
        }
        String sha1 = sha1(text.toString());
        JsonObject o = new JsonObject();
        o.addProperty("sha1", sha1);
        o.add("items", sha1.equals(knownSha1) ? new JsonArray() : items);
        return o;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
