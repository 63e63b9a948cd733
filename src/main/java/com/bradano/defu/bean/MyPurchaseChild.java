package com.bradano.defu.bean;

/**
 * 我的采购分组下的采购
 */
public class MyPurchaseChild {
}
