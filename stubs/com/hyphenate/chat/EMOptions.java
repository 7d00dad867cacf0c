// Stand-in for the chat SDK's options: it keeps the settings it is given; DNS config is on until
// turned off, and unset servers stay null.
package com.hyphenate.chat;

public class EMOptions {
	private boolean dnsConfig = true;
	private int imPort;
	private String imServer;
	private String restServer;
	private String dnsUrl;
	private boolean acceptInvitationAlways = true;
	private boolean requireAck;
	private boolean requireDeliveryAck;

	public void enableDNSConfig(boolean enable) {
		dnsConfig = enable;
	}

	public boolean isDNSConfigEnabled() {
		return dnsConfig;
	}

	public void setImPort(int port) {
		imPort = port;
	}

	public int getImPort() {
		return imPort;
	}

	public void setIMServer(String server) {
		imServer = server;
	}

	public String getIMServer() {
		return imServer;
	}

	public void setRestServer(String server) {
		restServer = server;
	}

	public String getRestServer() {
		return restServer;
	}

	public void setDnsUrl(String url) {
		dnsUrl = url;
	}

	public String getDnsUrl() {
		return dnsUrl;
	}

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setRequireAck(boolean value) {
		requireAck = value;
	}

	public void setRequireDeliveryAck(boolean value) {
		requireDeliveryAck = value;
	}
}
