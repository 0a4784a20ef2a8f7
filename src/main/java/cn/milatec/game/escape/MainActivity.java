/*
 * Shows a native canvas view in landscape that loads a bundled HTML page, sends every key event
 * and the pause and resume calls to that view, and registers a handler for the "app.exit" plugin
 * action; the view stays null until onCreate sets it.
 */
package cn.milatec.game.escape;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.milatec.nativecanvas.NativeCanvasView;
import cn.milatec.nativecanvas.plugin.PluginManager;

public class MainActivity extends Activity {
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if( canvasView != null ){
			// Key events go only to the canvas, so its return value decides whether the key counts
			// as handled.
			return canvasView.handleKeyEvent(event);
		}
		
		return false;
	}
		
	NativeCanvasView canvasView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		canvasView = new NativeCanvasView(this);
		canvasView.setListener(new LoadCompleteListener(this));
		this.setContentView( canvasView );
		
		PluginActionHandler handler = new PluginActionHandler(this);
		
		// The handler is registered before load, so it is in place before the page begins loading.
		PluginManager.registerPluginHandler("app.exit", handler);
		
		canvasView.load("file:///android_asset/www/index.html");
		cn.milatec.startup.StartupTasks.run(this);
	}
	
	@Override
	public void onPause() {
		
		if( canvasView != null ){
			// The canvas pauses before the activity's own pause and resumes only after
			// super.onResume.
			canvasView.onPause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if( canvasView != null ){
			canvasView.onResume();
		}
	}
}
