// Stands in for the Alipay payment service (the Alipay SDK's PayTask). It answers unpaid,
// resultStatus "6001" (cancelled by the user), unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus the next payments answer ("9000" = paid). */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/** Pays orderInfo; blocks, so it is called off the UI thread. Keys: resultStatus, result, memo. */
	public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("resultStatus", resultStatus);
		// When paid, result echoes orderInfo; the Alipay SDK returns its signed response string
		// instead.
		answer.put("result", "9000".equals(resultStatus) ? orderInfo : "");
		answer.put("memo", "6001".equals(resultStatus) ? "用户取消" : "");
		return answer;
	}
}
