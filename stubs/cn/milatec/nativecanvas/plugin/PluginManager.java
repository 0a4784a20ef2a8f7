// Stand-in for the native canvas engine's plugin bridge (outside code, not part of this project).
package cn.milatec.nativecanvas.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

	public interface PluginHandler {
		void action(String action, int reqId);
	}

	private static final Map<String, PluginHandler> handlers = new HashMap<String, PluginHandler>();

	/** The request id last acknowledged; the engine would answer the page with it. */
	public static int acknowledged = -1;

	public static void registerPluginHandler(String name, PluginHandler handler) {
		handlers.put(name, handler);
	}

	public static void nativeResponse(int reqId) {
		acknowledged = reqId;
	}

	/** The engine's part: the page calls plugin name with action and its request id. */
	public static void callPlugin(String name, String action, int reqId) {
		handlers.get(name).action(action, reqId);
	}
}
