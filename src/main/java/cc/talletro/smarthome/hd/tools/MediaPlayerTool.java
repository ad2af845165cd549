/*
 * Plays a sound from a Uri through one shared MediaPlayer held in sPlayer. Both methods are
 * synchronized on the class, so the stop-then-start in play cannot interleave with another call.
 */
package cc.talletro.smarthome.hd.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one sound at a time: a new play stops the one before.
 */
public class MediaPlayerTool {
	private static MediaPlayer sPlayer;

	public static synchronized void play(Context context, Uri uri) {
		stop();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(context, uri);
			player.prepare();
			player.start();
			sPlayer = player;
		} catch (Exception e) {
			// A player that failed to load or start is released and never stored, so sPlayer stays
			// null.
			e.printStackTrace();
			player.release();
		}
	}

	public static synchronized void stop() {
		if (sPlayer != null) {
			// stop throws IllegalStateException in some player states; catching it lets release
			// run anyway.
			try {
				sPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			sPlayer.release();
			sPlayer = null;
		}
	}
}
