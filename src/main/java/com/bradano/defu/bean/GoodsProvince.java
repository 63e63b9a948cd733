package com.bradano.defu.bean;

/**
 * 报价地区：省名和它的城市（getbaojia.aspx?type=area），与 Province 同形。
 */
public class GoodsProvince extends Province {
}
