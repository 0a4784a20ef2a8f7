// Stand-in for the ad SDK's Application base (outside code, not part of this project).
package a.a.a;

import android.app.Application;

public class f extends Application {

	private static ClassLoader classLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		classLoader = getClassLoader();
	}

	/** The class loader kept when the app was created, or null before that. */
	public static ClassLoader b() {
		return classLoader;
	}
}
