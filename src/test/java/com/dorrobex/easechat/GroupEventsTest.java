/*
 * Tests that group events from the shared group manager reach the page that called
 * addGroupListener. It also tests that an event sent before any page registered is not kept for a
 * later page. Each result carries a state naming the event, plus the event's own fields.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.uzmap.pkg.uzcore.UZWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupEventsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<JSONObject> got = new ArrayList<>();

	@Test
	public void groupEventsReachTheRegisteredPage() throws Exception {
		new MyApplication().onApplicationCreate(app, Pages.config(""));
		new CallModule(new UZWebView(app)).jsmethod_addGroupListener(Pages.page(new JSONObject(), got));

		EMClient.getInstance().groupManager().sendGroupEvent(
				listener -> listener.onInvitationReceived("g1", "Friends", "alice", "join us"));
		EMClient.getInstance().groupManager().sendGroupEvent(
				listener -> listener.onMuteListAdded("g1", Arrays.asList("bob", "carol"), 1000));

		JSONObject invitation = got.get(0);
		assertEquals("groupInvitationDidReceive", invitation.getString("state"));
		assertEquals("alice", invitation.getString("user"));
		assertEquals("g1", invitation.getString("groupId"));
		assertEquals("join us", invitation.getString("receiveReason"));
		JSONObject mute = got.get(got.size() - 1);
		assertEquals("muteMember", mute.getString("state"));
		// Here the member list goes out as a JSON array, unlike the conference streamIds, which is
		// a string.
		assertEquals("[\"bob\",\"carol\"]", mute.getJSONArray("muteMembers").toString());
	}

	@Test
	public void groupEventBeforeAnyPageIsDropped() throws Exception {
		// Clearing the page kept in EaseChatConfig makes sure the event below finds no page,
		// whatever an earlier test registered.
		EaseChatConfig.getInstance().setAddGroupModule(null);
		new MyApplication().onApplicationCreate(app, Pages.config(""));

		// Sent before any page registers, this event must be dropped rather than replayed to the
		// page added next.
		EMClient.getInstance().groupManager().sendGroupEvent(listener -> listener.onMemberJoined("g1", "bob"));
		new CallModule(new UZWebView(app)).jsmethod_addGroupListener(Pages.page(new JSONObject(), got));

		assertTrue(got.isEmpty());
	}
}
