/*
 * Pairs an icon key with a drawable resource. Equality compares only iconkey, so entries with
 * different iconRes still match.
 */
package cc.talletro.smarthome.hd.entity;

public class IconResourceEntity {
	
	public int iconkey;
	public int iconRes;

	@Override
	public boolean equals(Object o) {
		if (o instanceof IconResourceEntity) {
			IconResourceEntity mIconResourceEntity = (IconResourceEntity) o;
			return (mIconResourceEntity.iconkey == this.iconkey);
		} else {
			return super.equals(o);
		}
	}
	
}
