/*
 * Runnable that stops the canvas view, finishes the activity and then ends the process.
 */
package cn.milatec.game.escape;

final class ExitRunnable implements Runnable {
    final PluginActionHandler handler;

    ExitRunnable(PluginActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.canvasView.onDestroy();
        handler.activity.finish();
        // Called last, after the view and activity are torn down.
        System.exit(0);
    }
}
