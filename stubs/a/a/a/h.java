// Stand-in for the ad SDK's spot (interstitial) ads (outside code, not part of this project).
// Shows nothing; it keeps whether a spot would show, so a run can see it.
package a.a.a;

import android.content.Context;

public class h {

	private static h instance;

	private boolean enabled;
	public boolean showing;

	public static synchronized h a(Context context) {
		if (instance == null) {
			instance = new h();
		}
		return instance;
	}

	/** Turns spot ads on or off. */
	public void a(boolean enabled) {
		this.enabled = enabled;
	}

	/** Shows the spot ad. */
	public void c(Context context) {
		showing = enabled;
	}

	/** Hides the spot ad. */
	public void d(Context context) {
		showing = false;
	}

	/** Stops the spot ad. */
	public void e(Context context) {
		showing = false;
	}

	/** Releases what the spot ad holds for this context. */
	public void f(Context context) {
		showing = false;
	}

	/** Releases the SDK: the next a(Context) starts afresh. */
	public void d() {
		synchronized (h.class) {
			instance = null;
		}
	}
}
