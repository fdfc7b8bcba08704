/*
 * Static front for one CacheStore, created lazily by whichever of getValue or putValue is called
 * first and reused afterwards.
 */
package io.xlink.net.cache;

public final class KeyValueCache {

	private static CacheStore store;

	public static String getValue(String key) {
		if (store == null) {
			store = CacheStore.create();
		}
		return store.getValue(key);
	}

	public static void putValue(String key, String value) {
		if (store == null) {
			store = CacheStore.create();
		}
		store.putValue(key, value);
	}

}
