/* Working replacement for the APICloud kit's request result: the body as text, or where a download was saved. */
package com.uzmap.pkg.uzkit.request;

public class HttpResult {
    int statusCode;
    public String data;
    public String savePath;

    public boolean success() {
        return statusCode >= 200 && statusCode < 300;
    }
}
