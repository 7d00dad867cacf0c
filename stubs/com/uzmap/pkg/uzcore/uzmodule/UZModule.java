// Stand-in for the hybrid-app engine's module base class: a module lives on one page's web view.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	public Context context() {
		return webView.getContext();
	}

	/** The engine calls this when the module's page closes. */
	protected void onClean() {
	}
}
