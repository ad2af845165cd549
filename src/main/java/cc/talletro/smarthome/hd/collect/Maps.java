/*
 * Static factories for an empty HashMap, and for a TreeMap ordered by the given comparator.
 */
package cc.talletro.smarthome.hd.collect;

import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

public final class Maps {

	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}

	public static <K, V> TreeMap<K, V> newTreeMap(Comparator<? super K> comparator) {
		return new TreeMap<K, V>(comparator);
	}
}
