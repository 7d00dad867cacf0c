// Stand-in for the chat SDK's call session: it carries what the far side gives it.
package com.hyphenate.chat;

public class EMCallSession {
	public enum Type {
		VOICE, VIDEO
	}

	private final String callId;
	private final String localName;
	private final String remoteName;
	private final Type type;
	private final String serverRecordId;
	private final boolean recordOnServer;
	private final String ext;

	public EMCallSession(String callId, String localName, String remoteName, Type type, String serverRecordId,
			boolean recordOnServer, String ext) {
		this.callId = callId;
		this.localName = localName;
		this.remoteName = remoteName;
		this.type = type;
		this.serverRecordId = serverRecordId;
		this.recordOnServer = recordOnServer;
		this.ext = ext;
	}

	public String getCallId() {
		return callId;
	}

	public String getLocalName() {
		return localName;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public Type getType() {
		return type;
	}

	public String getServerRecordId() {
		return serverRecordId;
	}

	public boolean isRecordOnServer() {
		return recordOnServer;
	}

	public String getExt() {
		return ext;
	}
}
