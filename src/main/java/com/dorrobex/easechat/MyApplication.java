/*
 * Runs when the app process starts. It first creates a notification channel from the UIEaseChat
 * feature values and keeps the channel id in the static chanleId. It then builds SDK options from
 * the easeChat feature values and initializes the chat client with them. Only after init does it
 * register one group change listener, which turns group events into JSON objects with a state key.
 * Those objects go to whatever script context EaseChatConfig holds at that moment and are dropped
 * when none is set.
 */
package com.dorrobex.easechat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication extends ApplicationDelegate {

	/**
	 * Holds the notification channel id. notificationSet overwrites it with the feature value and
	 * falls back to 113 when that value is empty or missing.
	 */
	public static String chanleId = "113";



	public void onApplicationCreate(Context context, AppInfo appInfo) {
		super.onApplicationCreate(context, appInfo);
		notificationSet(context,appInfo);
		// Configures and starts the client, then adds the group listener.
		init(context,appInfo);
	}

	private void init(Context context,AppInfo appInfo) {

		// Each value is optional; an empty or missing one leaves the matching option at its
		// default.
		String enableDnsConfig = appInfo.getFeatureValue("easeChat","enableDnsConfig");
		String chatPort = appInfo.getFeatureValue("easeChat","chatPort");
		String chatServer = appInfo.getFeatureValue("easeChat","chatServer");
		String restServer = appInfo.getFeatureValue("easeChat","restServer");
		String dnsURL = appInfo.getFeatureValue("easeChat","dnsURL");

		EMOptions options = new EMOptions();
		if(!TextUtils.isEmpty(enableDnsConfig)) {
			// Boolean.valueOf yields true only for the text true, in any case, so values such as 1
			// or yes turn DNS config off.
			options.enableDNSConfig(Boolean.valueOf(enableDnsConfig));
		}
		if(!TextUtils.isEmpty(chatPort)) {
			// A non-numeric port makes parseInt throw NumberFormatException out of init, before
			// the client is initialized.
			options.setImPort(Integer.parseInt(chatPort));
		}
		if(!TextUtils.isEmpty(chatServer)) {
			options.setIMServer(chatServer);
		}
		if(!TextUtils.isEmpty(restServer)) {
			options.setRestServer(restServer);
		}
		if(!TextUtils.isEmpty(dnsURL)) {
			options.setDnsUrl(dnsURL);
		}
		options.setAcceptInvitationAlways(false);
		// 设置是否需要已读回执
		options.setRequireAck(true);
		// 设置是否需要已送达回执
		options.setRequireDeliveryAck(true);

		// Init comes before setGlobalListeners, which registers on the same client's group
		// manager.
		EMClient.getInstance().init(context, options);
		setGlobalListeners();


	}

	/**
	 * Each forwarded event follows one pattern. It looks up the group context on every call, so a
	 * context set after startup still receives events, then builds a JSON object with state and
	 * groupId and sends it. Any exception, such as a JSONException or a null list, is swallowed
	 * with nothing printed. Events with empty bodies send nothing.
	 */
	private void setGlobalListeners() {
		// register group event listener
		EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
			@Override
			public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "groupInvitationDidReceive");
						result.put("user", inviter);
						result.put("groupId", groupId);
						result.put("receiveReason", reason);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "joinGroupReceive");
						result.put("user", applicant);
						result.put("groupId", groupId);
						result.put("receiveReason", reason);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						// Approve and decline send only the group id; the accepter or decliner and
						// the reason are left out.
						result.put("state", "joinGroupApprove");
						result.put("groupId", groupId);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "joinGroupDecline");
						result.put("groupId", groupId);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onInvitationAccepted(String groupId, String inviter, String reason) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "groupInvitationDidAccept");
						result.put("user", inviter);
						result.put("groupId", groupId);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onInvitationDeclined(String groupId, String invitee, String reason) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "groupInvitationDidDecline");
						result.put("user", invitee);
						result.put("groupId", groupId);
						result.put("receiveReason", reason);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onUserRemoved(String groupId, String groupName) {
			}

			@Override
			public void onGroupDestroyed(String groupId, String groupName) {
			}

			@Override
			public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						// Auto-accepted invitations are reported as didJoinGroup, with the invite
						// message under receiveReason.
						result.put("state", "didJoinGroup");
						result.put("user", inviter);
						result.put("groupId", groupId);
						result.put("receiveReason", inviteMessage);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "muteMember");
						result.put("groupId", groupId);
						JSONArray array = new JSONArray();
						// Copies the muted ids one by one into a JSONArray, and the expiry is not
						// forwarded. An empty list sends an empty array, while a null one throws
						// inside the try, so no event is sent.
						for(int i = 0; i < mutes.size(); i ++) {
							array.put(mutes.get(i));
						}
						result.put("muteMembers", array);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onMuteListRemoved(String groupId, List<String> mutes) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "unmuteMember");
						result.put("groupId", groupId);
						JSONArray array = new JSONArray();
						for(int i = 0; i < mutes.size(); i ++) {
							array.put(mutes.get(i));
						}
						// Removed ids go under unmuteMembers, not muteMembers.
						result.put("unmuteMembers", array);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onAdminAdded(String groupId, String administrator) {

			}

			@Override
			public void onAdminRemoved(String groupId, String administrator) {

			}

			@Override
			public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {

			}

			@Override
			public void onMemberJoined(String groupId, String member) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "userJoin");
						result.put("user", member);
						result.put("groupId", groupId);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onMemberExited(String groupId, String member) {
				try {
					if (EaseChatConfig.getInstance().getGroupModule() != null ) {
						JSONObject result = new JSONObject();
						result.put("state", "userLeave");
						result.put("user", member);
						result.put("groupId", groupId);
						EaseChatConfig.getInstance().getGroupModule().success(result, false);
					}
				} catch(Exception e) {

				}
			}

			@Override
			public void onAnnouncementChanged(String groupId, String announcement) {

			}

			@Override
			public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {

			}

			@Override
			public void onSharedFileDeleted(String groupId, String fileId) {

			}
		});

	}

	/**
	 * Reads the channel settings. A channel is created only on API 26 and later, and only when
	 * both the id and the name are present.
	 */
	private void notificationSet(Context context,AppInfo appInfo) {
		// chanleId becomes null here when the feature is absent; the fallback at the end restores
		// a value.
		chanleId = appInfo.getFeatureValue("UIEaseChat","androidChannelId");
		String androidChannel = appInfo.getFeatureValue("UIEaseChat","androidChannel");
		String androidChannelDes = appInfo.getFeatureValue("UIEaseChat","androidChannelDes");
		String androidChannelLight = appInfo.getFeatureValue("UIEaseChat","androidChannelLight");
		String androidChannelVibration = appInfo.getFeatureValue("UIEaseChat","androidChannelVibration");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && chanleId != null && androidChannel != null) {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// 唯一的通知通道的id
			String id = chanleId;

			// 通知通道的名称
			CharSequence name = androidChannel;

			String description = androidChannelDes;

			// High importance is fixed, and no feature value changes it.
			int importance = NotificationManager.IMPORTANCE_HIGH;

			NotificationChannel mChannel = new NotificationChannel(id, name, importance);

			//配置通知渠道的属性
			if (androidChannelDes != null) {
				mChannel.setDescription(description);
			}
			//设置通知出现时的闪灯（如果 android 设备支持的话）
			if (TextUtils.equals(androidChannelLight,"1")) {
				mChannel.enableLights(true);
			}
			//设置通知出现时的震动
			if (TextUtils.equals(androidChannelVibration,"1")) {
				mChannel.enableVibration(true);
				// In the platform's pattern format, the first value is the wait in milliseconds
				// before vibrating and the rest alternate on and off. Here that means 100 ms wait,
				// 200 on, 300 off, and so on, ending with 400 on.
				mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			}

			//最后在notificationmanager中创建该通知渠道
			mNotificationManager.createNotificationChannel(mChannel);

		}
		// The fallback runs after channel creation, so when the feature id was empty no channel is
		// created here for the fallback id.
		if (TextUtils.isEmpty(chanleId)) {
			chanleId = "113";
		}
	}
}
