/*
 * Tests how the module turns conference events into results for one page callback, all collected
 * in got, and how a page joins a conference. Events go through the shared conference manager,
 * where the module adds its listener when the page registers. Each result carries an eventType
 * naming the event, plus a member, error, streamIds or stream object. Joining reuses the confId
 * and password from the invited result that openConference produces.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceManager;
import com.hyphenate.chat.EMConferenceManager.EMConferenceRole;
import com.hyphenate.chat.EMConferenceManager.EMConferenceType;
import com.hyphenate.chat.EMConferenceMember;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMConferenceStream.StreamType;
import com.uzmap.pkg.uzcore.UZWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final EMConferenceManager conferences = EMClient.getInstance().conferenceManager();
	private final List<JSONObject> got = new ArrayList<>();
	private CallModule module;

	@Before
	public void appStartAndPage() throws Exception {
		new MyApplication().onApplicationCreate(app, Pages.config(""));
		module = new CallModule(new UZWebView(app));
	}

	@Test
	public void memberEventsReachThePageOnceItRegistered() throws Exception {
		// Sent before registration, this speaker event must not reach the page, so got stays
		// empty.
		conferences.sendConferenceEvent(listener -> listener.onSpeakers(Arrays.asList("s0")));
		module.jsmethod_addConferenceListener(Pages.page(new JSONObject(), got));
		assertTrue(got.isEmpty());

		conferences.sendConferenceEvent(listener -> listener.onMemberJoined(new EMConferenceMember("m1", "bob", "e")));
		// onPassiveLeave becomes memberDidLeave, with its code and message as an error object.
		conferences.sendConferenceEvent(listener -> listener.onPassiveLeave(7, "kicked"));
		conferences.sendConferenceEvent(listener -> listener.onSpeakers(Arrays.asList("s1", "s2")));

		assertEquals("{\"memberId\":\"m1\",\"memberName\":\"bob\",\"ext\":\"e\"}", got.get(0).getJSONObject("member").toString());
		assertEquals("memberDidJoin", got.get(0).getString("eventType"));
		assertEquals("{\"code\":7,\"msg\":\"kicked\"}", got.get(1).getJSONObject("error").toString());
		assertEquals("memberDidLeave", got.get(1).getString("eventType"));
		assertEquals("speakerDidChange", got.get(2).getString("eventType"));
		// streamIds holds the list's toString form, such as [s1, s2], not a JSON array.
		assertEquals("[s1, s2]", got.get(2).getString("streamIds"));
	}

	@Test
	public void streamsReachThePageWithTheirOwnFlags() throws Exception {
		module.jsmethod_addConferenceListener(Pages.page(new JSONObject(), got));
		EMConferenceStream camera = new EMConferenceStream("s1", "camera", "bob", "bob", true, false, "", StreamType.NORMAL);
		EMConferenceStream screen = new EMConferenceStream("s2", "screen", "bob", "bob", false, true, "", StreamType.DESKTOP);
		conferences.sendConferenceEvent(listener -> listener.onStreamAdded(camera));
		conferences.sendConferenceEvent(listener -> listener.onStreamAdded(screen));
		conferences.sendConferenceEvent(listener -> listener.onStreamUpdate(
				new EMConferenceStream("s9", "other", "eve", "eve", false, false, "", StreamType.NORMAL)));

		assertEquals("addStream", got.get(0).getString("eventType"));
		// In the expected output the fifth constructor argument, true, comes out as enableVoice
		// and the sixth as enableVideo, so the flags don't follow argument order. NORMAL gives
		// type 0 and DESKTOP gives 1.
		assertEquals("{\"streamId\":\"s1\",\"streamName\":\"camera\",\"memberName\":\"bob\",\"userName\":\"bob\","
				+ "\"enableVideo\":false,\"enableVoice\":true,\"ext\":\"\",\"type\":0}", got.get(0).getJSONObject("stream").toString());
		JSONObject second = got.get(1).getJSONObject("stream");
		assertEquals("true false 1", second.get("enableVideo") + " " + second.get("enableVoice") + " " + second.get("type"));
		assertEquals("streamDidUpdate", got.get(2).getString("eventType"));
		assertEquals("s9", got.get(2).getJSONObject("stream").getString("streamId"));
		// streamS holds only the two added streams; the update for s9 is passed on without being
		// added.
		assertEquals(2, module.streamS.size());
	}

	@Test
	public void aPageJoinsTheConferenceItWasInvitedTo() throws Exception {
		module.jsmethod_addConferenceListener(Pages.page(new JSONObject(), got));
		// openConference sends the invite before returning, so got.get(0) is the invited result.
		conferences.openConference(new EMConference("c1", "pw", EMConferenceType.LIVE, EMConferenceRole.ADMIN,
				Arrays.asList("alice"), Arrays.asList("alice", "bob"), 2, true), "standup");
		JSONObject invited = got.get(0).getJSONObject("invited");

		List<JSONObject> joined = new ArrayList<>();
		module.jsmethod_joinConference(Pages.page(new JSONObject().put("confId", invited.getString("confId"))
				.put("password", invited.getString("password")), joined));
		// The wrong password makes the join fail with ERROR_PASSWORD, which reaches the page as
		// error.code together with a msg.
		module.jsmethod_joinConference(Pages.page(new JSONObject().put("confId", "c1").put("password", "no"), joined));

		// memberCount is 3 because the conference opened with 2 and the first join added one,
		// while the failed join added nothing. LIVE gives type 1 and ADMIN gives role 3, and the
		// id lists appear as toString strings.
		assertEquals("{\"confId\":\"c1\",\"type\":1,\"role\":3,\"adminIds\":\"[alice]\",\"speakerIds\":\"[alice, bob]\","
				+ "\"memberCount\":3,\"willRecord\":true}", joined.get(0).getJSONObject("conference").toString());
		assertEquals(EMConferenceManager.ERROR_PASSWORD, joined.get(1).getJSONObject("error").getInt("code"));
		assertTrue(joined.get(1).getJSONObject("error").has("msg"));
	}
}
