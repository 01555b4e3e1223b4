/* Stand-in for the APICloud WeChat module: the module context that a mini program's return is handed to, once the module has set it. */
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzWx {
    public static UZModuleContext miniToApp;
}
