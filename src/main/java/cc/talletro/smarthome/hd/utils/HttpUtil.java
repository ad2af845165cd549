/*
 * Fetches the body at a URL with one HttpURLConnection and returns it as a string. The same
 * timeout applies to connecting and to reading, and the connection is closed after the body has
 * been read.
 */
package cc.talletro.smarthome.hd.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {
    public static String getHttpURLRequest(String path, int timeOut) throws MalformedURLException, IOException {


        HttpURLConnection httpUrlCon = (HttpURLConnection) new URL(path)
                .openConnection();
        // Both timeouts are in milliseconds, and zero means wait without limit.
        httpUrlCon.setConnectTimeout(timeOut);
        httpUrlCon.setReadTimeout(timeOut);
        httpUrlCon.setUseCaches(false);
        httpUrlCon.connect();

        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For HTTP error statuses HttpURLConnection throws an IOException here, so the caller
        // never receives an error body.
        InputStream is = httpUrlCon.getInputStream();
        try {
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            is.close();
            httpUrlCon.disconnect();
        }
        // Decodes the bytes with the platform default charset and ignores any charset given in the
        // response headers.
        return new String(out.toByteArray());
    }
}
