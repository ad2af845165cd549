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

import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.tools.AccountManager;

/**
 * The README's start command (not part of the test run): starts the app under Robolectric as
 * Android would, prints the texts on the screen and writes its picture to target/start.png.
 * -Dstart.guideSeen=true starts it as a later launch would (the guide already seen);
 * -Dstart.signin=GWID:PASSWORD then signs in through the sign-in dialog, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHarness.newProcess();
		Activity front = Boolean.getBoolean("start.guideSeen") ? AppHarness.launchHome() : AppHarness.launch();
		String signin = System.getProperty("start.signin", "");
		if (front instanceof MainHomeActivity && signin.contains(":")) {
			String[] idPwd = signin.split(":", 2);
			AppHarness.typeSignin((MainHomeActivity) front, idPwd[0], idPwd[1]);
			AppHarness.waitFor("the sign-in", () -> AccountManager.getAccountManger().isConnectedGW);
			AppHarness.waitFor("the dialog to close", () -> AppHarness.signinDialog((MainHomeActivity) front) == null);
		}
		AppHarness.settle();
		View root = front.getWindow().getDecorView();
		System.out.println("== " + front.getClass().getSimpleName() + " ==");
		for (String text : AppHarness.texts(root))
			System.out.println(text);
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File out = new File("target/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("picture: " + out.getAbsolutePath());
	}
}
