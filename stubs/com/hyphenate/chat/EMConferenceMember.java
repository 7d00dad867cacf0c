// Stand-in for the chat SDK's conference member: it carries what the far side gives it.
package com.hyphenate.chat;

public class EMConferenceMember {
	public final String memberId;
	public final String memberName;
	public final String extension;

	public EMConferenceMember(String memberId, String memberName, String extension) {
		this.memberId = memberId;
		this.memberName = memberName;
		this.extension = extension;
	}
}
