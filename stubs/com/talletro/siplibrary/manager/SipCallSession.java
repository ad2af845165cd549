// Stand-in for the SIP library's call session: the call's id, callee and state.
package com.talletro.siplibrary.manager;

public class SipCallSession {
	public static final int STATE_CONFIRMED = 5, STATE_DISCONNECTED = 6;

	private final int mCallId;
	private final String mRemote;
	private final int mState;

	public SipCallSession(int callId, String remote, int state) {
		mCallId = callId;
		mRemote = remote;
		mState = state;
	}

	public int getCallId() {
		return mCallId;
	}

	public String getRemoteContact() {
		return mRemote;
	}

	public int getCallState() {
		return mState;
	}
}
