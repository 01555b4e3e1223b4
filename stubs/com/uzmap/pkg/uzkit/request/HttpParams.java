/* Working replacement for the APICloud kit's request parameters: the form fields that a POST sends. */
package com.uzmap.pkg.uzkit.request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpParams {
    private final StringBuilder form = new StringBuilder();

    public void put(String name, String value) {
        form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    byte[] encode() {
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }
}
