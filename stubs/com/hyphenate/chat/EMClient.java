// Stand-in for the chat SDK's client: it keeps the context and options it is initialised with and
// holds the group, call and conference managers.
package com.hyphenate.chat;

import android.content.Context;

public class EMClient {
	private static EMClient instance;

	Context context;
	private EMOptions options;
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMCallManager callManager = new EMCallManager();
	private final EMConferenceManager conferenceManager = new EMConferenceManager();

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	public void init(Context context, EMOptions options) {
		this.context = context;
		this.options = options;
	}

	public EMOptions getOptions() {
		return options;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMCallManager callManager() {
		return callManager;
	}

	public EMConferenceManager conferenceManager() {
		return conferenceManager;
	}
}
