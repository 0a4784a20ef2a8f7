/*
 * Static device and app helpers that share one Context stored by init, which must be called before
 * the others. They find the carrier from the SIM operator code, build a device id, read the
 * version name, encode today's date and finish the app through an Activity cast.
 */
package cn.milatec.jni.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Objects;

public class PlatformUtil {
	
	private static Context context;
	
	public static final int OP_MOBILE = 1;
	public static final int OP_UNICOM = 2;
	public static final int OP_TELCOM = 3;
	
	public static void init(Context ctx) {
		context = ctx;
	}

	public static String getDeviceId() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The MAC address is reduced to its hash (0 when there is none) and returned as a decimal string.
		String deviceId = String.valueOf(Objects.hashCode(info.getMacAddress()));
		Log.d("PlatformUtil", "deviceId: " + deviceId);
		
		return deviceId;
	}

	public static int getNetworkProvider() {
		int op = -1;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		// Matches on the first five digits of the code; for example 46001 gives OP_UNICOM, while
		// an empty or unlisted code leaves -1.
		if (operator != null) {
			if (operator.startsWith("46000")
					|| operator.startsWith("46002")
					|| operator.startsWith("46007")) {
				// 中国移动
				// 46000
				// 46002
				// 46007
				op = OP_MOBILE;
			} else if (operator.startsWith("46001")) {
				// 中国联通
				// 46001
				op = OP_UNICOM;
			} else if (operator.startsWith("46003")) {
				// 中国电信
				// 46003
				op = OP_TELCOM;
			}
		}

		return op;
	}
	
	public static String getPackageName() {
		// For example, package x.y becomes aos.x.y.
		return "aos." + context.getPackageName();
	}
	
	public static String getVersionName() {
		String version;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fallback when the package lookup fails; getOnlineParams then builds its key with
			// 1_0_0.
			version = "1.0.0";
		}
		
		return version;
	}
	
	public static int today() {
		Calendar cal = Calendar.getInstance();
		
		// Calendar.MONTH starts at zero, hence the +1; 7 March gives 3*100+7 = 307, so results
		// range from 101 to 1231.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int today = month * 100 + day;
		
		return today;
	}
	
	public static boolean isAudioEnabled() {
		
		return true;
	}
	
	/**
	 * context must be an Activity, or this cast throws ClassCastException.
	 */
	public static void exitApp() {
		((Activity) context).finish();
	}
	
}
