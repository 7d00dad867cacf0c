/*
 * Checks what app start does with the features in config.xml. A UIEaseChat feature with
 * androidChannelId makes a high-importance notification channel with the given name, description,
 * lights and vibration, and sets MyApplication.chanleId. Without that id no channel is made and
 * chanleId is 113. An easeChat feature sets the chat client's options, and empty param values
 * leave them at their defaults. Each test builds its config with Pages.config and reads back
 * through the notification manager or EMClient.getOptions.
 */
package com.dorrobex.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void appStartMakesTheConfiguredChannel() throws Exception {
		// The value 1 for androidChannelLight and androidChannelVibration turns both on. No param
		// here sets the importance, yet it is expected to be IMPORTANCE_HIGH.
		new MyApplication().onApplicationCreate(app, Pages.config("<feature name='UIEaseChat'>"
				+ "<param name='androidChannelId' value='calls'/><param name='androidChannel' value='Calls'/>"
				+ "<param name='androidChannelDes' value='Incoming calls'/><param name='androidChannelLight' value='1'/>"
				+ "<param name='androidChannelVibration' value='1'/></feature>"));

		NotificationChannel channel = notifications().getNotificationChannel("calls");
		assertEquals("Calls", channel.getName());
		assertEquals("Incoming calls", channel.getDescription());
		assertTrue(channel.shouldShowLights());
		assertTrue(channel.shouldVibrate());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
		assertEquals("calls", MyApplication.chanleId);
	}

	@Test
	public void appStartWithoutChannelIdMakesNoChannel() throws Exception {
		new MyApplication().onApplicationCreate(app, Pages.config(
				"<feature name='UIEaseChat'><param name='androidChannel' value='Calls'/></feature>"));

		assertTrue(notifications().getNotificationChannels().isEmpty());
		// chanleId still gets 113 even though no channel is made, so nothing exists under that id.
		assertEquals("113", MyApplication.chanleId);
		assertNull(notifications().getNotificationChannel("113"));
	}

	@Test
	public void appStartInitialisesTheClientWithTheEaseChatFeature() throws Exception {
		new MyApplication().onApplicationCreate(app, Pages.config("<feature name='easeChat'>"
				+ "<param name='enableDnsConfig' value='yes'/><param name='chatPort' value='6717'/>"
				+ "<param name='chatServer' value='chat.local'/><param name='restServer' value='rest.local'/>"
				+ "<param name='dnsURL' value='http://dns.local'/></feature>"));

		EMOptions options = EMClient.getInstance().getOptions();
		// enableDnsConfig set to yes is expected to leave DNS config off, while the empty value in
		// the next test leaves it on. chatPort 6717 arrives as an int.
		assertFalse(options.isDNSConfigEnabled());
		assertEquals(6717, options.getImPort());
		assertEquals("chat.local", options.getIMServer());
		assertEquals("rest.local", options.getRestServer());
		assertEquals("http://dns.local", options.getDnsUrl());
	}

	@Test
	public void emptyEaseChatParamsKeepTheDefaults() throws Exception {
		new MyApplication().onApplicationCreate(app, Pages.config("<feature name='easeChat'>"
				+ "<param name='enableDnsConfig' value=''/><param name='chatPort' value=''/>"
				+ "<param name='chatServer' value=''/><param name='restServer' value=''/>"
				+ "<param name='dnsURL' value=''/></feature>"));

		EMOptions options = EMClient.getInstance().getOptions();
		// Empty values change nothing: DNS config stays on, the port stays 0, and the servers and
		// DNS URL stay null.
		assertTrue(options.isDNSConfigEnabled());
		assertEquals(0, options.getImPort());
		assertNull(options.getIMServer());
		assertNull(options.getRestServer());
		assertNull(options.getDnsUrl());
	}
}
