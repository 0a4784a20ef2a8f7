/*
 * Receives the canvas view's load-complete callback and does nothing with it; the stored activity
 * is never read here.
 */
package cn.milatec.game.escape;

import cn.milatec.nativecanvas.NativeCanvasView.Listener;

final class LoadCompleteListener implements Listener {
    final MainActivity activity;

    LoadCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete() {
    }
}
