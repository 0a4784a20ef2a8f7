/*
 * Application subclass whose onCreate only defers to its superclass f.
 */
package cn.milatec.game.escape;

import a.a.a.f;

public class AdApplication extends f {

	public void onCreate() {
		super.onCreate();
	}
}
