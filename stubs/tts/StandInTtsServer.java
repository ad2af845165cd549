/* Stand-in for the text-to-speech server that service.GoogleTtsManager asks (see the class comment). */
package tts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Stand-in for the text-to-speech server, on this machine's loopback. GET /translate_tts?q=TEXT
 * answers a WAV clip made from the text: one short tone per character, its pitch taken from the
 * character. The app asks it instead of the TTS service once the "P_KEY_TTS_SERVER" setting holds
 * its address (getUrl()). Each request's text is kept in getLastText().
 */
public class StandInTtsServer implements HttpHandler {
	private static final int RATE = 8000;
	private final HttpServer mServer;
	private volatile String mLastText;

	/** Port 0 picks a free port; see getUrl(). */
	public StandInTtsServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/translate_tts", this);
	}

	public StandInTtsServer start() {
		mServer.start();
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public String getLastText() {
		return mLastText;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String text = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("q=")) {
				text = URLDecoder.decode(pair.substring(2), "UTF-8");
			}
		}
		if (text == null || text.isEmpty()) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		mLastText = text;
		byte[] body = speak(text);
		// Only the q parameter is read; tl, client and the rest are ignored. The reply is a WAV of
		// tones, where Google Translate's translate_tts answers with spoken audio as MP3
		// (audio/mpeg) in the language that tl names.
		exchange.getResponseHeaders().set("Content-Type", "audio/wav");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 8 kHz 8-bit mono WAV, 0.1 s of square wave per character. */
	static byte[] speak(String text) {
		int per = RATE / 10;
		byte[] pcm = new byte[text.length() * per];
		for (int i = 0; i < text.length(); i++) {
			int half = RATE / (2 * (200 + text.charAt(i) % 600));
			for (int j = 0; j < per; j++) {
				pcm[i * per + j] = (byte) ((j / half) % 2 == 0 ? 0xC0 : 0x40);
			}
		}
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		wav.write("RIFF".getBytes(), 0, 4);
		int32(wav, 36 + pcm.length);
		wav.write("WAVEfmt ".getBytes(), 0, 8);
		int32(wav, 16);
		int32(wav, 1 | 1 << 16); // PCM, mono
		int32(wav, RATE);
		int32(wav, RATE); // bytes per second
		int32(wav, 1 | 8 << 16); // block align 1, 8 bits
		wav.write("data".getBytes(), 0, 4);
		int32(wav, pcm.length);
		wav.write(pcm, 0, pcm.length);
		return wav.toByteArray();
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++) {
			out.write(v >> (8 * i));
		}
	}

	/** Runs the server on the given port (default 8091) until the process ends. */
	public static void main(String[] args) throws IOException {
		new StandInTtsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091).start();
	}
}
