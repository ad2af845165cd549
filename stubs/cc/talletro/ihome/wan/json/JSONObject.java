// Replacement for the gateway SDK's JSON object; hands on to org.json.
package cc.talletro.ihome.wan.json;

import java.util.Map;

public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
	}

	public JSONObject(Map<?, ?> map) {
		super(map);
	}

	public JSONObject(String json) throws JSONException {
		super(parse(json));
	}

	private static Map<String, Object> parse(String json) throws JSONException {
		try {
			org.json.JSONObject o = new org.json.JSONObject(json);
			Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
			for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, o.get(key));
			}
			return map;
		} catch (org.json.JSONException | NullPointerException e) {
			throw new JSONException(String.valueOf(e.getMessage()));
		}
	}

	/** this package's view of an org.json value */
	static JSONObject of(org.json.JSONObject o) {
		if (o == null || o instanceof JSONObject)
			return (JSONObject) o;
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public JSONObject put(String name, Object value) throws JSONException {
		try {
			super.put(name, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	@Override
	public Object get(String name) throws JSONException {
		try {
			return super.get(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	@Override
	public String getString(String name) throws JSONException {
		return String.valueOf(get(name));
	}

	@Override
	public int getInt(String name) throws JSONException {
		try {
			return super.getInt(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	@Override
	public JSONObject getJSONObject(String name) throws JSONException {
		JSONObject o = optJSONObject(name);
		if (o == null)
			throw new JSONException("No JSONObject at " + name);
		return o;
	}

	@Override
	public JSONArray getJSONArray(String name) throws JSONException {
		JSONArray a = optJSONArray(name);
		if (a == null)
			throw new JSONException("No JSONArray at " + name);
		return a;
	}

	@Override
	public JSONObject optJSONObject(String name) {
		return of(super.optJSONObject(name));
	}

	@Override
	public JSONArray optJSONArray(String name) {
		return JSONArray.of(super.optJSONArray(name));
	}
}
