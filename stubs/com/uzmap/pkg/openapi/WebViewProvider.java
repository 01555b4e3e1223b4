/* Stand-in for the APICloud engine's web view (not rebuilt here). */
package com.uzmap.pkg.openapi;

public class WebViewProvider {
}
