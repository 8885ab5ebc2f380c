/*
 * Two public fields and no logic; data stays raw text.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * H5 服务器的通用应答（也是 token cookie 的内容）：succflag 为结果（0 成功），data 为内容。
 */
public class UnivCommonInfo {
    public String data;
    public int succflag;
}
