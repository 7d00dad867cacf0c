/*
 * Holds one process-wide slot for the script context that receives group events. CallModule's
 * addGroupListener writes it, each later call replacing the earlier one, and the group listener in
 * MyApplication reads it.
 */
package com.dorrobex.easechat;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class EaseChatConfig {
	private static EaseChatConfig mInstance;

	private UZModuleContext addGroupModule;

	private EaseChatConfig() {

	}

	public static EaseChatConfig getInstance() {
		if (mInstance == null) {
			mInstance = new EaseChatConfig();
		}

		return mInstance;
	}

	public void setAddGroupModule(UZModuleContext addGroupModule) {
		this.addGroupModule = addGroupModule;
	}

	public UZModuleContext getGroupModule() {
		return this.addGroupModule;
	}
}
