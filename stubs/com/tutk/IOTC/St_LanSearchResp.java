// Stand-in for the TUTK IOTC SDK's LAN search answer (the camera SDK is not available).
package com.tutk.IOTC;

public class St_LanSearchResp {
	public byte[] UID;
	public byte[] IP;
	public int port;
}
