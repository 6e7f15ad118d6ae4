/*
 * Exercises registration and login through their screens against the local server, then checks the
 * server's records. The SMS code is read back with Accounts.smsCode, passwords are compared as MD5
 * hashes, and the session key in MyApp.u is looked up on the server. Every reply arrives
 * asynchronously, so each step waits for a finishing screen or a toast before asserting.
 */
package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.account.RegisterActivity;
import com.ellaza.weigongbao.app.net.AsyncHttpClientUtil;
import com.ellaza.weigongbao.app.net.DefaultAsyncCallback;
import com.ellaza.weigongbao.app.util.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import localserver.Accounts;
import localserver.User;

/** Register, log in, and the rules they rest on. */
public class AccountTest extends AppTest {

	/**
	 * Reaches the register screen the way a user does: mine tab head, then the login screen, then
	 * its register link. Each next() fails if a different activity was started.
	 */
	private RegisterActivity openRegister() {
		MainActivity main = home(4);
		click(main, R.id.rlayout_head);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_register);
		return next(login, RegisterActivity.class);
	}

	/**
	 * Types all five fields, with the name fixed to "Ann", and taps finish without waiting for the
	 * reply.
	 */
	private void fillRegister(RegisterActivity reg, String mobile, String code, String pw1, String pw2) {
		type(reg, R.id.et_phone, mobile);
		type(reg, R.id.et_code, code);
		type(reg, R.id.et_name, "Ann");
		type(reg, R.id.et_pw1, pw1);
		type(reg, R.id.et_pw2, pw2);
		click(reg, R.id.tv_finish);
	}

	@Test
	public void registerWithSmsCodeLogsIn() {
		RegisterActivity reg = openRegister();
		type(reg, R.id.et_phone, "13800000001");
		click(reg, R.id.count_down);
		// The code request is asynchronous, so the test polls the server until a code exists for
		// this mobile and then types the code the SMS would have carried.
		waitFor(() -> Accounts.smsCode("13800000001", "1") != null);
		String code = Accounts.smsCode("13800000001", "1");
		fillRegister(reg, "13800000001", code, "secret1", "secret1");
		waitFor(() -> reg.isFinishing());

		assertEquals("Ann", MyApp.userBean.getUserName());
		assertNotNull(server.userBySession(MyApp.u));
		assertEquals(MD5Util.toMD5("secret1"), server.userByMobile("13800000001").password);
	}

	@Test
	public void registerRules() {
		account("13800000002", "pw", "Bob");
		RegisterActivity reg = openRegister();
		type(reg, R.id.et_phone, "13800000002");
		click(reg, R.id.count_down);
		// Ends either when the countdown button stops being clickable, meaning a code was sent, or
		// when no code exists and some toast appeared, meaning the request was refused; the assert
		// below tells the two apart.
		waitFor(() -> !((TextView) reg.findViewById(R.id.count_down)).isClickable()
				|| Accounts.smsCode("13800000002", "1") == null && org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		assertNull("no code for a mobile already taken", Accounts.smsCode("13800000002", "1"));

		fillRegister(reg, "13800000003", "000000", "a", "b");
		waitToast("两次输入密码不一致");
		fillRegister(reg, "13800000003", "000000", "a", "a");
		// Waits until at least three toasts have been shown in total, counting those from the
		// earlier steps, as the sign that the wrong-code reply has been handled.
		waitFor(() -> MyApp.u == null && org.robolectric.shadows.ShadowToast.shownToastCount() >= 3);
		assertNull("a wrong code registers nobody", server.userByMobile("13800000003"));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void loginSetsTheSessionAndShowsMine() {
		User cat = account("13800000004", "pw4", "Cat");
		// the app sends the device id as its token from its start on
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-4");
		((MyApp) RuntimeEnvironment.getApplication()).onCreate();
		// replies other than 200 (the local server has no app/home/get_usermsg) give their connection back: after as
		// many as the client's 10 connections, the login still goes through
		int[] failed = {0};
		for (int i = 0; i < 10; i++) {
			AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication()).LoadGetUserMsg("Cat",
					new DefaultAsyncCallback(RuntimeEnvironment.getApplication()) {
						@Override
						public void onFail(int errorno, String content) {
							// Only 404 failures are counted, so the wait ends only once all ten
							// requests have reached the server and come back.
							failed[0] += errorno == 404 ? 1 : 0;
						}
					});
		}
		waitFor(() -> failed[0] == 10);
		MainActivity main = login("13800000004", "pw4");
		assertEquals("Cat", MyApp.userBean.getUserName());
		assertTrue(server.loggedIn(cat));
		assertEquals("dev-4", cat.token);
		assertEquals("Cat", text(main, R.id.tv_name));
	}

	@Test
	public void loginRefusesAWrongPassword() {
		account("13800000005", "pw5", "Dan");
		MainActivity main = home(4);
		click(main, R.id.rlayout_head);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.et_phone, "13800000005");
		type(login, R.id.et_password, "nope");
		click(login, R.id.tv_login);
		// Any toast is taken as the refusal; the screen must stay open and no session must be set.
		waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		assertNull(MyApp.u);
		assertFalse(login.isFinishing());
	}
}
