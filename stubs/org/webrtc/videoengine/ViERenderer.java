// Stand-in for WebRTC's video renderer factory (a renderer, not rebuilt): a plain SurfaceView that
// the SIP stand-in shows the call's picture on.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
	/**
	 * useOpenGLES2 is ignored and the result is always a plain SurfaceView. WebRTC's ViERenderer
	 * returns an OpenGL ES 2 view when that is asked for and the device supports it.
	 */
	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
		return new SurfaceView(context);
	}
}
