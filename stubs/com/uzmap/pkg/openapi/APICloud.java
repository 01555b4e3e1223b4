/* Stand-in for the APICloud engine's entry point (the engine is not rebuilt here): it keeps the application context. */
package com.uzmap.pkg.openapi;

import android.content.Context;

public class APICloud {
    public static Context context;

    public static void initialize(Context context) {
        APICloud.context = context.getApplicationContext();
    }
}
