// Replacement for the gateway SDK's JSON array; hands on to org.json.
package cc.talletro.ihome.wan.json;

import java.util.Collection;

public class JSONArray extends org.json.JSONArray {

	public JSONArray() {
	}

	public JSONArray(Collection<?> values) {
		super(values);
	}

	public JSONArray(String json) throws JSONException {
		super(parse(json));
	}

	private static Collection<Object> parse(String json) throws JSONException {
		try {
			org.json.JSONArray a = new org.json.JSONArray(json);
			java.util.List<Object> list = new java.util.ArrayList<Object>();
			for (int i = 0; i < a.length(); i++)
				list.add(a.get(i));
			return list;
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException(String.valueOf(e.getMessage()));
		}
	}

	static JSONArray of(org.json.JSONArray a) {
		if (a == null || a instanceof JSONArray)
			return (JSONArray) a;
		try {
			return new JSONArray(a.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Object get(int index) throws JSONException {
		try {
			return super.get(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	@Override
	public String getString(int index) throws JSONException {
		return String.valueOf(get(index));
	}

	@Override
	public JSONObject getJSONObject(int index) throws JSONException {
		JSONObject o = optJSONObject(index);
		if (o == null)
			throw new JSONException("No JSONObject at " + index);
		return o;
	}

	@Override
	public JSONObject optJSONObject(int index) {
		return JSONObject.of(super.optJSONObject(index));
	}

	@Override
	public JSONArray optJSONArray(int index) {
		return of(super.optJSONArray(index));
	}
}
