/*
 * Plain holder for one ChiNext list entry, as parsed from the server reply.
 */
package com.obnonia.wealth.hq.hlt;

/**
 * 创业板名单的一项：代码、名称、名称后缀字母（U 尚未盈利、W 表决权差异、V 协议控制；"-" 为没有）。
 */
public class HltItem {
    public String code;
    public String name;
    public String suffix;
}
