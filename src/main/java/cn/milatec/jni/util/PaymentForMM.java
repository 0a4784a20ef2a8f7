/*
 * Maps product ids to pay codes from a zipped JSON config that holds appId, appKey and an items
 * list of id and code. It then registers with the Purchase SDK and places one order at a time.
 * ready becomes true once the SDK reports that init has finished, and doPayment will not order
 * before that. The productId and listener of the order in progress are kept in fields so the
 * billing callback can report to them.
 */
package cn.milatec.jni.util;

import android.content.Context;
import android.util.Log;

import cn.milatec.jni.util.PaymentUtil.Listener;
import cn.milatec.jni.util.PaymentUtil.Payment;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentForMM implements Payment {

	private Context context;

	private String appId;
	private String appKey;
	private Map<String, String> payCodes = new HashMap<String, String>();
	/**
	 * Set on any init result code, not only on success; it stays false if parsing the config
	 * throws, since init is then never called.
	 */
	private boolean ready = false;

	private String productId;
	private Listener listener;
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {

		@Override
		public void onInitFinish(int code) {
			Log.d("mm-bill", "Init finish, status code = " + code);
			ready = true;
		}

		@Override
		public void onUnsubscribeFinish(int code) {
		}

		@Override
		public void onQueryFinish(int code, HashMap arg1) {
		}

		@Override
		public void onBillingFinish(int code, HashMap arg1) {
			Log.d("mm-bill", "billing finish, status code = " + code);
			boolean success = false;

			// Only result codes 102 and 104 count as success; any other code reports failure.
			if (code == 102 || code == 104) {
				success = true;
			}

			listener.onPaymentDone(productId, success);
		}

		@Override
		public void onBeforeApply() {

		}

		@Override
		public void onAfterApply() {

		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onBeforeDownload() {
		}

	};

	public PaymentForMM(Context context) {
		this.context = context;

		try {
			initData();

			Purchase purchase = Purchase.getInstance();
			purchase.setAppInfo(appId, appKey);
			purchase.init(context, purchaseListener);
		} catch (Exception e1) {

			e1.printStackTrace();
		}
	}

	@Override
	public void doPayment(String productId, String productName, String extra,
			Listener lis) {
		// An unknown id, or an SDK that is not ready, returns without calling lis.
		String payCode = payCodes.get(productId);

		if (payCode == null) {
			String info = String.format("product id(%s) not exist!", productId);
			Log.e("PaymentForMM", info);
		} else {
			if (!ready) {
				Log.d(PaymentForMM.class.getName(), "Payment is not ready!");
				return;
			}
			
			// Each order stores its id and listener here; a later call replaces them before the
			// earlier result arrives.
			this.productId = productId;
			this.listener = lis;

			Purchase purchase = Purchase.getInstance();
			purchase.order(context, payCode, 1, null, true, purchaseListener);
		}
	}

	private void initData() throws JSONException {
		String data = FileUtil.readZippedFile(context, "conf/mm.dat");
		JSONObject jsonRoot = new JSONObject(data);
		appId = jsonRoot.getString("appId");
		appKey = jsonRoot.getString("appKey");

		JSONArray jsonItems = jsonRoot.getJSONArray("items");
		int c = jsonItems.length();
		for (int i = 0; i < c; i++) {
			JSONObject jsonItem = jsonItems.getJSONObject(i);
			String id = jsonItem.getString("id");
			String code = jsonItem.getString("code");
			// If an id appears more than once, the code of its last entry is kept.
			payCodes.put(id, code);
		}
	}
}
