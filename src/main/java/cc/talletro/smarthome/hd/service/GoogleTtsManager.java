/*
 * Turns each TtsEvent posted on the default EventBus into speech. onStartCommand subscribes the
 * service, and onEventMainThread hands the text to readTts. readTts plays a cached mp3 from
 * talletro/msc, or else starts a thread that downloads the phrase and then plays it. All playback
 * goes through one shared MediaPlayer, which readLocal and onDestroy guard with the service's
 * monitor. The download URL follows the device locale's country and may have its host part
 * replaced by a configured server. deletePcm empties and removes the cache folder.
 */
package cc.talletro.smarthome.hd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import cc.talletro.ihome.wan.util.StringUtil;
import cc.talletro.smarthome.hd.event.TtsEvent;
import cc.talletro.smarthome.hd.tools.Preference;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Speaks the text of each TtsEvent. Each phrase is cached as an mp3 under talletro/msc on external
 * storage and downloaded from Google translate TTS (or the server that the P_KEY_TTS_SERVER
 * setting names) only when no cached file exists.
 */
public class GoogleTtsManager extends Service {
	/** Setting: the text-to-speech server's address. */
	public static final String P_KEY_TTS_SERVER = "P_KEY_TTS_SERVER";
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private EventBus mEventBus;
	private Context mContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mEventBus = EventBus.getDefault();
		mContext = this;
	}
	//根据国家获取Google Mp3URL
	private String getMp3URLByCountry(String strRead) throws UnsupportedEncodingException{
		String strURL = "";
		if(StringUtil.isNullOrEmpty(strRead)){
			return strURL;
		}
		String strCountry = mContext.getResources().getConfiguration().locale.getCountry();
		if(strCountry.equals("CN") || strCountry.equals("TW")){
			strURL= "http://translate.google.com/translate_tts?ie=UTF-8&q="	+ URLEncoder.encode(strRead, "UTF-8") + "&tl=zh-CN";	
		}else{
			strURL = "http://translate.google.cn/translate_tts?tl=en&q="
					+ URLEncoder.encode(strRead, "UTF-8").replaceAll("\\+", "%20");
		}
		// The P_KEY_TTS_SERVER setting, when set, takes the place of the service's address.
		String server = Preference.getPreferences(mContext).getString(P_KEY_TTS_SERVER, null);
		if(!StringUtil.isNullOrEmpty(server)){
			// Everything before "/translate_tts" is swapped for the setting, so the query string
			// stays unchanged and the setting must hold only the scheme and host part.
			strURL = server + strURL.substring(strURL.indexOf("/translate_tts"));
		}
		return strURL;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Unregistering first means repeated start commands leave exactly one subscription instead
		// of registering the same subscriber twice.
		mEventBus.unregister(this);
		mEventBus.register(this);
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		mEventBus.unregister(this);
		// Release runs under the same monitor as readLocal, so a phrase a download thread is
		// starting cannot interleave with the player being released.
		synchronized (this) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	
	private void readTts(String strRead) {
		// The spoken text itself names the cache file, so the same phrase always maps to the same
		// mp3 and is fetched only once.
		final String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/talletro/msc/" + strRead + ".mp3";
		final File file = new File(filePath);
		final File filedir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/talletro/msc/");
		if (filedir.exists()) {
			if (file.exists()) {
				readLocal(filePath);
			} else {
				readOnline(strRead,filePath);
			}
		} else {
			// A folder that was just created cannot hold the file yet, so this path goes straight
			// online.
			filedir.mkdirs();
			readOnline(strRead,filePath);
		}
	}

	/**
	 * Called on the main thread for cached phrases and on download threads for new ones. Stopping
	 * the current sound first means the newest phrase cuts off an older one.
	 */
	synchronized private void readLocal(String filePath) {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each call gets its own thread, and play follows download on that thread, so playback starts
	 * only after the stream and file are closed. When a download fails, its file has been deleted,
	 * so setDataSource fails and the error is only printed.
	 */
	public void readOnline(final String strRead,final String filePath) {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					download(strRead, filePath);
					readLocal(filePath);
				} catch (IOException e) {
					
				}
			}
		};
		new Thread(runnable).start();
	}

	public void download(String strRead,String filePath) throws IOException {
		URLConnection cn;
		InputStream stream = null;
		FileOutputStream out = null;
		String strMp3URL = getMp3URLByCountry(strRead);
		if(StringUtil.isNullOrEmpty(strMp3URL)){
			return;
		}
		try {
			cn = new URL(strMp3URL).openConnection();
			cn.connect();
			stream = cn.getInputStream();
			if (stream == null) {
				Log.e(getClass().getName(), "Unable to create InputStream for mediaUrl:" + strMp3URL);
			}
			out = new FileOutputStream(filePath);
			byte buf[] = new byte[20000];
			int numread = 0;
			// Copies 20000-byte chunks until read returns -1, which ends the loop as soon as the
			// stream is exhausted.
			while ((numread = stream.read(buf)) > 0) {
				out.write(buf, 0, numread);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a partial file would be taken for the phrase: drop it so the next request downloads again
			new File(filePath).delete();
		} finally {
			if (stream != null) {
				stream.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Deletes every child of the folder and then the folder itself. The result is that of the last
	 * delete that ran, and an empty or unreadable folder returns the folder's own delete result
	 * directly.
	 */
	public static boolean deletePcm() {
		boolean returnValue = true;
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/talletro/msc");
			File[] childFiles = file.listFiles(); // 列出所有文件
			if (childFiles == null || childFiles.length == 0) {
				return file.delete(); // 如果文件夹为空，则删除文件夹
			}
			for (int i = 0; i < childFiles.length; i++) {
				returnValue = childFiles[i].delete(); // 先删除文件夹里面的文件
			}
			returnValue = file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * EventBus picks this method by its name for TtsEvent and calls it on the main thread.
	 */
	public void onEventMainThread(TtsEvent event) {
		readTts(event.ttsStr);
	}
}
