/* Replacement for the com.yuantuo.customview StaticContent: the set of keys of requests still pending. */
package com.yuantuo.customview.util;

import java.util.HashSet;
import java.util.Set;

public class StaticContent {

	private static final StaticContent sInstance = new StaticContent();
	private final Set<String> mKeys = new HashSet<String>();

	public static StaticContent getInstance() {
		return sInstance;
	}

	public synchronized void add(String key) {
		mKeys.add(key);
	}

	/** Removes the key; true when it was pending. */
	public synchronized boolean remove(String key) {
		return mKeys.remove(key);
	}

	public synchronized void clear() {
		mKeys.clear();
	}
}
