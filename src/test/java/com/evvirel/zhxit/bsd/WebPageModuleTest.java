/*
 * Robolectric checks of WebPageModule's start-up: the splash cover, and the patch check that runs
 * against a loopback UpdateHost. Each patch test empties the app's data folder and writes the
 * patch bytes as <ID>.zip into a temporary folder. It then starts an UpdateHost on a free port
 * that serves that folder, and installs a default ProxySelector that routes the app's HTTP
 * connections to it, so the real activity can be built unchanged. Results are awaited with
 * waitFor, and the @After method undoes the host, the selector and the data folder.
 */
package com.evvirel.zhxit.bsd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.uzmap.pkg.uzkit.request.APICloudHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jalverel.zhxit.utility.FileHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import updatehost.UpdateHost;

@RunWith(RobolectricTestRunner.class)
public class WebPageModuleTest {
    static final String DATA = "/data/data/com.evvirel.zhxit.bsd";
    static final String ID = "A6000000000001"; // the packageid in assets/widget/res/config.json
    @Rule
    public TemporaryFolder patches = new TemporaryFolder();
    /**
     * Captured once when the class loads, before any test replaces the default, so the cleanup can
     * put the JVM's own selector back.
     */
    static final ProxySelector PROXIES = ProxySelector.getDefault();
    UpdateHost host;
    /**
     * JUnit builds a fresh instance for every test, so this is null except in the md5 test.
     */
    UpdateHost patchHost; // answers the patch request when set

    /** Idles the main looper until done, for 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit. Each round idles the main looper so that posted
        // work, such as hiding the splash or showing a dialog, gets to run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startCoversThePageWithTheSplashForThreeSeconds() throws Exception {
        WebPageModule page = Robolectric.buildActivity(WebPageModule.class).setup().get();
        assertTrue(page.getApplication() instanceof MyApplication);
        assertTrue(APICloudHttpClient.instance() != null);
        // The splash frame must hang directly off the content view, so that it covers the whole
        // page.
        assertEquals(page.findViewById(android.R.id.content), page._imageFrameLayout.getParent());
        ImageView splash = (ImageView) page._imageFrameLayout.getChildAt(0);
        int id = page.getResources().getIdentifier("uz_splash_bg", "drawable", page.getPackageName());
        // Robolectric's shadow bitmap records the resource it was decoded from, which proves that
        // the splash shows the uz_splash_bg drawable.
        assertEquals(id, shadowOf(((BitmapDrawable) splash.getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page._imageFrameLayout.getVisibility());
        waitFor(() -> page._imageFrameLayout.getVisibility() == View.GONE);
    }

    /**
     * The host picks a zip by the id query parameter, so the patch is found only if ID matches the
     * package id the app sends.
     */
    WebPageModule startWithPatch(byte[] patch) throws Exception {
        FileHelper.delete(new File(DATA)); // an <md5>.zip already there is not downloaded again
        Files.write(patches.newFile(ID + ".zip").toPath(), patch);
        host = new UpdateHost(0, patches.getRoot());
        ProxySelector.setDefault(new ProxySelector() { // the app's update host is the stand-in
            public List<Proxy> select(URI uri) {
                // Only paths under /patch/ go to patchHost; the getpatch and event queries still
                // reach host. In the md5 test, host therefore announces the md5 of the bytes
                // "announced", while patchHost serves an empty zip whose md5 differs.
                UpdateHost to = patchHost != null && uri.getPath().startsWith("/patch/") ? patchHost : host;
                // The host listens on loopback only, and the port 0 passed to its constructor gave
                // it a free port, which to.port() reports.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", to.port())));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return Robolectric.buildActivity(WebPageModule.class).setup().get();
    }

    @After
    public void stopHostAndRemovePatch() {
        // Only startWithPatch sets host, so the splash test skips this cleanup and leaves the
        // default selector untouched.
        if (host != null) {
            host.stop();
            ProxySelector.setDefault(PROXIES);
            FileHelper.delete(new File(DATA));
        }
    }

    @Test
    public void goodPatchIsUnzippedReportedAndAsksForRestart() throws Exception {
        File zip = patches.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry, html/index.html, which the app must unzip under DATA/widget.
            out.putNextEntry(new ZipEntry("html/index.html"));
            out.write("<p>new</p>".getBytes());
        }
        WebPageModule page = startWithPatch(Files.readAllBytes(zip.toPath()));
        // The restart dialog appears only after the download, the check and the unzip have all
        // finished.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("<p>new</p>", FileHelper.readText(new File(DATA + "/widget/html/index.html")));
        // Exactly one event, with code 1 for the applied patch; the failure cases expect 0.
        assertEquals(List.of(ID + " 1"), host.events);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("数据已更新，需要重启应用！", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    void assertDeletedAndReported() throws Exception {
        waitFor(() -> !host.events.isEmpty());
        assertEquals(List.of(ID + " 0"), host.events);
        // DATA must still exist but be empty, because list() on a missing folder gives null and
        // this assert would fail.
        assertArrayEquals(new String[0], new File(DATA).list());
    }

    @Test
    public void patchThatWontUnzipIsDeletedAndReported() throws Exception {
        // The host announces the md5 of these same bytes, so the md5 check passes and the unzip is
        // the step that fails.
        startWithPatch("not a zip".getBytes());
        assertDeletedAndReported();
    }

    @Test
    public void patchNotMatchingItsMd5IsDeletedAndReported() throws Exception {
        File zip = new File(patches.newFolder(), ID + ".zip");
        // A zip with no entries is still a valid zip, and its bytes differ from "announced".
        new ZipOutputStream(new FileOutputStream(zip)).close();
        patchHost = new UpdateHost(0, zip.getParentFile());
        startWithPatch("announced".getBytes());
        assertDeletedAndReported();
        patchHost.stop();
    }
}
