package com.bradano.defu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The time and text rules the screens rest on. */
public class RulesTest {

	@Test
	public void timesAreInSecondsOfGetTimesFormat() {
		// MainActivity logs a user out after 7*24*60*60 of these units
		assertEquals(7 * 24 * 60 * 60, MyTime.getStringToDate("2026-12-08 10:00:00") - MyTime.getStringToDate("2026-12-01 10:00:00"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - MyTime.getStringToDate(MyTime.getTime())) < 5);
	}

	@Test
	public void phoneAndEmailRules() {
		assertTrue(AbStrUtil.isMobileNo("13812345678"));
		assertFalse(AbStrUtil.isMobileNo("1381234567"));
		assertFalse(AbStrUtil.isMobileNo("23812345678"));
		assertTrue(AbStrUtil.isEmail("buyer@trade.example.cn"));
		assertFalse(AbStrUtil.isEmail("buyer@trade"));
		assertFalse(AbStrUtil.isEmail("buyer trade.example"));
	}
}
