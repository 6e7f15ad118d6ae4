/*
 * Robolectric tests that drive the account-recovery, change-password, profile and shop-settings
 * screens by real taps against the local test server, using helpers inherited from AppTest. Each
 * test creates an account on the server, reaches the screen by the same clicks a user makes, waits
 * for the asynchronous answer, then checks both the server's User record and the app's cached copy
 * in MyApp. openProfile and findPwThird hold the shared navigation paths, and avatarFromAlbum
 * scripts the pick-then-crop exchange that two tests reuse.
 */
package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.MyApp;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.account.FindPwFirstActivity;
import com.ellaza.weigongbao.app.activity.account.FindPwSecondActivity;
import com.ellaza.weigongbao.app.activity.account.FindPwThirdActivity;
import com.ellaza.weigongbao.app.activity.user.ChangePassActivity;
import com.ellaza.weigongbao.app.activity.user.OpenShopActivity;
import com.ellaza.weigongbao.app.activity.user.PersonalInfo;
import com.ellaza.weigongbao.app.activity.user.bean.UserBean;
import com.ellaza.weigongbao.app.util.MD5Util;
import com.ellaza.weigongbao.app.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;

import localserver.Accounts;
import localserver.User;

/** Find password, change password, profile (avatar, intro, PersonalInfo's 301), shop settings, and their rules. */
public class ProfileTest extends AppTest {

	/** Waits until the loading dialog the screen showed last is closed, i.e. its call was answered. */
	private static void waitAnswered() {
		// The dialog is captured before waiting, so a dialog opened later cannot change what is
		// awaited; call this only after the screen has shown its loading dialog, or it waits on an
		// older one.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	/**
	 * Logs in with the fixed password "pw", so it only works for accounts created with "pw";
	 * tapping the head row of the logged-in main screen opens PersonalInfo.
	 */
	private PersonalInfo openProfile(User user) {
		MainActivity main = login(user.loginName, "pw");
		click(main, R.id.rlayout_head);
		return next(main, PersonalInfo.class);
	}

	/**
	 * Starts logged out on tab 4 and goes through login's forgot link to the third step; a null
	 * code types the server's real code from Accounts.smsCode, and any other string is typed as
	 * given, so "x" gives a wrong code.
	 */
	private FindPwThirdActivity findPwThird(String mobile, String code) {
		MainActivity main = home(4);
		click(main, R.id.rlayout_head);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_forget);
		FindPwFirstActivity first = next(login, FindPwFirstActivity.class);
		type(first, R.id.et_phone, mobile);
		click(first, R.id.tv_next);
		// Step one starts step two only after the server has checked the mobile, so next() would
		// find nothing without this wait.
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		FindPwSecondActivity second = next(first, FindPwSecondActivity.class);
		type(second, R.id.et_code, code != null ? code : Accounts.smsCode(mobile, "2"));
		click(second, R.id.tv_next);
		return next(second, FindPwThirdActivity.class);
	}

	@Test
	public void findPasswordSetsANewOne() {
		User user = account("13800000010", "old", "Eve");
		FindPwThirdActivity third = findPwThird("13800000010", null);
		type(third, R.id.et_pass, "new1");
		click(third, R.id.tv_next);
		waitFor(() -> third.isFinishing());
		// The server keeps the MD5 of the new password, not the plain text.
		assertEquals(MD5Util.toMD5("new1"), user.password);
		// On success the third step starts a screen with KEY_ACTION 4, the same extra the
		// lapsed-session test expects.
		assertEquals(4, shadowOf(third).getNextStartedActivity().getIntExtra("KEY_ACTION", 0));
	}

	@Test
	public void findPasswordRules() {
		MainActivity main = home(4);
		click(main, R.id.rlayout_head);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_forget);
		FindPwFirstActivity first = next(login, FindPwFirstActivity.class);
		type(first, R.id.et_phone, "13800000011");
		click(first, R.id.tv_next);
		// An unregistered mobile ends with a toast and no second step.
		waitToast("该手机号未注册");
		assertNull("no code step for an unknown mobile", shadowOf(first).getNextStartedActivity());

		User user = account("13800000012", "old", "Fay");
		// The wrong code "x" gets through step two; it is rejected only when step three is
		// submitted, and the stored password stays the old one.
		FindPwThirdActivity third = findPwThird("13800000012", "x");
		type(third, R.id.et_pass, "new1");
		click(third, R.id.tv_next);
		waitToast("验证码错误");
		assertFalse(third.isFinishing());
		assertEquals(MD5Util.toMD5("old"), user.password);
	}

	@Test
	public void changePasswordThenLogInWithIt() {
		User user = account("13800000013", "pw", "Gus");
		PersonalInfo info = openProfile(user);
		click(info, R.id.rlayout_change_pass);
		ChangePassActivity change = next(info, ChangePassActivity.class);
		type(change, R.id.et_old_pass, "pw");
		type(change, R.id.et_new_pass1, "pw2");
		type(change, R.id.et_new_pass2, "pw2");
		click(change, R.id.tv_sure);
		waitFor(() -> change.isFinishing());
		// The cached user bean is updated with the MD5 of the new password once the change
		// succeeds.
		assertEquals(MD5Util.toMD5("pw2"), MyApp.userBean.getPassword());

		// Clearing MyApp.u first means assertNotNull proves that the login with the new password
		// set it.
		MyApp.u = null;
		login("13800000013", "pw2");
		assertNotNull(MyApp.u);
	}

	@Test
	public void changePasswordRules() {
		User user = account("13800000014", "pw", "Hal");
		PersonalInfo info = openProfile(user);
		click(info, R.id.rlayout_change_pass);
		ChangePassActivity change = next(info, ChangePassActivity.class);
		type(change, R.id.et_old_pass, "pw");
		type(change, R.id.et_new_pass1, "pw2");
		// The toast is read at once, with no wait, so the empty-field check runs on the device
		// before any call.
		click(change, R.id.tv_sure);
		assertEquals("请将信息补充完整", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_new_pass2, "pw3");
		click(change, R.id.tv_sure);
		// The mismatch between the two new passwords is also caught on the device.
		assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
		// With both new fields now "pw2", only the wrong old password remains, and it is caught by
		// the server (hence waitToast), leaving the stored hash unchanged.
		type(change, R.id.et_old_pass, "wrong");
		type(change, R.id.et_new_pass2, "pw2");
		click(change, R.id.tv_sure);
		waitToast("原密码错误");
		assertFalse(change.isFinishing());
		assertEquals(MD5Util.toMD5("pw"), user.password);
	}

	/** Picks a JPEG from the album; the crop screen's answer is a JPEG written to the crop's output (mUri2). */
	private void avatarFromAlbum(PersonalInfo info) throws Exception {
		click(info, R.id.rlayout_head);
		// The avatar tap shows a camera/album dialog; its album entry starts the system picker for
		// a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(info.getFilesDir(), "album.jpg");
		jpeg(picked, Color.BLACK);
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// The crop is started with request code 6 and the picked file's Uri as its data.
		assertEquals(6, crop.requestCode);
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		// A JPEG is written where the crop was told to write, because the screen uploads that file
		// after the crop returns.
		jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), Color.BLACK);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitAnswered();
	}

	@Test
	public void profileShowsTheUserAndSavesAvatarAndIntro() throws Exception {
		User user = account("13800000015", "pw", "Ivy");
		PersonalInfo info = openProfile(user);
		assertEquals("Ivy", text(info, R.id.tv_nickname));
		assertEquals("13800000015", text(info, R.id.tv_mobile_phone));
		ImageView avatar = (ImageView) info.findViewById(R.id.img_head);
		// Before any upload the head image shows the image_loading drawable.
		assertEquals("no avatar yet: the placeholder", R.drawable.image_loading,
				shadowOf(avatar.getDrawable()).getCreatedFromResId());

		avatarFromAlbum(info);
		String logo = user.logo;
		// The uploaded file is fetched from the server by the last path segment of the stored logo
		// URL.
		byte[] jpeg = server.file(logo.substring(logo.lastIndexOf('/') + 1));
		// FF D8 is the JPEG start-of-image marker, so the upload was a real JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);

		type(info, R.id.et_company_introduce, "Tea from Yunnan");
		// its save ignores a tap within 3 s of the last guarded tap (ClickUtil): the user's pause
		pause();
		click(info, R.id.bar_right);
		waitFor(() -> info.isFinishing());
		assertEquals("Tea from Yunnan", user.companyContent);
		// Saving the intro keeps the logo set by the earlier upload in the cached bean.
		assertEquals(logo, MyApp.userBean.getLogo());
		assertEquals("Tea from Yunnan", MyApp.userBean.getCompanyContent());
	}

	@Test
	public void cameraAvatarIsCroppedInPlaceEvenIfTheScreenIsRecreated() throws Exception {
		User user = account("13800000018", "pw", "Liv");
		MainActivity main = login(user.loginName, "pw");
		click(main, R.id.rlayout_head);
		// open() keeps the controller so the screen can be recreated while the camera is out.
		ActivityController<PersonalInfo> profile = open(main, PersonalInfo.class);
		click(profile.get(), R.id.rlayout_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		IntentForResult camera = shadowOf(profile.get()).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(photo.getPath()), Color.BLACK);
		// Recreating before the result arrives checks that the photo's Uri outlives the old
		// instance.
		PersonalInfo info = profile.recreate().get();
		// The new instance never started the camera intent, so the result is delivered by request
		// code instead of through receiveResult.
		shadowOf(info).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
		// the crop is read back from the file it writes
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
		// Data and output are the same Uri, so the photo is cropped in place and the upload reads
		// that file.
		assertEquals(photo, crop.intent.getParcelableExtra("output"));
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitAnswered();
		assertTrue(user.logo.length() > 0);

		// an album picture without a file path is cropped from its Uri
		click(info, R.id.rlayout_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		// A content Uri has no file path; the crop must then receive the Uri itself.
		Uri picked = Uri.parse("content://photos.example/1");
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(info).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void avatarUploadWithALapsedSessionLogsOut() throws Exception {
		User user = account("13800000016", "pw", "Jon");
		PersonalInfo info = openProfile(user);
		// Ends the user's session on the server while the app still holds it.
		server.logout(user);
		avatarFromAlbum(info);
		// A rejected upload makes the profile finish, clear MyApp.u and MyApp.userBean, and start
		// a screen with KEY_ACTION 4.
		assertTrue(info.isFinishing());
		waitFor(() -> MyApp.u == null);
		assertEquals(4, shadowOf(info).getNextStartedActivity().getIntExtra("KEY_ACTION", 0));
		assertNull(MyApp.userBean);
		// The server never stored a logo, so it stays the empty string.
		assertEquals("", user.logo);
	}

	@Test
	public void shopSettingsAreSavedAndShownAgain() {
		User user = account("13800000017", "pw", "Kim");
		PersonalInfo info = openProfile(user);
		click(info, R.id.rlayout_shopInfo);
		OpenShopActivity shop = next(info, OpenShopActivity.class);
		type(shop, R.id.et_company_name, "Kim's Tea");
		type(shop, R.id.et_company_introduce, "Green tea");
		// "12.5" is refused with a format toast; the screen stays open and the server keeps
		// freight "0".
		type(shop, R.id.et_freight, "12.5");
		click(shop, R.id.bar_right);
		waitToast("运费格式不正确");
		assertFalse("the shopping list adds freight as a whole number", shop.isFinishing());
		assertEquals("0", user.freightPrices);
		type(shop, R.id.et_freight, "8");
		click(shop, R.id.bar_right);
		waitFor(() -> shop.isFinishing());
		assertEquals("Kim's Tea", user.companyName);
		assertEquals("Green tea", user.companyContent);
		assertEquals("8", user.freightPrices);
		assertEquals("Green tea", MyApp.userBean.getCompanyContent());

		// Reopening shows the saved name and freight, so only the intro is changed this time.
		click(info, R.id.rlayout_shopInfo);
		OpenShopActivity again = next(info, OpenShopActivity.class);
		assertEquals("Kim's Tea", text(again, R.id.et_company_name));
		assertEquals("8", text(again, R.id.et_freight));
		type(again, R.id.et_company_introduce, "Black tea");
		click(again, R.id.bar_right);
		waitFor(() -> again.isFinishing());
		assertEquals("Kim's Tea", user.companyName);
		assertEquals("Black tea", user.companyContent);
		// The bean is also written to shared preferences under USER_BEAN, with the unchanged name
		// and freight kept.
		UserBean saved = (UserBean) SharedPreferencesUtil.getObjectFromShare(info, "USER_BEAN");
		assertEquals("Kim's Tea", saved.getCompanyName());
		assertEquals("8", saved.getFreightPrices());
	}
}
