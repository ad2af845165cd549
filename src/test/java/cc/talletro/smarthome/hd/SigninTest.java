/*
 * Robolectric tests of gateway sign-in through the sign-in dialog of MainHomeActivity. A good
 * password connects, closes the dialog and stores the password in T_SIGNIN. A wrong or empty
 * password is refused and the dialog stays open. A checked auto-sign-in box lets a later process
 * connect with no typing. Each test starts from AppHarness.newProcess(). Every check of the
 * AccountManager singleton's isConnectedGW flag goes through waitFor rather than a direct assert.
 */
package cc.talletro.smarthome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.talletro.smarthome.hd.activity.MainHomeActivity;
import cc.talletro.smarthome.hd.fragment.SigninFragment;
import cc.talletro.smarthome.hd.tools.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {
	@Before
	public void setUp() {
		AppHarness.newProcess();
	}

	@Test
	public void signinFromTheDialogConnectsAndRemembersTheGateway() {
		MainHomeActivity home = AppHarness.launchHome();
		AppHarness.typeSignin(home, AppHarness.GW_ID, AppHarness.GW_PWD);
		AppHarness.waitFor("the sign-in", () -> AccountManager.getAccountManger().isConnectedGW);
		AppHarness.waitFor("the dialog to close", () -> AppHarness.signinDialog(home) == null);
		assertEquals(AppHarness.GW_ID, AccountManager.getAccountManger().mCurrentInfo.getGwID());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// The saved row is looked up by gateway id, so moveToFirst fails unless this sign-in wrote
		// a row.
		Cursor c = AppHarness.app().mDataBaseHelper.getReadableDatabase()
				.rawQuery("SELECT T_SIGNIN_GW_PWD FROM T_SIGNIN WHERE T_SIGNIN_GW_ID=?", new String[] { AppHarness.GW_ID });
		assertTrue(c.moveToFirst());
		assertEquals(AppHarness.GW_PWD, c.getString(0));
		c.close();
	}

	@Test
	public void aWrongPasswordIsRefusedAndAnEmptyFieldShowsItsError() {
		MainHomeActivity home = AppHarness.launchHome();
		// The empty password must be caught on the form: the field's error is asserted at once,
		// with no wait for an answer.
		SigninFragment dialog = AppHarness.typeSignin(home, AppHarness.GW_ID, "");
		TextView pwd = (TextView) dialog.getDialog().findViewById(R.id.signin_gw_pwd);
		assertEquals(home.getString(R.string.signin_error_empty), pwd.getError().toString());
		// The second attempt must reuse this dialog, because the error view fetched here is the
		// one polled below.
		TextView error = (TextView) dialog.getDialog().findViewById(R.id.signin_error);

		AppHarness.typeSignin(home, AppHarness.GW_ID, "wrong");
		AppHarness.waitFor("the refusal", () -> error.getText().length() > 0);
		assertEquals(home.getString(R.string.signin_error_pwd), error.getText().toString());
		AppHarness.settle();
		assertFalse(AccountManager.getAccountManger().isConnectedGW);
		assertNotNull(AppHarness.signinDialog(home));
	}

	@Test
	public void theNextStartSignsInByItselfWhenAutoSigninIsChecked() {
		MainHomeActivity home = AppHarness.launchHome();
		AppHarness.waitFor("the sign-in dialog", () -> AppHarness.signinDialog(home) != null);
		((CheckBox) AppHarness.signinDialog(home).getDialog().findViewById(R.id.signin_auto)).setChecked(true);
		AppHarness.typeSignin(home, AppHarness.GW_ID, AppHarness.GW_PWD);
		AppHarness.waitFor("the sign-in", () -> AccountManager.getAccountManger().isConnectedGW);
		// The first run is stopped before newProcess, so the second launch can connect only from
		// what the first one saved.
		AppHarness.app().stopApplication();

		AppHarness.newProcess();
		AppHarness.launchHome();
		AppHarness.waitFor("the automatic sign-in", () -> AccountManager.getAccountManger().isConnectedGW);
	}
}
