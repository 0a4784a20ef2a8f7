package cn.milatec.game.escape;

import cn.milatec.nativecanvas.plugin.PluginManager;
import cn.milatec.nativecanvas.plugin.PluginManager.PluginHandler;

final class PluginActionHandler implements PluginHandler {
    final MainActivity activity;

    PluginActionHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void action(String action, int reqId) {
        // Every plugin action is acknowledged and then shuts the app down
        PluginManager.nativeResponse(reqId);
        // Activity and view teardown belong on the UI thread; runOnUiThread runs immediately when
        // already there.
        activity.runOnUiThread(new ExitRunnable(this));
    }
}
