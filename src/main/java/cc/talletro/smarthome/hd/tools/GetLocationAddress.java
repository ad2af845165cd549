/*
 * Turns a latitude/longitude pair into an android Address through two HTTP JSON requests, each
 * made on the calling thread with HTTP_DEFAULT_TIMEOUT. getAddress first asks a conversion service
 * for converted coordinates; if that fails, it keeps the input coordinates and later leaves out
 * the formatted address line. It then queries a reverse-geocoding service and reads only the first
 * result. Country, admin area, locality and sub-admin area are filled through findResult. Network
 * and JSON errors are printed and turned into a null return rather than thrown.
 */
package cc.talletro.smarthome.hd.tools;

import android.location.Address;
import android.location.Location;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.smarthome.hd.utils.HttpUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Locale;

public class GetLocationAddress {
	// The system properties location.convert.url and location.geocode.url override the two
	// services' addresses.
	private static final String CONVERT_URL_BASE = System.getProperty("location.convert.url", "http://map.gps-convert.example/gpsApi.php?");
	private static final String CONVERT_URL_TYPE_LAT = "lat";
	private static final String CONVERT_URL_TYPE_LNG = "lng";

	private static final String CONVERT_URL_RESULT_ERROR = "error";
	private static final String CONVERT_URL_RESULT_GOOGLE = "google";

	private static final String GEOCODE_URL_BASE = System.getProperty("location.geocode.url", "http://maps.googleapis.com/maps/api/geocode/json?");
	private static final String GEOCODE_URL_TYPE = "latlng=";
	private static final String GEOCODE_URL_PARAMS = "&sensor=true&language=zh-CN";
	private static final String GEOCODE_RESULT = "results";
	private static final String GEOCODE_FORMAT_ADDRESS = "formatted_address";
	private static final String GEOCODE_ADD_COMPONENT = "address_components";
	private static final String GEOCODE_LONG_NAME = "long_name";
	private static final String GEOCODE_TYPES = "types";

	private static final String GEOCODE_STATUS = "status";
	private static final String GEOCODE_RESULT_OK = "OK";
	/**
	 * getAddress reads these by index: 0 country, 1 admin area, 2 locality, 3 sub-admin area.
	 */
	private static String[] TYPES = { "country", "administrative_area_level_1", "locality", "sublocality" };
	
	private static final int HTTP_DEFAULT_TIMEOUT = 5000;

	public Address getAddress(double latDouble, double lngDouble) {
		boolean useFormatAdd = true;
		// 先将坐标转换为 google 坐标
		Location googleLoc = convertToGoogleLatLng(latDouble, lngDouble);
		double latitude, longitude;
		if (googleLoc != null) {
			latitude = googleLoc.getLatitude();
			longitude = googleLoc.getLongitude();
		} else {
			latitude = latDouble;
			longitude = lngDouble;
			// Without converted coordinates the formatted address text is left off, but the
			// address components are still filled.
			useFormatAdd = false;
		}
		// google Map
		StringBuilder urlBuilder = new StringBuilder(GEOCODE_URL_BASE);
		// Example: coordinates 31.2 and 121.5 give the query part "latlng=31.2,121.5", followed by
		// the fixed sensor and language parameters.
		urlBuilder.append(GEOCODE_URL_TYPE).append(latitude).append(",").append(longitude).append(GEOCODE_URL_PARAMS);

		String result;
		try {
			result = HttpUtil.getHttpURLRequest(urlBuilder.toString(),HTTP_DEFAULT_TIMEOUT);
			JSONObject object = new JSONObject(result);
			String resultStatus = object.optString(GEOCODE_STATUS);
			// A missing or non-OK status, or a response without a results key, returns null.
			if (!GEOCODE_RESULT_OK.equals(resultStatus) || !object.has(GEOCODE_RESULT))
				return null;
			JSONArray resultArray = object.optJSONArray(GEOCODE_RESULT);
			if (resultArray.length() <= 0)
				return null;
			// 只取 results 中的第一个结果
			JSONObject resultObject = resultArray.getJSONObject(0);
			String formatAdd = resultObject.optString(GEOCODE_FORMAT_ADDRESS);
			// getJSONArray throws JSONException when the components key is missing; the catch
			// below turns that into a null return.
			JSONArray addressComponents = resultObject.getJSONArray(GEOCODE_ADD_COMPONENT);
			String country, province, city, locality;
			country = findResult(TYPES[0], addressComponents);
			province = findResult(TYPES[1], addressComponents);
			city = findResult(TYPES[2], addressComponents);
			locality = findResult(TYPES[3], addressComponents);
			Address add = new Address(Locale.getDefault());
			add.setCountryName(country);
			add.setAdminArea(province);
			add.setLocality(city);
			// The component typed "sublocality" is stored in the sub-admin area field.
			add.setSubAdminArea(locality);
			add.setLatitude((latitude));
			add.setLongitude((longitude));
			if (useFormatAdd) {
				add.setAddressLine(0, formatAdd);
			}
			return add;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Location convertToGoogleLatLng(double latDouble, double lngDouble) {
		StringBuilder sb = new StringBuilder(CONVERT_URL_BASE);
		sb.append(CONVERT_URL_TYPE_LAT);
		sb.append("=");
		sb.append(latDouble);
		sb.append("&");
		sb.append(CONVERT_URL_TYPE_LNG);
		sb.append("=");
		sb.append(lngDouble);

		String result;
		try {
			result = HttpUtil.getHttpURLRequest(sb.toString(),HTTP_DEFAULT_TIMEOUT);
			JSONObject object = new JSONObject(result);
			// optInt gives 0 when the error key is absent, so a response without that key counts
			// as success.
			int error = object.optInt(CONVERT_URL_RESULT_ERROR);
			if (error != 0)
				return null;
			JSONObject resultObject = object.getJSONObject(CONVERT_URL_RESULT_GOOGLE);
			double lat = resultObject.optDouble(CONVERT_URL_TYPE_LAT);
			double lng = resultObject.optDouble(CONVERT_URL_TYPE_LNG);
			// A converted latitude or longitude of exactly 0 is treated as a failure, so points on
			// the equator or prime meridian fall back to the unconverted input.
			if (lat != 0 && lng != 0) {
				Location googleLoc = new Location("");
				googleLoc.setLatitude(lat);
				googleLoc.setLongitude(lng);
				return googleLoc;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Scans every component and every type name in it. The inner break leaves only the type loop,
	 * so when several components carry the type, the last match wins. Example: two components both
	 * typed "locality" yield the second one's long_name. Returns an empty string when nothing
	 * matches.
	 */
	private String findResult(String type, JSONArray addressComponents) throws JSONException {
		String result = "";
		int length = addressComponents.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = addressComponents.getJSONObject(i);
			JSONArray typesArray = jsonObject.getJSONArray(GEOCODE_TYPES);
			for (int j = 0, size = typesArray.length(); j < size; j++) {
				if (type.equals(typesArray.getString(j))) {
					result = jsonObject.optString(GEOCODE_LONG_NAME);
					break;
				}
			}
		}
		return result;
	}
}
