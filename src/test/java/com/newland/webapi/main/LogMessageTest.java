/*
 * Checks LogMessage.parser, which turns one pipe-separated log record into a two-element array
 * holding a queue key and the converted record, or gives null for a record it cannot convert.
 */
package com.newland.webapi.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * 功能：日志解析规则测试
 */
public class LogMessageTest {
	private LogMessage lm = new LogMessage();

	@Test
	public void eachTypeIsConvertedWithItsQueueKey() {
		// The key is the last three digits of the 24-digit id field (…093535 gives 535). The
		// record is wrapped in angle brackets with a 0 field after the 30147016 field; type 2 also
		// gains 0|0 at the end, and type 3 turns its 01 field into 1.
		assertArrayEquals(new String[] { "535", "<1|20120209162542093|1139651|301470161328775942093535|30147016|0|1||201028|591|2>" },
				lm.parser("1|20120209162542093|1139651|301470161328775942093535|30147016|1||201028|591|2"));
		assertArrayEquals(new String[] { "437", "<2|20120209162542331|301470161328775928205437|30147016|0|1|0|0|0|0>" },
				lm.parser("2|20120209162542331|301470161328775928205437|30147016|1|0|0"));
		assertArrayEquals(new String[] { "535", "<3|20120209162542093|1139651|301470161328775942093535|30147016|0|1|20801708|1|1|RM_CheckRemoteSimcardHome>" },
				lm.parser("3|20120209162542093|1139651|301470161328775942093535|30147016|1|20801708|1|01|RM_CheckRemoteSimcardHome"));
		assertArrayEquals(new String[] { "535", "<6|20120209162542356|301470161328775942093535|30147016|0|1|0|0|1>" },
				lm.parser("6|20120209162542356|301470161328775942093535|30147016|1|0|0|1"));
		// Type 9 instead gains an empty field after 363.
		assertArrayEquals(new String[] { "248", "<9|20110118081658276|010101641295338616189248|01010164|3|1|00012442|363||1|jsf:query||url:x>" },
				lm.parser("9|20110118081658276|010101641295338616189248|01010164|3|1|00012442|363|1|jsf:query||url:x"));
	}

	@Test
	public void dropsWhatItCannotConvert() {
		// Rejected inputs: an id that is empty, -1, 0 or only 16 digits long, an END record, text
		// without separators, and a type 4 record.
		assertNull(lm.parser("2|20120209162542331||30147016|1|0|0"));
		assertNull(lm.parser("2|20120209162542331|-1|30147016|1|0|0"));
		assertNull(lm.parser("2|20120209162542331|0|30147016|1|0|0"));
		assertNull(lm.parser("END|1"));
		assertNull(lm.parser("no split"));
		assertNull(lm.parser("4|20120209162542331|301470161328775928205437|30147016"));
		assertNull(lm.parser("2|20120209162542331|3014701613287759|30147016|1|0|0"));
	}
}
