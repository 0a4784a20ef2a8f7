// Stand-in for China Unicom's billing SDK (outside code, not part of this project). It charges
// nothing: a payment answers payFlag, which is not paid unless a test's own call sets it.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	public static final int NOT_PAID = 2;

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, String desc);
	}

	private static Utils instance;

	public int payFlag = NOT_PAID;

	public static synchronized Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Context context, int mode) {
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, payFlag, "flag " + payFlag);
	}
}
