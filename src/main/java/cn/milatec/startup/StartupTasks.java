package cn.milatec.startup;

import android.app.Activity;

import cn.milatec.jni.util.AdUtil;
import cn.milatec.jni.util.PaymentUtil;
import cn.milatec.jni.util.PlatformUtil;

public class StartupTasks {

	/**
	 * Sets up the helpers that the engine's native side calls. Runs on the main thread, where the
	 * helpers' handlers are created; payment set-up reads the SIM operator through PlatformUtil, so
	 * the order matters.
	 */
	public static void run(Activity activity) {
		PlatformUtil.init(activity);
		AdUtil.init(activity);
		PaymentUtil.init(activity);
	}
}
