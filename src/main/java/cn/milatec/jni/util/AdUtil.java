/*
 * Static helpers that switch ads on or off from a remote setting. init keeps the context and loads
 * a class by name, using the class loader from f.b() and the name from v.b(). getOnlineParams
 * calls that class through reflection with a key built from the channel id and app version, and
 * stores the answer in the shared actived flag. showAdSpot checks that flag again and posts a
 * message so the spot is shown on the handler's thread. getChannelId reads the channel from a
 * bundled XML resource and caches it. init must run first, because the ad calls all read the
 * stored context.
 */
package cn.milatec.jni.util;

import a.a.a.f;
import a.a.a.h;
import a.a.a.v;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdUtil {

	private static Context context;

	private static Class<?> adManagerClass;
	
	private static final int YOUMI_AD_SPOT = 1;
	private static final int YOUMI_AD_WALL = 2;
	
	private static String channelId;
	
	/**
	 * Holds the last result of getOnlineParams; a lookup that throws leaves the previous value in
	 * place.
	 */
	private static boolean actived = false;

	public static void init(Context context) {
		AdUtil.context = context;
		
		try {
			ClassLoader classLoader = f.b();
			// If this lookup throws, adManagerClass stays null and getOnlineParams then fails inside
			// its own catch, so ads stay inactive.
			adManagerClass = classLoader.loadClass(v.b());
			
			// 初始化插播
			h.a(context).a(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void close() {
		h.a(context).f(context);
		// 释放资源
		h.a(context).d();
	}
	
	/**
	 * Each call does a synchronous remote lookup on the caller's thread before it reads the flag.
	 */
	public static boolean isAdActived() {
		getOnlineParams();
		
		return actived;
	}
	
	public static int getPoints() {
		return 0;
	}
	
	public static boolean consumePoints(int points) {
		return false;
	}
	
	public static void clearPoints() {
	}
	
	
	public static void showAdWall() {
		if(isAdActived()) {
			Message msg = handler.obtainMessage();
			msg.what = YOUMI_AD_WALL;
			handler.sendMessage(msg);
		}
	}
	
	public static void showAdSpot() {
		if(isAdActived()) {
			Message msg = handler.obtainMessage();
			msg.what = YOUMI_AD_SPOT;
			handler.sendMessage(msg);
		}
	}
	
	public static void hideAdSpot() {
		h.a(context).d(context);
	}
	
	public static void stopAdSpot() {
		h.a(context).e(context);
	}

	public static void getOnlineParams() {
		String channelId = getChannelId(context);
		if(channelId == null)
			channelId = "0000000000";

		Log.d(AdUtil.class.getName(), "channelId: " + channelId);
		String version = PlatformUtil.getVersionName();
		version = version.replace(".", "_");

		// For example, channel 123 and version 1.2.3 give the key 123_1_2_3; with the remote
		// default close, any value other than open turns ads off.
		String key = String.format("%s_%s", channelId, version);
		try {
			Method getInstance = adManagerClass.getDeclaredMethod("getInstance", Context.class);
			Object instance = getInstance.invoke(adManagerClass, context);
			Method syncGetOnlineConfig = adManagerClass.getMethod("syncGetOnlineConfig", String.class, String.class);
			String value = (String)syncGetOnlineConfig.invoke(instance, key, "close");
			
			actived = "open".equals(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built when the class loads, so it binds to the looper of the thread that first uses AdUtil.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YOUMI_AD_SPOT:
				h.a(context).c(context);
				break;
			case YOUMI_AD_WALL:
				break;
			}
		}
	};
	
	/**
	 * A found id is cached in the static field; a null result is not, so the resource is read
	 * again on the next call.
	 */
	public static String getChannelId(Context context) {
		if(channelId != null) 
			return channelId;
		
		String channelStr = FileUtil.readResFile(context, "mmiap.xml");
		if(channelStr == null)
			return null;
		
		try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();

            byte[] data = channelStr.getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            pullParser.setInput(bais, "utf-8");
            int event = pullParser.getEventType();

			// The scan runs to the end of the document, so when there are several channel tags the
			// text of the last one wins.
			while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    String nodeName = pullParser.getName();
                    if("channel".equals(nodeName)) {
                    	channelId = pullParser.nextText();
                    }
                    break;
                }

                event = pullParser.next();
            }
		} catch (XmlPullParserException | IOException e) {
			// Malformed XML throws away any id set earlier in the scan, and null is returned.
			channelId = null;
		}
		
		return channelId;
	}
	
}
