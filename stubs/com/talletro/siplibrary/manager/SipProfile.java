// Stand-in for the SIP library's account profile (the SIP library is not available).
package com.talletro.siplibrary.manager;

public class SipProfile {
	public final String username;
	public final String server;

	public SipProfile(String username, String server) {
		this.username = username;
		this.server = server;
	}
}
