// Stand-in for the native canvas engine's view (outside code, not part of this project). It reads
// the page from the app's assets and tells the listener, but runs and draws nothing.
package cn.milatec.nativecanvas;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.milatec.jni.util.FileUtil;

public class NativeCanvasView extends View {

	public interface Listener {
		void onLoadComplete();
	}

	private static final String ASSET_PREFIX = "file:///android_asset/";

	private Listener listener;

	/** The text of the page loaded, or null before a page loads. */
	public String page;

	public NativeCanvasView(Context context) {
		super(context);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void load(String url) {
		String text = url.startsWith(ASSET_PREFIX)
				? FileUtil.readResFile(getContext(), url.substring(ASSET_PREFIX.length())) : null;
		if (text == null) {
			Log.e("NativeCanvasView", "page not found: " + url);
			return;
		}
		page = text;
		if (listener != null) {
			listener.onLoadComplete();
		}
	}

	/** No page script takes keys here. */
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
