package com.dorrobex.easechat;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONObject;

public class MouleUtil {

	/**
	 * Sends the map to the page as one JSONObject; a nested JSONObject stays an object.
	 */
	public static void succes(UZModuleContext moduleContext, HashMap<String, Object> par, boolean keep) {
		// One result per call; keep is handed on unchanged.
		moduleContext.success(new JSONObject(par), keep);
	}
}
