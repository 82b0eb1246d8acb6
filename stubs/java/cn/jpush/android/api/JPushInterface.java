// Stand-in for JPush's JPushInterface: keeps the stopped flag, alias and tags of this device; no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	private static volatile boolean pushStopped;
	private static volatile String alias;
	private static volatile Set<String> tags = Collections.emptySet();

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	/** Keeps the alias and tags and reports success (code 0) at once. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags == null ? Collections.<String>emptySet()
				: Collections.unmodifiableSet(new HashSet<String>(tags));
		if (callback != null) {
			callback.gotResult(0, alias, JPushInterface.tags);
		}
	}

	/** The alias last set, or null. */
	public static String getAlias(Context context) {
		return alias;
	}

	/** The tags last set (never null). */
	public static Set<String> getTags(Context context) {
		return tags;
	}
}
