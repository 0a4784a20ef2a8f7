// Stand-in for China Mobile's billing SDK (outside code, not part of this project). It charges
// nothing: an order answers billingCode, which is not paid unless a test's own call sets it.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int NOT_PAID = 401;

	private static Purchase instance;

	public int billingCode = NOT_PAID;
	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int count, String userData, boolean again,
			OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("AppId", appId);
		result.put("Paycode", payCode);
		listener.onBillingFinish(billingCode, result);
	}
}
