package com.dorrobex.easechat;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.json.JSONObject;

/** What the tests play of the engine: a config.xml and a page's calls. */
class Pages {
	/**
	 * Wraps the features in one widget element; config("") gives a config with no features.
	 */
	static AppInfo config(String features) throws Exception {
		return new AppInfo(new ByteArrayInputStream(("<widget>" + features + "</widget>").getBytes()));
	}

	/**
	 * Each result the page gets is added to got, in order; keep is ignored.
	 */
	static UZModuleContext page(JSONObject params, List<JSONObject> got) {
		return new UZModuleContext(params, (ret, keep) -> got.add(ret));
	}
}
