// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push service).
// setAliasAndTags keeps the alias and a copy of the tags (readable through getAlias/getTags)
// and answers the callback with code 0 (success).
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	private static String alias;
	private static Set<String> tags;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags == null ? null : new HashSet<String>(tags);
		callback.gotResult(0, alias, tags);
	}

	/** The alias last set. */
	public static String getAlias() {
		return alias;
	}

	/** The tags last set. */
	public static Set<String> getTags() {
		return tags;
	}
}
