/*
 * All four times are strings, so spans must be worked out by parsing, as DateUtils.minutesBetween
 * does.
 */
package com.gallenor.base.router.hqimpl;

/**
 * Trading hours of a market (HH:mm): open, close and the midday break.
 */
public class HqTimeBean {
    public String startTime;
    public String endTime;
    public String middleStartTime;
    public String middleEndTime;
}
