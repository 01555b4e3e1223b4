/* Working replacement for the APICloud kit's GET request. */
package com.uzmap.pkg.uzkit.request;

public class HttpGet extends Request {
    public HttpGet(String url) {
        super(url);
    }
}
