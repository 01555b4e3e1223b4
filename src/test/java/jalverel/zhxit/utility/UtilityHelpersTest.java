/*
 * Robolectric checks of the jalverel utility helpers: APICloudHttpHelper's blocking and callback
 * requests and downloads, ToastHelper and AlertHelper called off the main thread, JSONParse, and
 * FileHelper. Before each test a loopback HttpServer on a free port answers every path with the
 * request method, a space and the request body, so a result shows both how the request was sent
 * and what it carried. The server is stopped after each test. Results from callbacks cross threads
 * through a blocking queue, with a 10 s limit on each wait.
 */
package jalverel.zhxit.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilityHelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;
    String url;

    /** A loopback server that answers with the request's method and body. */
    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A GET with no body gives "GET " with a trailing space, which the asserts expect.
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The context "/" matches every path, so /echo is just an arbitrary one.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void blockingRequestsAndDownloadReturnTheirResult() {
        // The lower-case "get" still goes out as GET, and with a null callback request blocks and
        // returns its result.
        assertEquals("GET ", APICloudHttpHelper.request("get", url, null, null).data);
        HttpParams params = new HttpParams();
        params.put("a", "1");
        // The params go out form-encoded, so put("a", "1") becomes the body a=1, echoed after the
        // method.
        assertEquals("POST a=1", APICloudHttpHelper.request("POST", url, params, null).data);
        // The folder dir/ does not exist yet, so the download has to create the parent folders.
        File saved = new File(tmp.getRoot(), "dir/file");
        HttpResult result = APICloudHttpHelper.download(url, saved.getPath(), null);
        assertEquals(saved.getPath(), result.savePath);
        assertEquals("GET ", FileHelper.readText(saved));
    }

    @Test
    public void requestAndDownloadWithCallbackAnswerThroughIt() throws Exception {
        BlockingQueue<HttpResult> results = new ArrayBlockingQueue<>(2);
        // With a callback, the call returns null at once and the result arrives from another
        // thread; a capacity of 2 covers the request and the download.
        assertNull(APICloudHttpHelper.request("get", url, null, results::add));
        assertEquals("GET ", results.poll(10, TimeUnit.SECONDS).data);
        File saved = new File(tmp.getRoot(), "file");
        assertNull(APICloudHttpHelper.download(url, saved.getPath(), results::add));
        assertEquals(saved.getPath(), results.poll(10, TimeUnit.SECONDS).savePath);
        assertEquals("GET ", FileHelper.readText(saved));
    }

    @Test
    public void toastAndAlertFromBackgroundThreadShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain thread with no Looper: the asserts pass only if both helpers hand their work to
        // the main thread, which join and then idle run before the checks.
        Thread thread = new Thread(() -> {
            ToastHelper.show(activity, "已保存");
            AlertHelper.show(activity, "错误", "读取失败");
        });
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误", shadowOf(dialog).getTitle());
        assertEquals("读取失败", shadowOf(dialog).getMessage());
        // The alert's only button is the positive one, labelled 确定.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void jsonParseReadsObjectsAndArraysAndGivesNullForOtherText() throws Exception {
        assertEquals(1, JSONParse.toJsonObject("{\"a\":1}").getInt("a"));
        assertEquals(2, JSONParse.toJsonArray("[1,2]").length());
        // Text that is not JSON, or JSON of the other kind (an object passed to toJsonArray),
        // gives null instead of an exception.
        assertNull(JSONParse.toJsonObject("not json"));
        assertNull(JSONParse.toJsonArray("{\"a\":1}"));
    }

    @Test
    public void fileHelperWritesCopiesReadsAndDeletesATree() throws Exception {
        File src = tmp.newFolder("src");
        // Writing to sub/b.txt shows that writeFile creates missing parent folders.
        FileHelper.writeFile(new File(src, "sub/b.txt"), "b".getBytes(), false);
        File a = new File(src, "a.txt");
        FileHelper.writeFile(a, "one".getBytes(), false);
        // true appends, so "one" then "two" reads back as "onetwo"; the next call with false
        // overwrites the file with "three".
        FileHelper.writeFile(a, "two".getBytes(), true);
        assertEquals("onetwo", FileHelper.readText(a));
        FileHelper.writeFile(a, "three".getBytes(), false);
        File copy = new File(tmp.getRoot(), "copy");
        FileHelper.copyDir(src, copy);
        assertEquals("three", FileHelper.readText(new File(copy, "a.txt")));
        // copyDir copies nested folders as well.
        assertEquals("b", FileHelper.readText(new File(copy, "sub/b.txt")));
        FileHelper.delete(copy);
        assertFalse(copy.exists());
        // readText of a missing file gives the empty string and does not throw.
        assertEquals("", FileHelper.readText(new File(copy, "a.txt")));
    }
}
