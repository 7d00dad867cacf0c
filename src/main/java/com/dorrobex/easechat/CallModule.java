/*
 * Script-facing call and conference module. Constructing it registers the incoming-call receiver,
 * the call state listener and the shared conference listener, so events flow as soon as the page
 * creates the module. Each add...Listener method only stores the passed context in its matching
 * field, replacing any earlier one, and the callbacks in BaseMoule later read those fields. The
 * group listener context is the exception: it goes to the process-wide EaseChatConfig slot.
 */
package com.dorrobex.easechat;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConference;
import com.hyphenate.media.EMCallSurfaceView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallModule extends BaseMoule {

	EMCallSurfaceView localSurface;
	EMCallSurfaceView remoteSurface;

	public CallModule(UZWebView webView) {
		super(webView);
		setReciveCallListener();
		setCallStateListener();
		EMClient.getInstance().conferenceManager().addConferenceListener(listener);
	}

	public void jsmethod_addGroupListener(UZModuleContext moduleContext) {
		// Stored in the singleton rather than a field, because the group listener is registered
		// once in MyApplication and holds no reference to this module.
		EaseChatConfig.getInstance().setAddGroupModule(moduleContext);
	}

	public void jsmethod_addReceiveListener(UZModuleContext moduleContext) {
		receiveListener = moduleContext;
	}

	public void jsmethod_addConnectingListener(UZModuleContext moduleContext) {
		connectingListener = moduleContext;
	}

	public void jsmethod_addAcceptListener(UZModuleContext moduleContext) {
		acceptListener = moduleContext;
	}

	public void jsmethod_addConnectedListener(UZModuleContext moduleContext) {
		connectedListener = moduleContext;
	}

	public void jsmethod_addCallEndListener(UZModuleContext moduleContext) {
		callEndListener = moduleContext;
	}

	public void jsmethod_addNetworkChangeListener(UZModuleContext moduleContext) {
		networkChangeListener = moduleContext;
	}

	public void jsmethod_addNetworkNormalListener(UZModuleContext moduleContext) {
		networkNormalListener = moduleContext;
	}

	public void jsmethod_openSpeakerOn(UZModuleContext moduleContext) {
		openSpeakerOn();
	}

	public void jsmethod_closeSpeakerOn(UZModuleContext moduleContext) {
		closeSpeakerOn();
	}

	public void jsmethod_addConferenceListener(UZModuleContext moduleContext) {
		conferenceListener = moduleContext;
	}

	public void jsmethod_joinConference(final UZModuleContext moduleContext) {
		EMClient.getInstance().conferenceManager().joinConference(moduleContext.optString("confId"),
				moduleContext.optString("password"), new EMValueCallBack<EMConference>() {
					@Override
					public void onSuccess(EMConference conference) {
						conferenceCallback(conference, moduleContext);
					}

					@Override
					public void onError(int error, String errorMsg) {
						JSONObject obj = new JSONObject();
						try {
							obj.put("code", error);
							obj.put("msg", errorMsg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						HashMap<String, Object> par = new HashMap<>();
						par.put("error", obj);
						// A failed join goes through the same success helper as a successful one,
						// so the script tells them apart by the error key versus conference.
						MouleUtil.succes(moduleContext, par, true);
					}
				});
	}
}
