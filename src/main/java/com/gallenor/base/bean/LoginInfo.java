package com.gallenor.base.bean;

/**
 * 行情 SDK 的登录信息（QlgSdkGetHqService.getLoginInfo）。
 */
public class LoginInfo {
}
