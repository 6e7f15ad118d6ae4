/*
 * Drives the settings screen opened from the home screen's settings row and checks each effect
 * against the local server and the app's state. Each test opens SetActivity through openSettings
 * and acts on one row. It then waits for that row's asynchronous result before checking MyApp's
 * static fields, stored preferences, files, or the records kept in Accounts. The two rows that
 * open web pages share assertWebPage, which takes the next activity the given screen started.
 */
package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.user.AdviceSendActivity;
import com.ellaza.weigongbao.app.activity.user.SetActivity;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import localserver.Accounts;
import localserver.ShopServer;
import localserver.User;

/** Log out, settings (cache, feedback, user agreement, version check), about us. */
public class SettingsTest extends AppTest {

	/**
	 * Each call clicks the row again and takes a newly started SetActivity, so a test can reopen
	 * settings after logging out and see the signed-out layout.
	 */
	private SetActivity openSettings(MainActivity main) {
		click(main, R.id.Row_set);
		return next(main, SetActivity.class);
	}

	/** The web page `from` opened: its title and the URL it loads. */
	private void assertWebPage(Activity from, String title, String url) {
		// The page starts only after other work finishes, so the test waits until some activity is
		// queued; without the wait, next could find nothing to take.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		InnerWebActivity web = next(from, InnerWebActivity.class);
		assertEquals(title, text(web, R.id.bar_title));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void logOutClearsTheSession() {
		User user = account("13800000030", "pw", "Lea");
		MainActivity main = login("13800000030", "pw");
		SetActivity set = openSettings(main);
		// Logging out must clear the in-memory user, the persisted USER_BEAN copy and the server
		// session; the screen finishing marks the end of that work.
		click(set, R.id.tv_out);
		waitFor(() -> set.isFinishing());
		assertNull(MyApp.u);
		assertNull(MyApp.userBean);
		assertNull(SharedPreferencesUtil.getObjectFromShare(set, "USER_BEAN"));
		assertFalse(server.loggedIn(user));
		backHome(set);
		// Back home, the name row shows the signed-out text, and a fresh settings screen hides the
		// log-out row.
		assertEquals("请登录", text(main, R.id.tv_name));
		assertEquals(View.GONE, openSettings(main).findViewById(R.id.tv_out).getVisibility());
	}

	@Test
	public void cacheIsMeasuredAndCleared() throws Exception {
		MainActivity main = home(4);
		File junk = new File(main.getCacheDir(), "junk/a.bin");
		junk.getParentFile().mkdirs();
		// 3 * 1024 = 3072 bytes are written before settings opens, so the cache row measures 3072
		// / 1024 = 3.00 and shows "3.00KB".
		Files.write(junk.toPath(), new byte[3 * 1024]);
		SetActivity set = openSettings(main);
		View row = set.findViewById(R.id.row_cache);
		assertEquals("3.00KB", text(row, R.id.TextView_row_key2));
		click(set, R.id.row_cache);
		// Confirming the latest dialog clears the cache; afterwards the row reads "0KB" and the
		// written file is gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		assertEquals("0KB", text(row, R.id.TextView_row_key2));
		assertFalse(junk.exists());
	}

	@Test
	public void feedbackReachesTheServer() {
		User user = account("13800000031", "pw", "Max");
		SetActivity set = openSettings(login("13800000031", "pw"));
		click(set, R.id.row_advice);
		AdviceSendActivity advice = next(set, AdviceSendActivity.class);
		type(advice, R.id.et_content, "Please add dark mode");
		click(advice, R.id.tv_submit);
		waitFor(() -> advice.isFinishing());
		// The server records each submission as a map of the sender's uid and the text; with no
		// earlier feedback, this one is entry 0.
		assertEquals(ShopServer.map("uid", user.uid, "content", "Please add dark mode"), Accounts.feedbacks.get(0));
	}

	@Test
	public void agreementOpensTheTermsPage() {
		SetActivity set = openSettings(home(4));
		click(set, R.id.row_agreement);
		assertWebPage(set, "用户协议", server.fileUrl("terms.html"));
	}

	@Test
	public void newVersionIsDownloaded() throws Exception {
		SetActivity set = openSettings(home(4));
		click(set, R.id.row_version);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The update dialog shows the server's release notes, and its positive button starts the
		// download.
		assertEquals(Accounts.whatsNew, text(dialog.getWindow().getDecorView(), R.id.updatetv));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once the file is down, the screen hands it to the installer.
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		// The install intent's data path names the downloaded file, which must sit directly in
		// external storage, carry the server's version in its name and match the served bytes
		// exactly.
		File apk = new File(install.getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory(), apk.getParentFile());
		assertTrue(apk.getName().contains(Accounts.version));
		assertArrayEquals(server.file(apk.getName()), Files.readAllBytes(apk.toPath()));

		// a forced update (flag 1) offers only the download and can't be dismissed
		Accounts.forced = true;
		// pause() lets the screen come back before the second check; the wait then skips the first
		// dialog, which stays the latest until a new one with its notes view appears.
		pause();
		click(set, R.id.row_version);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.updatetv) != null);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(forced).isCancelable());
	}

	@Test
	public void upToDateVersionShowsNoDialog() {
		// With the server's version set to "1.0", the check finds nothing newer, so only the toast
		// appears and no update dialog is built.
		Accounts.version = "1.0";
		SetActivity set = openSettings(home(4));
		click(set, R.id.row_version);
		waitToast("已是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutUsOpensTheAboutPage() {
		MainActivity main = home(4);
		// the mine tab fetches the page's link as it opens
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Waiting for the latest dialog to close lets that fetch finish before the row is clicked.
		click(main, R.id.Row_about_us);
		assertWebPage(main, "关于我们", server.fileUrl("aboutus.html"));
	}
}
