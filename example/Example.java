/*
 * Drives the whole module once under Robolectric. It starts the app from a config.xml file and
 * builds the module on a web view. It then registers page callbacks that print each result, and
 * sends group, call and conference events through the chat SDK's managers. Order matters here.
 * Each listener must be registered before its event is sent. The incoming call must reach the
 * receive callback before any state change follows. The conference invite must be captured before
 * joining with its id and password.
 */
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.dorrobex.easechat.CallModule;
import com.dorrobex.easechat.MyApplication;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallSession;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceManager;
import com.hyphenate.chat.EMConferenceMember;
import com.hyphenate.chat.EMConferenceStream;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.FileInputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the engine's part under Robolectric. It reads the config.xml named by -Dconfig,
 * starts the app with it and opens one page that uses the module; the page's callbacks print what
 * they get. The chat server's part, "the far side", is played through the chat SDK's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The path comes from the system property config and falls back to example/config.xml,
		// relative to the working directory. A missing file throws FileNotFoundException before
		// the app starts.
		AppInfo appInfo = new AppInfo(new FileInputStream(System.getProperty("config", "example/config.xml")));
		// App start must run before the channel lookup and before the module is built. It sets
		// MyApplication.chanleId and initialises the shared EMClient, and the call manager sends
		// its incoming-call broadcast through that client's context.
		new MyApplication().onApplicationCreate(app, appInfo);

		// getNotificationChannel gives null when no channel has that id. AppStartTest shows that a
		// config without androidChannelId makes no channel and leaves chanleId at 113, which the
		// null branch reports.
		NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotificationChannel(MyApplication.chanleId);
		if (channel == null) {
			System.out.println("app start: no notification channel; chanleId " + MyApplication.chanleId);
		} else {
			System.out.println("app start: notification channel " + channel.getId() + " \"" + channel.getName()
					+ "\" (" + channel.getDescription() + "), lights " + channel.shouldShowLights() + ", vibration "
					+ channel.shouldVibrate());
		}

		// Every jsmethod_ call below goes through this one module instance, bound to a web view on
		// the started app.
		CallModule module = new CallModule(new UZWebView(app));

		// Group events
		module.jsmethod_addGroupListener(page("group"));
		// Events are sent only after addGroupListener. GroupEventsTest shows that an event sent
		// before any page registers is dropped, not kept for a later page.
		EMClient.getInstance().groupManager().sendGroupEvent(
				listener -> listener.onInvitationReceived("group1", "Friends", "alice", "join us"));
		EMClient.getInstance().groupManager().sendGroupEvent(
				listener -> listener.onMuteListAdded("group1", Arrays.asList("bob", "carol"), 60000));

		// A call, and the speakerphone
		module.jsmethod_addReceiveListener(page("receive"));
		module.jsmethod_addConnectingListener(page("connecting"));
		module.jsmethod_addAcceptListener(page("accept"));
		module.jsmethod_addConnectedListener(page("connected"));
		module.jsmethod_addCallEndListener(page("callEnd"));
		module.jsmethod_addNetworkChangeListener(page("networkChange"));
		module.jsmethod_addNetworkNormalListener(page("networkNormal"));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Opening the speaker changes the audio manager's state, so isSpeakerphoneOn reads back
		// true here and false after closing. CallTest also expects the mode to become
		// MODE_IN_COMMUNICATION.
		module.jsmethod_openSpeakerOn(page("openSpeakerOn"));
		System.out.println("speakerphone on: " + audio.isSpeakerphoneOn());
		module.jsmethod_closeSpeakerOn(page("closeSpeakerOn"));
		System.out.println("speakerphone on: " + audio.isSpeakerphoneOn());

		EMCallManager calls = EMClient.getInstance().callManager();
		// receiveCall makes this the current session and sends the incoming-call broadcast. Idling
		// the main looper lets that broadcast be delivered, so the receive callback runs before
		// any state change below.
		calls.receiveCall(new EMCallSession("call1", "me", "alice", EMCallSession.Type.VIDEO, "record1", false, "{}"));
		shadowOf(Looper.getMainLooper()).idle();
		// The states go in the order a call takes. CallTest expects exactly one callback each,
		// every one carrying the session with callId call1.
		calls.changeCallState(CallState.CONNECTING, null);
		calls.changeCallState(CallState.ACCEPTED, null);
		calls.changeCallState(CallState.CONNECTED, null);
		calls.changeCallState(CallState.NETWORK_UNSTABLE, CallError.ERROR_NO_DATA);
		calls.changeCallState(CallState.NETWORK_NORMAL, null);
		// DISCONNECTED comes last because the call manager clears its current session after
		// passing it to the listeners. Any later state would find no session. CallTest expects
		// callEnd to carry error msg ERROR_TRANSPORT.
		calls.changeCallState(CallState.DISCONNECTED, CallError.ERROR_TRANSPORT);

		// A conference
		JSONObject[] invited = new JSONObject[1];
		// The conference callback keeps the invited object from the invite event so that
		// joinConference below can reuse its confId and password. The one-element array lets the
		// lambda store it.
		module.jsmethod_addConferenceListener(new UZModuleContext(new JSONObject(), (ret, keep) -> {
			System.out.println("conference: " + ret);
			if (ret.has("invited")) {
				invited[0] = ret.optJSONObject("invited");
			}
		}));
		EMConferenceManager conferences = EMClient.getInstance().conferenceManager();
		// openConference stores the conference and sends onReceiveInvite to the listeners before
		// returning, so invited[0] is already set. Without the listener above it would stay null,
		// and the getString calls below would throw NullPointerException.
		conferences.openConference(new EMConference("conf1", "secret", EMConferenceManager.EMConferenceType.COMMUNICATION,
				EMConferenceManager.EMConferenceRole.TALKER, Arrays.asList("alice"), Arrays.asList("alice"), 1, true), "standup");
		// The password must match the opened conference. A successful join adds one to memberNum,
		// so the result should show memberCount 2 for a conference opened with 1.
		module.jsmethod_joinConference(new UZModuleContext(new JSONObject().put("confId", invited[0].getString("confId"))
				.put("password", invited[0].getString("password")), (ret, keep) -> System.out.println("joinConference: " + ret)));
		// The member and stream events come after the page registered. ConferenceTest expects them
		// as eventType memberDidJoin and addStream.
		conferences.sendConferenceEvent(listener -> listener.onMemberJoined(new EMConferenceMember("m2", "bob", "{}")));
		conferences.sendConferenceEvent(listener -> listener.onStreamAdded(new EMConferenceStream("s1", "camera", "bob", "bob",
				false, false, "{}", EMConferenceStream.StreamType.NORMAL)));
	}

	/**
	 * Builds a page call with empty parameters whose callback prints each result under the given
	 * name. The keep flag is ignored.
	 */
	private static UZModuleContext page(String name) {
		return new UZModuleContext(new JSONObject(), (ret, keep) -> System.out.println(name + ": " + ret));
	}
}
