// Replacement for the gateway SDK's JSON exception; hands on to org.json.
package cc.talletro.ihome.wan.json;

public class JSONException extends org.json.JSONException {
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
