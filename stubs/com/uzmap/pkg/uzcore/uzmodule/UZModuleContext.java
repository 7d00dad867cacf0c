// Stand-in for the hybrid-app engine's module context: one call of a page, with its params and
// the page's callback, given by whoever plays the page.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.BiConsumer;

import org.json.JSONObject;

public class UZModuleContext {
	private final JSONObject params;
	private final BiConsumer<JSONObject, Boolean> callback;

	public UZModuleContext(JSONObject params, BiConsumer<JSONObject, Boolean> callback) {
		this.params = params;
		this.callback = callback;
	}

	public String optString(String name) {
		return params.optString(name);
	}

	/** Hands the result to the page's callback; keep tells whether the callback stays for more. */
	public void success(JSONObject ret, boolean keep) {
		callback.accept(ret, keep);
	}
}
