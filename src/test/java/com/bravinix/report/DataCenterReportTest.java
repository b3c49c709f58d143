/*
 * Checks that DataCenterReport.DC_coinNum writes to the DCLOG tag only while enbaleReport is on.
 */
package com.bravinix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataCenterReportTest {

	@After
	public void switchOff() {
		// The switch is static, so it is turned off after each test and the next test starts with
		// reporting off.
		DataCenterReport.enbaleReport = false;
	}

	@Test
	public void coinNumLogsOnlyWhenSwitchedOn() {
		// 3000000000 is above Integer.MAX_VALUE (2147483647), and the expected log line shows the
		// count passes through unchanged.
		String coins = "{\"coinNum\":3000000000,\"coinType\":\"gold\"}";
		DataCenterReport.DC_coinNum(coins);
		assertTrue(ShadowLog.getLogsForTag("DCLOG").isEmpty());
		DataCenterReport.enbaleReport = true;
		DataCenterReport.DC_coinNum(coins);
		assertEquals("DC_coinNum:3000000000,gold", ShadowLog.getLogsForTag("DCLOG").get(0).msg);
	}
}
