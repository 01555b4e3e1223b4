/* Working replacement for the APICloud kit's download: a GET whose body is saved to a file. */
package com.uzmap.pkg.uzkit.request;

public class HttpDownload extends Request {
    String savePath;

    public HttpDownload(String url) {
        super(url);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
