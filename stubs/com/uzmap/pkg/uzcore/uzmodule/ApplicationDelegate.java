// Stand-in for the hybrid-app engine's application delegate, called once at app start.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

public class ApplicationDelegate {
	public void onApplicationCreate(Context context, AppInfo appInfo) {
	}
}
