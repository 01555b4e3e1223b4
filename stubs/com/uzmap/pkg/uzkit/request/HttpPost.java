/* Working replacement for the APICloud kit's POST request: its HttpParams go as a form. */
package com.uzmap.pkg.uzkit.request;

public class HttpPost extends Request {
    final HttpParams params;

    public HttpPost(String url, HttpParams params) {
        super(url);
        this.params = params != null ? params : new HttpParams();
    }
}
