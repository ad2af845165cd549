/*
 * Turns the STB records from IRSupportACBrand.readRecords into Box values in table order; field 1
 * becomes the id and field 2 the name.
 */
package cc.talletro.app.model.device.uirc.parse;

import java.util.ArrayList;
import java.util.List;

/** Reads the set-top boxes of the IR table: records "STB|id|name". */
public class STBParse {

	public static class Box {
		private final String mId;
		private final String mName;

		public Box(String id, String name) {
			mId = id;
			mName = name;
		}

		public String getId() {
			return mId;
		}

		public String getName() {
			return mName;
		}
	}

	public static List<Box> parse(List<String[]> records) {
		List<Box> boxes = new ArrayList<Box>();
		for (String[] r : records) {
			// Fields past the third are ignored.
			boxes.add(new Box(r[1], r[2]));
		}
		return boxes;
	}
}
