/* Stand-in for the two web services of tools.GetLocationAddress (see the class comment). */
package location;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the coordinate conversion service and the reverse geocoder, on this machine's
 * loopback. GET /gpsApi.php?lat=..&lng=.. converts GPS (WGS-84) coordinates to the map's (GCJ-02
 * inside China, unchanged outside) and answers {"error":0,"google":{"lat","lng"}};
 * GET /maps/api/geocode/json?latlng=lat,lng answers the nearest place of stubs/places.json
 * (system property standin.places.data) within its radius_km, or status ZERO_RESULTS.
 * The app reaches them through the settings location.convert.url and location.geocode.url
 * (system properties), which useForApp() points at this server.
 */
public class StandInLocationServer implements HttpHandler {
	public static final int DEFAULT_PORT = 8780;
	private static final double A = 6378245.0, EE = 0.00669342162296594323;

	private final HttpServer mServer;
	private final JSONArray mPlaces;

	public StandInLocationServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		String path = System.getProperty("standin.places.data", "stubs/places.json");
		try (Scanner s = new Scanner(new File(path), "UTF-8")) {
			mPlaces = new JSONObject(s.useDelimiter("\\A").next()).getJSONArray("places");
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public StandInLocationServer start() {
		mServer.start();
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** points the app's settings location.convert.url and location.geocode.url at this server */
	public StandInLocationServer useForApp() {
		String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
		System.setProperty("location.convert.url", base + "/gpsApi.php?");
		System.setProperty("location.geocode.url", base + "/maps/api/geocode/json?");
		return this;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body;
		int status = 200;
		try {
			if ("/gpsApi.php".equals(path)) {
				body = convert(query).toString();
			} else if ("/maps/api/geocode/json".equals(path)) {
				body = geocode(query).toString();
			} else {
				status = 404;
				body = "";
			}
		} catch (JSONException e) {
			status = 500;
			body = "";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return map;
	}

	private static JSONObject convert(Map<String, String> query) throws JSONException {
		double lat, lng;
		try {
			lat = Double.parseDouble(query.get("lat"));
			lng = Double.parseDouble(query.get("lng"));
		} catch (RuntimeException e) {
			return new JSONObject().put("error", 1);
		}
		if (lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
			double x = lng - 105.0, y = lat - 35.0;
			double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
					+ wave(x, y, 160.0, 320.0);
			double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
					+ wave(x, x, 150.0, 300.0);
			double radLat = lat / 180.0 * Math.PI;
			double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
			double sqrtMagic = Math.sqrt(magic);
			lat += dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
			lng += dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		}
		return new JSONObject().put("error", 0).put("google", new JSONObject().put("lat", lat).put("lng", lng));
	}

	/** the periodic part of the GCJ-02 offset */
	private static double wave(double x, double t, double c1, double c2) {
		return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(t * Math.PI) + 40.0 * Math.sin(t / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (c1 * Math.sin(t / 12.0 * Math.PI) + c2 * Math.sin(t * Math.PI / 30.0)) * 2.0 / 3.0;
	}

	private JSONObject geocode(Map<String, String> query) throws JSONException {
		String latlng = query.get("latlng");
		String[] parts = latlng == null ? new String[0] : latlng.split(",");
		double lat, lng;
		try {
			lat = Double.parseDouble(parts[0]);
			lng = Double.parseDouble(parts[1]);
		} catch (RuntimeException e) {
			return new JSONObject().put("status", "INVALID_REQUEST");
		}
		JSONObject best = null;
		double bestKm = Double.MAX_VALUE;
		for (int i = 0; i < mPlaces.length(); i++) {
			JSONObject place = mPlaces.getJSONObject(i);
			double km = distanceKm(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
			if (km <= place.optDouble("radius_km", 10) && km < bestKm) {
				best = place;
				bestKm = km;
			}
		}
		JSONArray results = new JSONArray();
		if (best != null) {
			JSONArray components = new JSONArray();
			String[][] kinds = { { "district", "sublocality" }, { "city", "locality" },
					{ "province", "administrative_area_level_1" }, { "country", "country" } };
			for (String[] kind : kinds) {
				components.put(new JSONObject().put("long_name", best.optString(kind[0]))
						.put("types", new JSONArray().put(kind[1]).put("political")));
			}
			// Each result holds only formatted_address and address_components, and there is never
			// more than one. The Google Geocoding API answers with a list of results, each of
			// which also carries geometry, place_id and types, so code that reads those fields
			// finds nothing here.
			results.put(new JSONObject().put("formatted_address", best.optString("address"))
					.put("address_components", components));
		}
		return new JSONObject().put("status", best == null ? "ZERO_RESULTS" : "OK").put("results", results);
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}
}
