/*
 * Adds a distance string to every Find_JinPaiBean field through inheritance.
 */
package com.bradano.defu.bean;

/**
 * 物流公司：金牌物流的字段加距离
 */
public class LogisticsBean extends Find_JinPaiBean {
	private String distance;

	public String getDistance() {
		return distance;
	}
}
