/*
 * Checks that SDKUtil.getMap turns each top-level JSON value, whether number, boolean or nested
 * object, into its string form, and gives an empty map rather than an exception for text that is
 * not JSON.
 */
package com.gallevo.immortalislandt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {
	@Test
	public void getMapFlattensValuesToStringsAndUnparsableTextToEmpty() {
		assertEquals(Map.of("n", "1", "b", "true", "s", "x", "o", "{\"k\":2}"),
				SDKUtil.getMap("{\"n\":1,\"b\":true,\"s\":\"x\",\"o\":{\"k\":2}}"));
		assertTrue(SDKUtil.getMap("not json").isEmpty());
	}
}
