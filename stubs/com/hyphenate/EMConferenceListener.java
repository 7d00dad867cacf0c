// Stand-in for the chat SDK's conference listener: the conference events that the SDK delivers.
package com.hyphenate;

import com.hyphenate.chat.EMConferenceManager;
import com.hyphenate.chat.EMConferenceMember;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMStreamStatistics;

import java.util.List;

public interface EMConferenceListener {
	enum ConferenceState {
	}

	void onMemberJoined(EMConferenceMember member);

	void onMemberExited(EMConferenceMember member);

	void onStreamAdded(EMConferenceStream stream);

	void onStreamRemoved(EMConferenceStream stream);

	void onStreamUpdate(EMConferenceStream stream);

	void onStreamStatistics(EMStreamStatistics statistics);

	void onStreamSetup(String streamId);

	void onSpeakers(List<String> speakers);

	void onConferenceState(ConferenceState state);

	void onReceiveInvite(String confId, String password, String extension);

	void onRoleChanged(EMConferenceManager.EMConferenceRole role);

	void onPassiveLeave(int error, String message);
}
