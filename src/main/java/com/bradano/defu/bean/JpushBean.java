package com.bradano.defu.bean;

/**
 * 推送消息
 */
public class JpushBean {
}
