/* Stand-in for the app's update server (see the class comment). */
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's update server, on this machine's loopback. It answers from what it holds:
 * GET /version gives {"versionCode","versionName","url"} of the version it holds, or
 * {"versionCode":0} when it holds none; GET /download gives that version's file.
 * The app reaches it through the "P_KEY_UPDATE_SERVER" setting (default http://127.0.0.1:8090).
 */
public class StandInUpdateServer implements HttpHandler {
	private final HttpServer mServer;
	private int mVersionCode;
	private String mVersionName;
	private byte[] mApk;

	/** Port 0 picks a free port; see getUrl(). */
	public StandInUpdateServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
	}

	/** The version this server offers from now on. */
	public synchronized void hold(int versionCode, String versionName, byte[] apk) {
		mVersionCode = versionCode;
		mVersionName = versionName;
		mApk = apk;
	}

	public StandInUpdateServer start() {
		mServer.start();
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		if ("/version".equals(path)) {
			String json = mApk == null ? "{\"versionCode\":0}"
					: "{\"versionCode\":" + mVersionCode + ",\"versionName\":\"" + mVersionName + "\",\"url\":\"/download\"}";
			body = json.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else if ("/download".equals(path) && mApk != null) {
			body = mApk;
		} else {
			status = 404;
			body = new byte[0];
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
