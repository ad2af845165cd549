/*
 * Mutable value object for one NFC tag sector, with a copy constructor for working copies. Two
 * sectors are equal when they address the same target (type, ID and endpoint), whatever their
 * endpoint type or data, so a set or map keeps one entry per target.
 */
package cc.talletro.smarthome.hd.nfc;

import android.text.TextUtils;

/**
 * One sector of an NFC tag: type "00" is the scene sector (ID "-1" = no scene), "01" a device
 * endpoint with the data sent to it.
 */
public class MifareSectorInfo {
	private String mID;
	private String mType;
	private String mEp;
	private String mEpType;
	private String mBeginData;

	public MifareSectorInfo() {
	}

	public MifareSectorInfo(MifareSectorInfo info) {
		// Copies all five fields, so the copy compares equal to its source.
		mID = info.mID;
		mType = info.mType;
		mEp = info.mEp;
		mEpType = info.mEpType;
		mBeginData = info.mBeginData;
	}

	public String getID() {
		return mID;
	}

	public void setID(String id) {
		mID = id;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getEp() {
		return mEp;
	}

	public void setEp(String ep) {
		mEp = ep;
	}

	public String getEpType() {
		return mEpType;
	}

	public void setEpType(String epType) {
		mEpType = epType;
	}

	public String getBeginData() {
		return mBeginData;
	}

	public void setBeginData(String beginData) {
		mBeginData = beginData;
	}

	/** Same sector target: type, ID and endpoint. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MifareSectorInfo)) {
			return false;
		}
		MifareSectorInfo other = (MifareSectorInfo) o;
		// TextUtils.equals treats two nulls as equal, so fields left unset on both sides match.
		return TextUtils.equals(mType, other.mType) && TextUtils.equals(mID, other.mID) && TextUtils.equals(mEp, other.mEp);
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, so equal sectors hash alike; a null field
		// contributes the text "null".
		return (mType + "|" + mID + "|" + mEp).hashCode();
	}

	@Override
	public String toString() {
		return "MifareSectorInfo{type=" + mType + ", id=" + mID + ", ep=" + mEp + ", epType=" + mEpType + ", data=" + mBeginData + "}";
	}
}
