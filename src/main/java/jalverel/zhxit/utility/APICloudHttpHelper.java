/*
 * Thin wrappers over APICloudHttpClient that run a request either through a callback or
 * synchronously, returning the HttpResult only in the synchronous case.
 */
package jalverel.zhxit.utility;

import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpGet;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpPost;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

public class APICloudHttpHelper {
    public static HttpResult request (String method, String url, HttpParams params, RequestCallback callback) {
        Request req = null;
        // The method is compared case-insensitively, so "POST" or "Post" selects HttpPost. Any
        // other value, such as "put", becomes a GET, and params are not sent.
        if ("post".equals(method.toLowerCase())) {
            req = new HttpPost(url, params);
        } else {
            req = new HttpGet(url);
        }

        HttpResult result = null;
        // With a callback, the result goes to the callback and this method returns null. Without
        // one, it calls doRequest with a timeout of 10 set on the request.
        if (callback != null) {
            req.setCallback(callback);
            APICloudHttpClient.instance().request(req);
        } else {
            req.setTimeout(10);
            result = APICloudHttpClient.instance().doRequest(req);
        }
        return result;
    }

    public static HttpResult download(String url, String savepath, RequestCallback callback) {
        HttpDownload req = new HttpDownload(url);
        req.setSavePath(savepath);
        HttpResult result = null;
        // Same rule as request: null when a callback is given, otherwise the synchronous result,
        // here with no timeout set.
        if (callback != null) {
            req.setCallback(callback);
            APICloudHttpClient.instance().download(req);
        } else {
            result = APICloudHttpClient.instance().doRequest(req);
        }

        return result;
    }
}
