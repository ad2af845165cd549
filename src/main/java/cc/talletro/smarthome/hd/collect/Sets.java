/*
 * Static factory for an empty HashSet, element type inferred at the call.
 */
package cc.talletro.smarthome.hd.collect;

import java.util.HashSet;

public final class Sets {

	public static <E> HashSet<E> newHashSet() {
		return new HashSet<E>();
	}
}
