// Stand-in for the ad SDK's online config (outside code, not part of this project). Nothing is
// set unless a test's own call puts a value in onlineConfig, so every key answers its default.
package a.a.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

	private static AdManager instance;

	public final Map<String, String> onlineConfig = new HashMap<String, String>();

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public String syncGetOnlineConfig(String key, String def) {
		String value = onlineConfig.get(key);
		return value != null ? value : def;
	}
}
