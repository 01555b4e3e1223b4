/* Working replacement for the APICloud kit's request callback. */
package com.uzmap.pkg.uzkit.request;

public interface RequestCallback {
    void onFinish(HttpResult result);
}
