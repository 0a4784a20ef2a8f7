/*
 * Loads product entries keyed by id from a zipped JSON config. Each payment request is handled on
 * a worker thread: it shows a blocking progress dialog, waits 3000 ms, dismisses the dialog, shows
 * a toast on the UI thread and reports failure to the listener. productId and listener are stored
 * in fields, so the latest call decides where a result goes.
 */
package cn.milatec.jni.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePayListener;
import cn.milatec.jni.util.PaymentUtil.Listener;
import cn.milatec.jni.util.PaymentUtil.Payment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentForTC implements Payment {

	private Context context;

	private PaymentUtil.Listener listener;
	private static final String TAG = PaymentForTC.class.getName();
	/**
	 * Keeps the whole JSON item for each id; if an id repeats, its last entry wins.
	 */
	private Map<String, JSONObject> products = new HashMap<String, JSONObject>();
	
	private String productId;
	private EgamePayListener purchaseListener = new EgamePayListener() {

		@Override
		public void paySuccess(Map<String, String> params) {
			Log.d(TAG, "道具" + params.get("toolsDesc") + "支付成功");
			listener.onPaymentDone(productId, true);
		}

		@Override
		public void payFailed(Map<String, String> params, int code) {
			Log.d(TAG, "道具" + params.get("toolsDesc") + "支付失败：错误代码：" + code);
			listener.onPaymentDone(productId, false);
		}

		@Override
		public void payCancel(Map<String, String> params) {
			Log.d(TAG, "道具" + params.get("toolsDesc") + "支付已取消");
			listener.onPaymentDone(productId, false);
		}
	};

	public PaymentForTC(Context context) {
		this.context = context;

		try {
			initData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doPayment(final String productId, String productName,
			String extra, final Listener lis) {
		this.productId = productId;
		this.listener = lis;
		
		// context must be an Activity, both for this dialog and for the cast in showTip.
		final ProgressDialog dialog = ProgressDialog.show(context, null, "请稍候...", true);
		Thread thread = new Thread() {
			
			@Override
			public void run() {
				// The finally block makes sure the dismiss, the tip and the failure callback still
				// happen if the sleep is interrupted.
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					dialog.dismiss();
					showTip("抱歉，付费失败！");
					
					// This reads the field, not lis, so a doPayment call made during the wait
					// redirects this result to the newer listener and id.
					listener.onPaymentDone(productId, false);
				}
			}
			
		};
		
		thread.start();
	}

	private void initData() throws JSONException {
		String data = FileUtil.readZippedFile(context, "conf/tc.dat");
		JSONObject jsonRoot = new JSONObject(data);
		JSONArray jsonProducts = jsonRoot.getJSONArray("items");
		int c = jsonProducts.length();
		for (int i = 0; i < c; i++) {
			JSONObject jsonItem = jsonProducts.getJSONObject(i);
			String id = jsonItem.getString("id");
			products.put(id, jsonItem);
		}
	}
	
	/**
	 * Toasts must be made on the UI thread, so the worker posts through runOnUiThread.
	 */
	private void showTip(final String str) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT );
				toast.show();
			}
		});
	}
}
