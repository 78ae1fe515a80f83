/* Plain stand-in for the JPush SDK (a push service, not rebuilt): with no push server, the alias is
 * kept here and reported set (code 0). */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {
	private static String alias;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty here, while JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, alias, tags);
	}

	public static String getAlias() {
		return alias;
	}
}
