/*
 * Checks two text matchers in CommonUtil: wordMatch must find a word only as a whole token,
 * whether at the start, middle or end of the text or alone, and lineMatch must find a regular
 * expression matching one line of multi-line text.
 */
package com.newland.webapi.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 功能：文本匹配工具测试
 */
public class CommonUtilTest {

	@Test
	public void wordMatchFindsOnlyWholeWords() {
		assertTrue(CommonUtil.wordMatch("ERROR at gateway", "ERROR"));
		assertTrue(CommonUtil.wordMatch("gateway ERROR now", "ERROR"));
		assertTrue(CommonUtil.wordMatch("gateway ERROR", "ERROR"));
		assertTrue(CommonUtil.wordMatch("ERROR", "ERROR"));
		// A longer word that only begins with the target, ERRORS for ERROR, must not count.
		assertFalse(CommonUtil.wordMatch("gateway ERRORS now", "ERROR"));
	}

	@Test
	public void lineMatchFindsOneMatchingLine() {
		assertTrue(CommonUtil.lineMatch("start\nerror 42\nend", "error \\d+"));
		assertFalse(CommonUtil.lineMatch("start\nend", "error \\d+"));
		// Null text gives false rather than an exception.
		assertFalse(CommonUtil.lineMatch(null, "error \\d+"));
	}
}
