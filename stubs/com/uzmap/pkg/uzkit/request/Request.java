/* Working replacement for the APICloud kit's request: a URL, a callback and a timeout in seconds. */
package com.uzmap.pkg.uzkit.request;

public abstract class Request {
    final String url;
    RequestCallback callback;
    int timeout;

    Request(String url) {
        this.url = url;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }
}
