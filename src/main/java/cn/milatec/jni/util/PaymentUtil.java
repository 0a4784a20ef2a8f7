/*
 * Chooses one payment backend from the SIM operator, runs one purchase at a time through it, and
 * passes each result to native code. The three-argument doPayment wraps the call in a listener
 * that clears busy and posts the result to a handler. That handler then calls the native
 * onPaymentDone. Each purchase runs on a new thread with its own Looper, so backend SDK callbacks
 * have a message loop. That thread keeps running until the next purchase quits its looper.
 */
package cn.milatec.jni.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PaymentUtil {

	public static interface Listener {
		public void onPaymentDone(String productId, boolean success);
	}
	
	public static interface Payment {

		public void doPayment(String productId, String productName, String extra,
				Listener listener);
	}

	private static Payment payment;
	/**
	 * Only the listener from the three-argument doPayment clears this, so calls that pass their
	 * own listener leave it set.
	 */
	private static boolean busy = false;
	private static Looper looper;

	/**
	 * Bound to the looper of the thread that loads PaymentUtil, so the native callback runs on
	 * that thread.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100: {
				Bundle data = msg.getData();
				String productId = data.getString("productId");
				boolean success = data.getBoolean("success");
				onPaymentDone(productId, success);
				break;
			}
			}

			super.handleMessage(msg);
		}

	};

	public static void init(Context context) {
		// Routing example: OP_UNICOM with this channel id gets PaymentForUC, and without it
		// PaymentForTC; OP_MOBILE gets PaymentForMM; OP_TELCOM, -1 and any other value get
		// PaymentForTC.
		boolean is360 = "2200003386".equals(AdUtil.getChannelId(context));
		int op = PlatformUtil.getNetworkProvider();
		
		switch (op) {
		case PlatformUtil.OP_MOBILE:
			payment = new PaymentForMM(context);
			break;
		case PlatformUtil.OP_UNICOM:
			if(is360)
				payment = new PaymentForUC(context);
			else
				payment = new PaymentForTC(context);
			
			break;
		case PlatformUtil.OP_TELCOM:
		default:
			payment = new PaymentForTC(context);
			break;
		}
	}

	public static void doPayment(final String productId, final String productName,
			final String extra) {
		
		doPayment(productId, productName, extra, new Listener(){

			@Override
			public void onPaymentDone(String productId, boolean success) {
				busy = false;
				
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("productId", productId);
				bundle.putBoolean("success", success);
				msg.setData(bundle);
				msg.what = 100;
				handler.sendMessage(msg);
			}
			
		});
	}
	
	public static void doPayment(final String productId, final String productName,
			final String extra, final Listener listener) {

		// Before init, or while a purchase is still pending, the request is dropped with no
		// callback.
		if (payment == null) {
			return;
		}

		if (!busy) {
			// Ends the loop of the previous purchase thread so that thread can finish.
			if(looper != null) {
				looper.quit();
			}
			
			busy = true;
			new Thread(new Runnable() {

				@Override
				public void run() {

					// The thread needs a Looper before payment.doPayment, so any handlers the SDK
					// creates here have one; loop() then blocks to deliver their callbacks.
					Looper.prepare();
					looper = Looper.myLooper();
					
					payment.doPayment(productId, productName,
							extra, listener);
					
					Looper.loop();
				}
			}).start();
		}
	}
	
	public static native void onPaymentDone(String productId, boolean success);

}
