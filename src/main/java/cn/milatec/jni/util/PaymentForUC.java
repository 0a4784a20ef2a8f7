/*
 * Maps product ids to pay codes from a zipped JSON config, starts the SDK through Utils, and
 * passes each pay result to the listener of the latest order. Only some result flags count as
 * success.
 */
package cn.milatec.jni.util;

import android.content.Context;
import android.util.Log;

import cn.milatec.jni.util.PaymentUtil.Listener;
import cn.milatec.jni.util.PaymentUtil.Payment;

import com.unicom.dcLoader.Utils;
import com.unicom.dcLoader.Utils.UnipayPayResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentForUC implements Payment {

	private Context context;

	private Map<String, String> payCodes = new HashMap<String, String>();
	
	private String productId;
	private Listener listener;
	private UnipayPayResultListener purchaseListener = new UnipayPayResultListener() {
		
		@Override
		public void PayResult(String paycode, int flag, String desc) {

			Log.d("ut-bill", "billing finish, result = " + desc);
			boolean success = false;
			
			// Flags 9 and 15 count as success; any other flag reports failure.
			switch(flag) {
				case 9:
				case 15:
					success = true;
					break;
			}
			
			listener.onPaymentDone(productId, success);
		}
	};

	public PaymentForUC(Context context) {
		this.context = context;
		
		try {
			initData();
			// Runs only after the whole config has parsed; if parsing throws, payCodes may be
			// empty or partly filled.
			Utils.getInstances().initSDK(context, 1);
		} catch (JSONException e1) {

			e1.printStackTrace();
		}
	}

	@Override
	public void doPayment(String productId, String productName, String extra,
			Listener lis) {
		// There is no readiness check here; an unknown id only logs an error, and lis gets no
		// callback.
		String payCode = payCodes.get(productId);
		
		if (payCode == null) {
			String info = String.format("product id(%s) not exist!", productId);
			Log.e("PaymentForUT", info);
		} else {
			// Kept for the result callback; an order started before an earlier result arrives
			// replaces them.
			this.productId = productId;
			this.listener = lis;
			
			Utils.getInstances().pay(context, payCode, purchaseListener);
		}
	}

	private void initData() throws JSONException {
		String data = FileUtil.readZippedFile(context, "conf/uc.dat");
		JSONObject jsonRoot = new JSONObject(data);
		JSONArray jsonItems = jsonRoot.getJSONArray("items");
		int c = jsonItems.length();
		for (int i = 0; i < c; i++) {
			JSONObject jsonItem = jsonItems.getJSONObject(i);
			String id = jsonItem.getString("id");
			String code = jsonItem.getString("code");
			payCodes.put(id, code);
		}
	}

}
