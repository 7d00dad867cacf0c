// Stand-in for the chat SDK's conference: it carries what the far side opens it with; memberNum
// grows as users join.
package com.hyphenate.chat;

import java.util.List;

public class EMConference {
	private final String conferenceId;
	final String password;
	private final EMConferenceManager.EMConferenceType type;
	private final EMConferenceManager.EMConferenceRole role;
	private final List<String> admins;
	private final List<String> speakers;
	int memberNum;
	private final boolean recordOnServer;

	/** role is the one that a user joining it gets. */
	public EMConference(String conferenceId, String password, EMConferenceManager.EMConferenceType type,
			EMConferenceManager.EMConferenceRole role, List<String> admins, List<String> speakers, int memberNum,
			boolean recordOnServer) {
		this.conferenceId = conferenceId;
		this.password = password;
		this.type = type;
		this.role = role;
		this.admins = admins;
		this.speakers = speakers;
		this.memberNum = memberNum;
		this.recordOnServer = recordOnServer;
	}

	public String getConferenceId() {
		return conferenceId;
	}

	public EMConferenceManager.EMConferenceType getConferenceType() {
		return type;
	}

	public EMConferenceManager.EMConferenceRole getConferenceRole() {
		return role;
	}

	public List<String> getAdmins() {
		return admins;
	}

	public List<String> getSpeakers() {
		return speakers;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public boolean isRecordOnServer() {
		return recordOnServer;
	}
}
