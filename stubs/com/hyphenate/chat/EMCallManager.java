// Stand-in for the chat SDK's call manager: it keeps its call state listeners and the current
// session. receiveCall and changeCallState play the chat server's side of a call.
package com.hyphenate.chat;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class EMCallManager {
	private final List<EMCallStateChangeListener> listeners = new ArrayList<>();
	private EMCallSession currentSession;

	public String getIncomingCallBroadcastAction() {
		return "com.hyphenate.chat.INCOMING_CALL";
	}

	public void addCallStateChangeListener(EMCallStateChangeListener listener) {
		listeners.add(listener);
	}

	public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
		listeners.remove(listener);
	}

	public EMCallSession getCurrentCallSession() {
		return currentSession;
	}

	/** A call comes in: it becomes the current session and the app gets the incoming-call broadcast. */
	public void receiveCall(EMCallSession session) {
		currentSession = session;
		EMClient.getInstance().context.sendBroadcast(new Intent(getIncomingCallBroadcastAction()));
	}

	/** The call moves to a state, with an error or null; a disconnected call is no longer current. */
	public void changeCallState(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
		for (EMCallStateChangeListener listener : new ArrayList<>(listeners)) {
			listener.onCallStateChanged(state, error);
		}
		if (state == EMCallStateChangeListener.CallState.DISCONNECTED) {
			currentSession = null;
		}
	}
}
