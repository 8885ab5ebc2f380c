package com.gallenor.base.router.hqimpl;

/**
 * Tender-offer (要约) information returned by QlgSdkGetHqService.getYaoyueInfo.
 */
public class YaoyueInfo {
}
