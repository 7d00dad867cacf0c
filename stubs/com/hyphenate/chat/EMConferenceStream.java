// Stand-in for the chat SDK's conference stream: it carries what the far side gives it.
package com.hyphenate.chat;

public class EMConferenceStream {
	public enum StreamType {
		NORMAL, DESKTOP
	}

	private final String streamId;
	private final String streamName;
	private final String memberName;
	private final String username;
	private final boolean videoOff;
	private final boolean audioOff;
	private final String extension;
	private final StreamType streamType;

	public EMConferenceStream(String streamId, String streamName, String memberName, String username,
			boolean videoOff, boolean audioOff, String extension, StreamType streamType) {
		this.streamId = streamId;
		this.streamName = streamName;
		this.memberName = memberName;
		this.username = username;
		this.videoOff = videoOff;
		this.audioOff = audioOff;
		this.extension = extension;
		this.streamType = streamType;
	}

	public String getStreamId() {
		return streamId;
	}

	public String getStreamName() {
		return streamName;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getUsername() {
		return username;
	}

	public boolean isVideoOff() {
		return videoOff;
	}

	public boolean isAudioOff() {
		return audioOff;
	}

	public String getExtension() {
		return extension;
	}

	public StreamType getStreamType() {
		return streamType;
	}
}
