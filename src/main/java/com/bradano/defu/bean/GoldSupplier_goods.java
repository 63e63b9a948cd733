package com.bradano.defu.bean;

/**
 * 公司产品页的旧字段类型, 没有成员.
 */
public class GoldSupplier_goods {
}
