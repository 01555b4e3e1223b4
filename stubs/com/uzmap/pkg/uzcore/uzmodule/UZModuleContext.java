/* Stand-in for the APICloud engine's module context, through which a module answers its page's script (not rebuilt here: the answer goes nowhere). */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {
    public void success(JSONObject json, boolean delete) {
    }
}
