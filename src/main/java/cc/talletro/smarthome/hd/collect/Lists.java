/*
 * Static factories for new empty ArrayLists, with the element type inferred at the call.
 */
package cc.talletro.smarthome.hd.collect;

import java.util.ArrayList;

public final class Lists {

	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}

	public static <E> ArrayList<E> newArrayList(int initialCapacity) {
		return new ArrayList<E>(initialCapacity);
	}
}
