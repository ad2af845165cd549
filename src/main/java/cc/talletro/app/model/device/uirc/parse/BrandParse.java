/*
 * Turns the AC records from IRSupportACBrand.readRecords into ACBrand values in table order; field
 * 1 becomes the id and field 2 the name.
 */
package cc.talletro.app.model.device.uirc.parse;

import java.util.ArrayList;
import java.util.List;

/** Reads the air-conditioner brands of the IR table: records "AC|id|name". */
public class BrandParse {

	public static class ACBrand {
		private final String mId;
		private final String mName;

		public ACBrand(String id, String name) {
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

	public static List<ACBrand> parse(List<String[]> records) {
		List<ACBrand> brands = new ArrayList<ACBrand>();
		for (String[] r : records) {
			// Fields past the third are ignored.
			brands.add(new ACBrand(r[1], r[2]));
		}
		return brands;
	}
}
