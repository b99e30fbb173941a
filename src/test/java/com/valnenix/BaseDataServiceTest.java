/*
 * Checks the login and registration calls against the test server, whose state is reset before
 * each test.
 */
package com.valnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.valnenix.data.BaseDataService;

public class BaseDataServiceTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	@Test
	public void userLoginChecksThePasswordAndGivesWhatLoginReads() throws Exception {
		JSONObject ok = BaseDataService.userLogin("13800000001", "123456", 2);
		assertEquals(100, ok.getInt("code"));
		JSONObject result = ok.getJSONObject("result");
		for (String key : new String[] { "menberkey", "userName", "phone", "sex", "userId", "icon", "introduce",
				"integral", "studentId", "classId", "schoolId" }) {
			assertTrue(key, result.has(key));
		}
		// parseInt throws unless orderNo is an integer in text form, and that is the check.
		Integer.parseInt(result.getString("orderNo"));

		JSONObject wrong = BaseDataService.userLogin("13800000001", "654321", 2);
		// A wrong password gives code 102 and a non-empty message.
		assertEquals(102, wrong.getInt("code"));
		assertTrue(wrong.getString("msg").length() > 0);
	}

	@Test
	public void userEnrollAddsANewPhoneOnceAndItCanLogIn() throws Exception {
		assertEquals(100, BaseDataService.userEnroll("13900000009", "abc123", 2, 1).getInt("code"));
		// A second registration with the same phone gives 101, whatever else it sends.
		assertEquals(101, BaseDataService.userEnroll("13900000009", "other", 2, 0).getInt("code"));
		// The first password still logs in, so the refused registration changed nothing.
		assertEquals(100, BaseDataService.userLogin("13900000009", "abc123", 2).getInt("code"));
	}
}
