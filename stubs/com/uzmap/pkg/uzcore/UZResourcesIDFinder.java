/* Stand-in for the APICloud engine's resource finder: the app's resource of that name. */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.openapi.APICloud;

public class UZResourcesIDFinder {
    public static int getResDrawableID(String name) {
        Context context = APICloud.context;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
