/*
 * Tests how the module turns the call manager's events into page callbacks. Each test starts the
 * app with an empty config and builds a fresh module. register attaches one page callback by
 * building the jsmethod_add…Listener name and calling it by reflection, and returns the list that
 * collects that callback's results. callIn plays an incoming call and idles the main looper so the
 * broadcast reaches the module before any state change is sent.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallSession;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.chat.EMClient;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The call manager comes from the EMClient singleton, so the module under test and this field
	 * talk to the same listeners and current session.
	 */
	private final EMCallManager calls = EMClient.getInstance().callManager();
	private CallModule module;

	@Before
	public void appStartAndPage() throws Exception {
		new MyApplication().onApplicationCreate(app, Pages.config(""));
		module = new CallModule(new UZWebView(app));
	}

	private List<JSONObject> register(String listener) throws Exception {
		List<JSONObject> got = new ArrayList<>();
		// A listener name with no matching public method throws NoSuchMethodException. An
		// exception thrown by the method itself arrives wrapped in InvocationTargetException.
		CallModule.class.getMethod("jsmethod_add" + listener + "Listener", UZModuleContext.class)
				.invoke(module, Pages.page(new JSONObject(), got));
		return got;
	}

	private void callIn(EMCallSession.Type type) {
		calls.receiveCall(new EMCallSession("call1", "me", "alice", type, "rec1", true, "x"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anIncomingCallAndEachStateReachTheirOwnCallback() throws Exception {
		List<JSONObject> receive = register("Receive");
		List<JSONObject> connecting = register("Connecting");
		List<JSONObject> accept = register("Accept");
		List<JSONObject> connected = register("Connected");
		List<JSONObject> networkChange = register("NetworkChange");
		List<JSONObject> networkNormal = register("NetworkNormal");
		List<JSONObject> callEnd = register("CallEnd");

		callIn(EMCallSession.Type.VIDEO);
		// The session JSON maps VIDEO to type 1, serverRecordId to serverVideoId and
		// isRecordOnServer to willRecord. The whole string is compared, so the key order in the
		// module's output matters.
		assertEquals("{\"callId\":\"call1\",\"localName\":\"me\",\"type\":1,\"remoteName\":\"alice\",\"serverVideoId\":\"rec1\","
				+ "\"willRecord\":true,\"ext\":\"x\"}", receive.get(0).getJSONObject("session").toString());

		calls.changeCallState(CallState.CONNECTING, null);
		calls.changeCallState(CallState.ACCEPTED, null);
		calls.changeCallState(CallState.CONNECTED, null);
		// NETWORK_UNSTABLE reaches the NetworkChange callback. The test expects no error key there
		// even though ERROR_NO_DATA is passed.
		calls.changeCallState(CallState.NETWORK_UNSTABLE, CallError.ERROR_NO_DATA);
		calls.changeCallState(CallState.NETWORK_NORMAL, null);
		// The session is still current while DISCONNECTED is delivered, because the call manager
		// clears it only after the listeners have run.
		calls.changeCallState(CallState.DISCONNECTED, CallError.ERROR_TRANSPORT);
		// Each callback must fire exactly once, and every result must carry the session with
		// callId call1.
		for (List<JSONObject> got : List.of(receive, connecting, accept, connected, networkChange, networkNormal, callEnd)) {
			assertEquals(1, got.size());
			assertEquals("call1", got.get(0).getJSONObject("session").getString("callId"));
		}
		assertFalse(networkChange.get(0).has("error"));
		assertEquals("ERROR_TRANSPORT", callEnd.get(0).getJSONObject("error").getString("msg"));
	}

	@Test
	public void aVoiceCallAndStatesWithoutCallbackOrSession() throws Exception {
		List<JSONObject> receive = register("Receive");
		callIn(EMCallSession.Type.VOICE);
		// VOICE maps to type 0.
		assertEquals(0, receive.get(0).getJSONObject("session").getInt("type"));

		// CONNECTING has no callback registered in this test, so it must reach no page. The
		// receive list keeps its single result.
		calls.changeCallState(CallState.CONNECTING, null);
		// After DISCONNECTED the call manager has no current session, so the NETWORK_NORMAL sent
		// below finds none. The module is expected to send an empty session object in that case.
		calls.changeCallState(CallState.DISCONNECTED, CallError.ERROR_TRANSPORT);
		// Registered after the call ended, this callback sees only the state sent after it.
		List<JSONObject> networkNormal = register("NetworkNormal");
		calls.changeCallState(CallState.NETWORK_NORMAL, null);

		assertEquals(1, receive.size());
		assertEquals(0, networkNormal.get(0).getJSONObject("session").length());
	}

	@Test
	public void theSpeakerphoneTurnsOnAndOff() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		module.jsmethod_openSpeakerOn(Pages.page(new JSONObject(), new ArrayList<>()));
		assertTrue(audio.isSpeakerphoneOn());
		// Opening the speaker also sets the audio mode to MODE_IN_COMMUNICATION. Closing is
		// checked only through the speaker flag.
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

		module.jsmethod_closeSpeakerOn(Pages.page(new JSONObject(), new ArrayList<>()));
		assertFalse(audio.isSpeakerphoneOn());
	}
}
