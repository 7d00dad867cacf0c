// Stand-in for the chat SDK's conference manager: it keeps its listeners and the conferences that
// the far side opened. openConference and sendConferenceEvent play the chat server's side.
package com.hyphenate.chat;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public class EMConferenceManager {
	public static final int ERROR_NOT_FOUND = 1;
	public static final int ERROR_PASSWORD = 2;

	public enum EMConferenceType {
		COMMUNICATION(0), LIVE(1);

		public final int code;

		EMConferenceType(int code) {
			this.code = code;
		}
	}

	public enum EMConferenceRole {
		AUDIENCE(1), TALKER(2), ADMIN(3);

		public final int code;

		EMConferenceRole(int code) {
			this.code = code;
		}
	}

	private final List<EMConferenceListener> listeners = new ArrayList<>();
	private final HashMap<String, EMConference> conferences = new HashMap<>();

	public void addConferenceListener(EMConferenceListener listener) {
		listeners.add(listener);
	}

	public void removeConferenceListener(EMConferenceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * This stub answers at once on the calling thread and looks only at conferences opened through
	 * openConference, while the real SDK asks the server.
	 */
	public void joinConference(String confId, String password, EMValueCallBack<EMConference> callback) {
		EMConference conference = conferences.get(confId);
		if (conference == null) {
			callback.onError(ERROR_NOT_FOUND, "no conference " + confId);
		} else if (!conference.password.equals(password)) {
			callback.onError(ERROR_PASSWORD, "wrong password for conference " + confId);
		} else {
			conference.memberNum++;
			callback.onSuccess(conference);
		}
	}

	/** Opens the conference and invites the user to it. */
	public void openConference(EMConference conference, String extension) {
		conferences.put(conference.getConferenceId(), conference);
		sendConferenceEvent(listener -> listener.onReceiveInvite(conference.getConferenceId(), conference.password, extension));
	}

	public void sendConferenceEvent(Consumer<EMConferenceListener> event) {
		for (EMConferenceListener listener : new ArrayList<>(listeners)) {
			event.accept(listener);
		}
	}
}
