/*
 * Shows a full-screen splash image over the APICloud web activity for three seconds while a
 * background thread checks for a content patch. That thread reads packageid from the bundled
 * config.json and asks the update server for a patch record. Unless a file with that name already
 * exists, it downloads the zip, named after its md5, into the app's data directory. If the
 * download's MD5 matches and it unzips into the widget folder, event code 1 is sent and the user
 * is asked to restart. Otherwise the file is deleted and code 0 is sent. Closing the activity
 * kills the whole process, so the next launch starts from the unpacked content.
 */
package com.evvirel.zhxit.bsd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uzmap.pkg.openapi.ExternalActivity;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

import jalverel.zhxit.utility.APICloudHttpHelper;
import jalverel.zhxit.utility.AlertHelper;
import jalverel.zhxit.utility.FileHelper;
import jalverel.zhxit.utility.JSONParse;

public class WebPageModule extends ExternalActivity {
	/**
	 * Kept as a field so anonymous listeners and dialog builders can reach the activity.
	 */
	Activity _context = this;
	/**
	 * Holds the splash overlay so the delayed task can hide it; it stays null until onCreate adds
	 * it.
	 */
	FrameLayout _imageFrameLayout = null;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// Runs init off the UI thread because it makes blocking HTTP calls; any exception is
		// printed and ignored, and the app keeps its current content.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					init();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		ImageView imgview = new ImageView(_context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				UZResourcesIDFinder.getResDrawableID("uz_splash_bg"));

		imgview.setImageBitmap(bm);
		imgview.setScaleType(ImageView.ScaleType.FIT_XY);

		FrameLayout layout = new FrameLayout(this);
		layout.addView(imgview);
		_imageFrameLayout = layout;
		_context.addContentView(layout, params);

		// Hides the overlay after a fixed 3000 ms whether or not the patch check has finished; the
		// visibility change is posted through runOnUiThread.
		Thread imageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (_imageFrameLayout != null) {
							_imageFrameLayout.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		imageThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ending the process here means the next launch starts fresh, which the restart prompt
		// depends on.
		Process.killProcess(Process.myPid());
	}

	@Override
	protected void onPageFinished(WebViewProvider webView, String url) {
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebViewProvider web, String url) {
		// Returning false lets the web view load every URL itself.
		return false;
	}

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider web,
			UZModuleContext moduleContext) {
		return super.onHtml5AccessRequest(web, moduleContext);
	}

	private void init() throws Exception {
		String configJsonString = readAssetsFile("widget/res/config.json");
		// readAssetsFile returns an empty string when reading fails or the file reports no
		// content.
		if (configJsonString == "") {
			AlertHelper.show(this, "错误", "读取config.json失败!");
			finish();
			return;
		}
		final JSONObject configJson = JSONParse.toJsonObject(configJsonString);
		if (configJson == null) {
			AlertHelper.show(this, "错误", "解析config.json失败!");
			finish();
			return;
		}
		final String id = configJson.getString("packageid");
		HttpResult result = APICloudHttpHelper.request("get",
				"http://app.update-host.example/ajax.php?act=getpatch&id=" + id, null,
				null);
		if (result.success()) {
			JSONObject resObject = JSONParse.toJsonObject(result.data);
			if (resObject != null) {
				// Only status 1 carries a patch record; any other status, or a body that does not
				// parse, ends the check without notice.
				if (resObject.getInt("status") == 1) {
					resObject = resObject.getJSONObject("data");
				} else {
					return;
				}
			} else {
				return;
			}
			final String dataPath = "/data/data/" + getPackageName();
			final String zipurl = "http://app.update-host.example/"
					+ resObject.getString("patch");
			final String md5 = resObject.getString("md5");
			String patchName = md5 + ".zip";
			String savepath = dataPath + "/" + patchName;
			File f = new File(savepath);
			// The file is named after the expected md5, so an existing file means this patch was
			// already fetched and it is not downloaded again.
			if (!f.exists()) {// 文件已存在，不下载
				APICloudHttpHelper.download(zipurl, savepath,
						new RequestCallback() {
							@Override
							public void onFinish(HttpResult result) {
								if (result.success()) {
									// Both checks must pass: the computed digest must equal the
									// server md5, ignoring case, and unzipping into the widget
									// folder must succeed.
									if (md5.equalsIgnoreCase(md5Of(result.savePath))
											&& UZUtility.unzip(result.savePath,
											dataPath + "/widget")) {
										set_event(id, "1");
										runOnUiThread(new Runnable() {
											public void run() {
												AlertDialog.Builder builder = new AlertDialog.Builder(
														_context,
														AlertDialog.THEME_DEVICE_DEFAULT_DARK);
												builder.setTitle("提示");
												builder.setMessage("数据已更新，需要重启应用！");
												builder.setPositiveButton("确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Finishing leads to onDestroy, which kills the
																// process.
																_context.finish();
															}
														});
												builder.show();
											}
										});
									} else {
										// Deleting the rejected zip lets a later launch download
										// it again, because an existing file alone skips the
										// download.
										FileHelper.delete(new File(
												result.savePath));
										set_event(id, "0");
									}
								}
							}
						});
			}
		}
	}

	private void set_event(String id, String code) {
		APICloudHttpHelper.request("get",
				"http://app.update-host.example/ajax.php?act=event&id=" + id + "&code="
						+ code, null, null);
	}

	/**
	 * Reads the whole file into memory and formats its digest as 32 hex digits. BigInteger drops
	 * leading zero bytes, and %032x pads them back, so a digest starting with byte 0x0f still
	 * begins with "0f". Any read or hash failure returns an empty string.
	 */
	private static String md5Of(String path) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest
					.getInstance("MD5").digest(FileHelper.readFile(new File(path)))));
		} catch (Exception e) {
			return "";
		}
	}

	private String readAssetsFile(String path) {
		AssetManager assetManager = getAssets();
		String content = "";
		byte[] buff;
		try {
			InputStream inputStream = assetManager.open(path);
			// The size reported by available() is taken as the whole file; a file that reports 0
			// leaves the content empty.
			int size = inputStream.available();
			if (size > 0) {
				buff = new byte[size];
				inputStream.read(buff);
				content = new String(buff);
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
