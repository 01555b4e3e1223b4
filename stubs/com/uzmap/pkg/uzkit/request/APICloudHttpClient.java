/* Working replacement for the APICloud kit's HTTP client, through java.net.HttpURLConnection (so http.proxyHost/http.proxyPort apply). */
package com.uzmap.pkg.uzkit.request;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class APICloudHttpClient {
    private static APICloudHttpClient instance;

    public static void createInstance(Context context) {
        instance = new APICloudHttpClient();
    }

    public static APICloudHttpClient instance() {
        return instance;
    }

    /** Sends the request and blocks until its result. */
    public HttpResult doRequest(Request req) {
        HttpResult result = new HttpResult();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(req.url).openConnection();
            conn.setConnectTimeout(req.timeout * 1000);
            conn.setReadTimeout(req.timeout * 1000);
            if (req instanceof HttpPost) {
                conn.setDoOutput(true);
                conn.getOutputStream().write(((HttpPost) req).params.encode());
            }
            result.statusCode = conn.getResponseCode();
            try (InputStream in = conn.getInputStream()) {
                byte[] body = in.readAllBytes();
                if (req instanceof HttpDownload) {
                    File file = new File(((HttpDownload) req).savePath);
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), body);
                    result.savePath = file.getPath();
                } else {
                    result.data = new String(body, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            result.data = e.toString();
        }
        return result;
    }

    /** Sends the request on its own thread, then hands the result to its callback. */
    public void request(final Request req) {
        new Thread(() -> req.callback.onFinish(doRequest(req))).start();
    }

    public void download(HttpDownload req) {
        request(req);
    }
}
