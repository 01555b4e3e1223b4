/* Stand-in for the APICloud engine's page activity (engine and web view not rebuilt): a plain Activity with the hooks that a page overrides. */
package com.uzmap.pkg.openapi;

import android.app.Activity;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ExternalActivity extends Activity {
    protected void onPageFinished(WebViewProvider webView, String url) {
    }

    protected boolean shouldOverrideUrlLoading(WebViewProvider web, String url) {
        return false;
    }

    protected boolean onHtml5AccessRequest(WebViewProvider web, UZModuleContext moduleContext) {
        return false;
    }
}
