package com.dorrobex.easechat;

import com.hyphenate.media.EMCallSurfaceView;
import com.uzmap.pkg.uzcore.UZWebView;

public class CallModule extends BaseMoule {

	/**
	 * Local and remote surfaces kept for the call views.
	 */
	EMCallSurfaceView localSurface;
	EMCallSurfaceView remoteSurface;

	public CallModule(UZWebView webView) {
		super(webView);
	}
}
