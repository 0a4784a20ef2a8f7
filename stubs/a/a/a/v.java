// Stand-in for the ad SDK's class-name table (outside code, not part of this project).
package a.a.a;

public class v {

	/** The name of the online-config class. */
	public static String b() {
		return AdManager.class.getName();
	}
}
