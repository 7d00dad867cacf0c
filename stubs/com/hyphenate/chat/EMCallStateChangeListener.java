// Stand-in for the chat SDK's call state listener, with the call states and errors in use here.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
	enum CallState {
		CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL
	}

	enum CallError {
		ERROR_NO_DATA, ERROR_TRANSPORT
	}

	void onCallStateChanged(CallState callState, CallError error);
}
