/*
 * Brings the app up once for a person to inspect: start binds the update, TTS and location servers
 * and points the app at them, and show walks the launch chain, optionally signs in, then prints
 * the screen's texts and saves a PNG of its decor view. The servers are stopped in a finally even
 * when show fails.
 */
package cc.talletro.smarthome.hd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import cc.talletro.smarthome.hd.activity.MainApplication;
import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.service.GoogleTtsManager;
import cc.talletro.smarthome.hd.tools.AccountManager;
import cc.talletro.smarthome.hd.tools.UpdateManger;
import cc.talletro.smarthome.hd.utils.VersionUtil;
import location.StandInLocationServer;
import tts.StandInTtsServer;
import update.StandInUpdateServer;

/**
 * The README's start command (not part of the test run): starts the stand-in update, TTS and
 * location servers (on the address the update setting names, a free port and port 8780), and points
 * the app's TTS setting and location properties at the last two; then the app under Robolectric as
 * Android would, prints the texts on the screen and writes its picture to target/start.png.
 * -Dstart.guideSeen=true starts it as a later launch would (the guide already seen);
 * -Dstart.signin=GWID:PASSWORD then signs in through the sign-in dialog, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// First, so the settings read below come from the freshly created application.
		AppHarness.newProcess();
		MainApplication app = AppHarness.app();
		// A saved setting wins over the built-in default, and only its port is used, so the server
		// listens where the app will call.
		URI updateUrl = URI.create(app.mPreference.getString(UpdateManger.P_KEY_UPDATE_SERVER, app.getString(R.string.update_server_url)));
		StandInUpdateServer update = new StandInUpdateServer(updateUrl.getPort()).start();
		// it holds this build's version, so that a version check has something to compare
		update.hold(VersionUtil.getVersionCode(app), VersionUtil.getVersionName(app), Files.readAllBytes(Paths.get("target/resources.ap_")));
		// Port 0 lets the system pick a free port; getUrl reports the real one, which becomes the
		// app's TTS setting.
		StandInTtsServer tts = new StandInTtsServer(0).start();
		app.mPreference.putString(GoogleTtsManager.P_KEY_TTS_SERVER, tts.getUrl());
		StandInLocationServer location = new StandInLocationServer(StandInLocationServer.DEFAULT_PORT).start().useForApp();
		System.out.println("update server: " + updateUrl + "\nTTS server: " + tts.getUrl() + "\nlocation services: "
				+ System.getProperty("location.convert.url") + " and " + System.getProperty("location.geocode.url"));
		try {
			show();
		} finally {
			update.stop();
			tts.stop();
			location.stop();
		}
	}

	private void show() throws Exception {
		// Boolean.getBoolean is true only for a system property equal to true, ignoring case.
		Activity front = Boolean.getBoolean("start.guideSeen") ? AppHarness.launchHome() : AppHarness.launch();
		String signin = System.getProperty("start.signin", "");
		if (front instanceof MainHomeActivity && signin.contains(":")) {
			// Limit 2 keeps any colon in the password: GW:a:b gives id GW and password a:b.
			String[] idPwd = signin.split(":", 2);
			AppHarness.typeSignin((MainHomeActivity) front, idPwd[0], idPwd[1]);
			AppHarness.waitFor("the sign-in", () -> AccountManager.getAccountManger().isConnectedGW);
			// Waiting for the dialog to close keeps it out of the picture.
			AppHarness.waitFor("the dialog to close", () -> AppHarness.signinDialog((MainHomeActivity) front) == null);
		}
		AppHarness.settle();
		View root = front.getWindow().getDecorView();
		System.out.println("== " + front.getClass().getSimpleName() + " ==");
		for (String text : AppHarness.texts(root))
			System.out.println(text);
		// The picture takes the size the decor view was laid out at.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File out = new File("target/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("picture: " + out.getAbsolutePath());
	}
}
