/*
 * Robolectric tests for publishing and editing products, the album picker, and the seller's goods
 * list, driven by taps and checked through the server's own API via mine() and edit(). Album
 * answers MediaStore's image query from a static file list; each test fills that list and then
 * registers the provider under MediaStore.AUTHORITY. child() scrolls a list so a row's view exists
 * before it is tapped, and index -1 reaches the header row holding the list's buttons. pause()
 * comes before guarded taps such as submit, as in ProfileTest.
 */
package com.ellaza.weigongbao.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.weigongbao.app.AppTest;
import com.ellaza.weigongbao.app.MainActivity;
import com.ellaza.weigongbao.app.R;
import com.ellaza.weigongbao.app.activity.album.AlbumImageActivity;
import com.ellaza.weigongbao.app.activity.album.util.AlbumUtil;
import com.ellaza.weigongbao.app.activity.album.util.ImageBucket;
import com.ellaza.weigongbao.app.activity.shop.MyPublishActivity;
import com.ellaza.weigongbao.app.activity.shop.PublishShopActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import localserver.User;

/** Publish, edit, my products, and the rules they rest on. */
public class PublishTest extends AppTest {

	/** The phone's album (MediaStore) as AlbumUtil queries it: one row per file, a folder per bucket. */
	public static class Album extends ContentProvider {
		/**
		 * Static, so a test fills it before the provider is registered and the registered instance
		 * reads the same list; tests clear it first because it outlives each test.
		 */
		static final List<File> files = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i < files.size(); i++) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					String col = projection[k];
					row[k] = col.equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
							: col.equals(MediaStore.Images.Media.DATA) ? files.get(i).getPath()
							: files.get(i).getParentFile().getName();
				}
				c.addRow(row);
			}
			return c;
		}

		/**
		 * Returning true marks the provider as ready; the write operations below do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The seller's goods as the server lists them, newest first. */
	private JSONArray mine(User seller, String keywords) throws Exception {
		// Only page 0 is read; keywords narrows the list, and "" lists everything on that page.
		return api(seller, "shop_productlist", "pageIndex", "0", "keywords", keywords).getJSONObject("data")
				.getJSONArray("items");
	}

	private JSONObject edit(User seller, int pid) throws Exception {
		// The data object holds obj (content and tid), imgitems (image URLs) and specitems (spec
		// rows with specId).
		return api(seller, "shop_editProduct", "pid", "" + pid).getJSONObject("data");
	}

	/** The child of a list/grid showing data row i (after the list's header rows), scrolled into view. */
	private static View child(AdapterView<?> list, int i) {
		// With one header and i = 11 the target position is 12; it is scrolled to only when
		// outside the visible range, and i = -1 gives the header itself.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		if (headers + i < list.getFirstVisiblePosition() || headers + i > list.getLastVisiblePosition()) {
			list.setSelection(headers + i);
		}
		// setSelection only requests a layout; idling the main looper lets it run so getChildAt
		// sees the new rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Child indexes count from the first visible position, not from the adapter's start.
		return list.getChildAt(headers + i - list.getFirstVisiblePosition());
	}

	/** Opens my goods from the mine tab and waits for n rows. */
	private ActivityController<MyPublishActivity> myGoods(MainActivity main, int n) {
		click(main, R.id.Row_my_publish);
		ActivityController<MyPublishActivity> c = open(main, MyPublishActivity.class);
		ListView list = (ListView) c.get().findViewById(R.id.xlistview);
		waitFor(() -> rows(list).getCount() == n);
		return c;
	}

	/** Takes a picture with the camera of the image dialog; waits for the upload. */
	private static void camera(PublishShopActivity publish) throws Exception {
		AdapterView<?> images = (AdapterView<?>) publish.findViewById(R.id.gridview);
		// The image count is read before the dialog so the wait below knows when the new picture
		// has arrived.
		int n = images.getAdapter().getCount();
		click(publish, R.id.btn_choose);
		dialog(com.ellaza.weigongbao.app.dialog.CameraAlbumDialog.class).findViewById(R.id.tv_camera).performClick();
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The JPEG is written at the camera's output path before the result, because the screen
		// reads and uploads that file.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.WHITE);
		// The result carries no data; the screen relies on the output path it chose.
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> images.getAdapter().getCount() == n + 1);
	}

	/** Picks the category in row i of the type dialog. */
	private static void chooseType(PublishShopActivity publish, int i) {
		click(publish, R.id.ll_type);
		Dialog types = dialog(com.ellaza.weigongbao.app.dialog.ChooseTypeDialog.class);
		// Tapping the row's name selects it; tv_sure confirms and fills the type field.
		child((AdapterView<?>) types.findViewById(R.id.listview), i).findViewById(R.id.tv_name).performClick();
		types.findViewById(R.id.tv_sure).performClick();
	}

	private static boolean dialogShown() {
		// Null before any dialog has been shown; a closed dialog counts as not shown.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	private static void spec(View row, String title, String price, String stock) {
		((TextView) row.findViewById(R.id.et_spec)).setText(title);
		((TextView) row.findViewById(R.id.et_price)).setText(price);
		((TextView) row.findViewById(R.id.et_count)).setText(stock);
	}

	@Test
	public void publishWithAlbumAndCameraImages() throws Exception {
		User me = account("13700000001", "pw", "Sam");
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		Album.files.clear();
		Album.files.add(jpeg(new File(dcim, "a.jpg"), Color.RED));
		Album.files.add(jpeg(new File(dcim, "b.jpg"), Color.GREEN));
		Album.files.add(jpeg(new File(dcim, "c.jpg"), Color.BLUE));
		// Registered after the files exist, so the album's query sees all three.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);

		MainActivity main = login("13700000001", "pw");
		MyPublishActivity list = myGoods(main, 0).get();
		click(list, R.id.nav_img_publish);
		ActivityController<PublishShopActivity> pc = open(list, PublishShopActivity.class);
		PublishShopActivity publish = pc.get();
		assertEquals("发布商品", text(publish, R.id.nav_title));

		// Row 1 shows 男装 and is saved as tid "2".
		chooseType(publish, 1);
		assertEquals("男装", text(publish, R.id.tv_type));
		assertEquals(1, ((com.ellaza.weigongbao.app.dialog.ChooseTypeDialog) ShadowDialog.getLatestDialog()).getSeleted());
		type(publish, R.id.et_content, "linen shirt");
		AdapterView<?> specs = (AdapterView<?>) publish.findViewById(R.id.gv_text);
		spec(child(specs, 0), "M", "25", "3");
		// ll_add appends a second, empty spec row.
		click(publish, R.id.ll_add);
		spec(child(specs, 1), "L", "27", "2");

		// album: tick A, B, C, untick A, then finish
		click(publish, R.id.btn_choose);
		dialog(com.ellaza.weigongbao.app.dialog.CameraAlbumDialog.class).findViewById(R.id.tv_album).performClick();
		AlbumImageActivity album = next(publish, AlbumImageActivity.class);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.myGrid);
		assertEquals(3, grid.getAdapter().getCount());
		// The grid lists files in reverse of the provider's order, so index 2 is a.jpg: this ticks
		// A, B, C and then unticks A, leaving B then C.
		for (int i : new int[] { 2, 1, 0, 2 }) child(grid, i).findViewById(R.id.toggle_button).performClick();
		// The button counts ticked pictures out of a maximum of 9.
		assertEquals("完成(2/9)", text(album, R.id.ok_button));
		click(album, R.id.ok_button);
		// The album answers by starting the publish screen again, which is delivered to the open
		// one as a new intent.
		pc.newIntent(shadowOf(album).getNextStartedActivity());
		AdapterView<?> images = (AdapterView<?>) publish.findViewById(R.id.gridview);
		waitFor(() -> images.getAdapter().getCount() == 2);
		// The upload dialog is closed once both pictures are in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		camera(publish);

		pause();
		click(publish, R.id.nav_right_submit);
		waitFor(publish::isFinishing);
		waitToast("发布成功");

		// The list is newest first, so row 0 is the product just published.
		JSONObject saved = edit(me, mine(me, "").getJSONObject(0).getInt("pid"));
		assertEquals("linen shirt", saved.getJSONObject("obj").getString("content"));
		assertEquals("2", saved.getJSONObject("obj").getString("tid"));
		JSONArray imgs = saved.getJSONArray("imgitems");
		assertEquals(3, imgs.length());
		int[] colours = { Color.GREEN.getRGB(), Color.BLUE.getRGB(), Color.WHITE.getRGB() }; // in the order picked
		for (int i = 0; i < 3; i++) {
			// Each grid item is the URL the server stored for that image.
			assertEquals(images.getAdapter().getItem(i), imgs.getString(i));
			byte[] file = server.file(imgs.getString(i).substring(imgs.getString(i).lastIndexOf('/') + 1));
			assertTrue("a JPEG was uploaded", (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8);
			// A pixel inside the picture, so edge effects of the JPEG do not matter.
			int rgb = ImageIO.read(new ByteArrayInputStream(file)).getRGB(20, 15);
			for (int shift = 0; shift < 24; shift += 8) {
				// Shifts 0, 8 and 16 compare blue, green and red; 24 per channel allows for JPEG's
				// lossy colours.
				assertEquals(colours[i] >> shift & 0xff, rgb >> shift & 0xff, 24);
			}
		}
		JSONArray rows = saved.getJSONArray("specitems");
		assertEquals(2, rows.length());
		assertEquals("M", rows.getJSONObject(0).getString("specTitle"));
		assertEquals("25", rows.getJSONObject(0).getString("specPrice"));
		assertEquals("2", rows.getJSONObject(1).getString("stock"));
	}

	@Test
	public void albumFolderAndImagesThatFail() throws Exception {
		account("13700000007", "pw", "Sam");
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		Album.files.clear();
		Album.files.add(jpeg(new File(dcim, "a.jpg"), Color.RED));
		// Listed by the album but never written, so it cannot be read.
		Album.files.add(new File(dcim, "gone.jpg"));
		// Its parent folder makes a separate bucket named "Shop".
		Album.files.add(jpeg(new File(dcim, "Shop/d.jpg"), Color.BLUE));
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		MainActivity main = login("13700000007", "pw");
		click(main, R.id.tab_goods);
		idle();
		click(main, R.id.ll_publish);
		ActivityController<PublishShopActivity> pc = open(main, PublishShopActivity.class);
		PublishShopActivity publish = pc.get();
		AdapterView<?> images = (AdapterView<?>) publish.findViewById(R.id.gridview);

		// a folder, as the folder list opens it: only its pictures, under its name
		AlbumUtil.getInstance().init(publish);
		ImageBucket shopFolder = null;
		for (ImageBucket b : AlbumUtil.getInstance().getImagesBucketList(true)) {
			if (b.bucketName.equals("Shop")) shopFolder = b;
		}
		// Built the way the folder list opens a folder: its name as title and its image list as
		// extra.
		Intent folder = new Intent(publish, AlbumImageActivity.class).putExtra("KEY_TITLE", shopFolder.bucketName)
				.putExtra("KEY_IMAGE_ITEM", (Serializable) shopFolder.imageList);
		AlbumImageActivity shop = Robolectric.buildActivity(AlbumImageActivity.class, folder).setup().get();
		assertEquals("Shop", text(shop, R.id.nav_title));
		assertEquals(1, ((AdapterView<?>) shop.findViewById(R.id.myGrid)).getAdapter().getCount());

		// all three: the missing picture is left out, the others still come
		click(publish, R.id.btn_choose);
		dialog(com.ellaza.weigongbao.app.dialog.CameraAlbumDialog.class).findViewById(R.id.tv_album).performClick();
		AlbumImageActivity album = next(publish, AlbumImageActivity.class);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.myGrid);
		// All three are ticked; the unreadable one is dropped and the other two still arrive.
		for (int i = 0; i < 3; i++) child(grid, i).findViewById(R.id.toggle_button).performClick();
		pause();
		click(album, R.id.ok_button);
		pc.newIntent(shadowOf(album).getNextStartedActivity());
		waitFor(() -> images.getAdapter().getCount() == 2);
		assertFalse(dialogShown());

		// a picture taken since is offered; its upload fails, and the wait ends
		Album.files.add(jpeg(new File(dcim, "e.jpg"), Color.WHITE));
		// With the server down, the next upload fails.
		server.stop();
		click(publish, R.id.btn_choose);
		dialog(com.ellaza.weigongbao.app.dialog.CameraAlbumDialog.class).findViewById(R.id.tv_album).performClick();
		album = next(publish, AlbumImageActivity.class);
		grid = (AdapterView<?>) album.findViewById(R.id.myGrid);
		// The album is queried again on each opening, so e.jpg now appears as the fourth row.
		assertEquals(4, grid.getAdapter().getCount());
		// Index 0 is the file added last, e.jpg.
		child(grid, 0).findViewById(R.id.toggle_button).performClick();
		pause();
		click(album, R.id.ok_button);
		pc.newIntent(shadowOf(album).getNextStartedActivity());
		// The failed upload ends with a network toast, closes its dialog and adds nothing.
		waitToast("抱歉，访问网络异常，请检查网络连接!");
		assertFalse(dialogShown());
		assertEquals(2, images.getAdapter().getCount());
	}

	@Test
	public void editFromMyGoodsSavesTheChanges() throws Exception {
		User me = account("13700000002", "pw", "Sam");
		// One product of type "1" with two images and one spec row S, price 10, stock 5.
		int pid = publish(me, "1", "old text", 2, "S", "10", "5");
		// The spec row's id is kept to check that editing updates this row rather than replacing
		// it.
		String specId = edit(me, pid).getJSONArray("specitems").getJSONObject(0).getString("specId");
		String second = edit(me, pid).getJSONArray("imgitems").getString(1);
		ActivityController<MyPublishActivity> lc = myGoods(login("13700000002", "pw"), 1);
		ListView list = (ListView) lc.get().findViewById(R.id.xlistview);
		child(list, 0).findViewById(R.id.tv_edit).performClick();
		PublishShopActivity publish = next(lc.get(), PublishShopActivity.class);
		AdapterView<?> specs = (AdapterView<?>) publish.findViewById(R.id.gv_text);
		AdapterView<?> images = (AdapterView<?>) publish.findViewById(R.id.gridview);
		// The editor loads the product from the server, so specs and images arrive later.
		waitFor(() -> specs.getAdapter().getCount() == 1 && images.getAdapter().getCount() == 2);
		assertEquals("old text", text(publish, R.id.et_content));
		// Type "1" is shown as 女装.
		assertEquals("女装", text(publish, R.id.tv_type));
		assertEquals("10", text(child(specs, 0), R.id.et_price));

		type(publish, R.id.et_content, "new text");
		spec(child(specs, 0), "S", "12", "4");
		click(publish, R.id.ll_add);
		spec(child(specs, 1), "XL", "13", "1");
		// Removes the first image, so only the second URL should remain.
		child(images, 0).findViewById(R.id.img_delete).performClick();
		pause();
		click(publish, R.id.nav_right_submit);
		waitFor(publish::isFinishing);
		waitToast("修改成功");

		JSONObject saved = edit(me, pid);
		assertEquals("new text", saved.getJSONObject("obj").getString("content"));
		// JSONArray.toString escapes "/" as "\/", so that is undone before comparing.
		assertEquals("[\"" + second + "\"]", saved.getJSONArray("imgitems").toString().replace("\\/", "/"));
		JSONArray rows = saved.getJSONArray("specitems");
		assertEquals(2, rows.length());
		// The edited row keeps its specId; the added XL row comes second.
		assertEquals(specId, rows.getJSONObject(0).getString("specId"));
		assertEquals("12", rows.getJSONObject(0).getString("specPrice"));
		assertEquals("XL", rows.getJSONObject(1).getString("specTitle"));
		// Pausing and resuming makes the list reload and show the new text.
		lc.pause().resume();
		waitFor(() -> "new text".equals(text(child(list, 0), R.id.expandable_text)));
	}

	@Test
	public void myGoodsPageSearchRefreshShelveDeleteAndShare() throws Exception {
		User me = account("13700000003", "pw", "Sam");
		// Another seller's product whose text contains "shirt 11", to check that search stays
		// within my goods.
		publish(account("13700000004", "pw", "Ola"), "1", "shirt 11 of Ola", 1, "S", "10", "5");
		List<Integer> pids = new ArrayList<Integer>();
		for (int i = 1; i <= 12; i++) pids.add(publish(me, "1", "shirt " + i, 1, "S", "10", "5"));
		// The first page holds 10 of the 12 products, newest first.
		ActivityController<MyPublishActivity> lc = myGoods(login("13700000003", "pw"), 10);
		MyPublishActivity my = lc.get();
		ListView list = (ListView) my.findViewById(R.id.xlistview);
		assertEquals("shirt 12", text(child(list, 0), R.id.expandable_text));
		// The footer is the adapter's last view; tapping it loads the next page, making 12 rows.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content)
				.performClick();
		waitFor(() -> rows(list).getCount() == 12);

		// share a product and the shop
		child(list, 0).findViewById(R.id.tv_share).performClick();
		assertEquals(mine(me, "").getJSONObject(0).getString("link"), OnekeyShare.getLastShown().getUrl());
		// Index -1 is the header row with the shop share button.
		child(list, -1).findViewById(R.id.img_share).performClick();
		JSONObject shop = api(me, "shop_productlist", "pageIndex", "0").getJSONObject("data").getJSONObject("obj");
		assertEquals(shop.getString("shoplink"), OnekeyShare.getLastShown().getUrl());
		assertEquals(shop.getString("shareContent"), OnekeyShare.getLastShown().getText());

		// edit mode: tick the top two, scroll down (rows are recycled), take them off the shelf
		child(list, -1).findViewById(R.id.nav_img_edit).performClick();
		child(list, 0).findViewById(R.id.cb_choose).performClick();
		child(list, 1).findViewById(R.id.cb_choose).performClick();
		// Scrolling to the last row recycles the top views; the two ticks must still apply when
		// shelving.
		child(list, 11);
		click(my, R.id.tv_down);
		waitToast("下架成功");
		JSONArray now = mine(me, "");
		assertEquals("0", now.getJSONObject(0).getString("upOrdown"));
		assertEquals("0", now.getJSONObject(1).getString("upOrdown"));
		assertEquals("1", now.getJSONObject(2).getString("upOrdown"));
		// An off-shelf product shows the tv_updown mark.
		waitFor(() -> child(list, 0).findViewById(R.id.tv_updown).getVisibility() == View.VISIBLE);
		child(list, 0).findViewById(R.id.cb_choose).performClick();
		click(my, R.id.tv_up);
		waitToast("上架成功");
		assertEquals("1", mine(me, "").getJSONObject(0).getString("upOrdown"));
		waitFor(() -> child(list, 0).findViewById(R.id.tv_updown).getVisibility() == View.GONE);
		child(list, 2).findViewById(R.id.cb_choose).performClick();
		click(my, R.id.tv_delete);
		waitToast("删除成功");
		assertEquals(9, rows(list).getCount());
		// The server total is 12 minus the one deleted.
		assertEquals(11, api(me, "shop_productlist", "pageIndex", "0").getJSONObject("data").getInt("total"));

		// refresh the last row: it comes first on the server
		child(list, -1).findViewById(R.id.nav_compelte).performClick();
		View last = child(list, 8);
		last.findViewById(R.id.tv_refresh).performClick();
		waitToast("刷新成功");
		// A refreshed product moves to the top of the server's list.
		assertEquals(text(last, R.id.expandable_text), mine(me, "").getJSONObject(0).getString("content"));

		// search my goods: not another seller's
		child(list, -1).findViewById(R.id.img_search).performClick();
		MySearchActivity search = next(my, MySearchActivity.class);
		ListView found = (ListView) search.findViewById(R.id.xlistview);
		type(search, R.id.et_search, "shirt 11");
		click(search, R.id.ll_search);
		waitFor(() -> rows(found).getCount() == 1);
		assertEquals("shirt 11", text(child(found, 0), R.id.expandable_text));

		// signed out elsewhere: a reopened list brings no shop, and its share button shares nothing
		server.logout(me);
		OnekeyShare shared = OnekeyShare.getLastShown();
		// The count before reopening lets the wait end once the new list's answer has been
		// handled.
		int before = handled("我的发布商品列表：");
		ListView lapsed = (ListView) Robolectric.buildActivity(MyPublishActivity.class).setup().get().findViewById(R.id.xlistview);
		waitFor(() -> handled("我的发布商品列表：") > before);
		child(lapsed, -1).findViewById(R.id.img_share).performClick();
		// With no shop in the answer, the share button opens no new share.
		assertEquals(shared, OnekeyShare.getLastShown());
	}

	@Test
	public void aProductNeedsTitleImageAndSpecAtMostNineImagesAndOnlyOwnGoods() throws Exception {
		User me = account("13700000005", "pw", "Sam");
		// Nine images fill the limit, so adding another must be refused.
		publish(me, "1", "nine", 9, "S", "10", "5");
		int theirs = publish(account("13700000006", "pw", "Ola"), "1", "theirs", 1, "S", "10", "5");
		MainActivity main = login("13700000005", "pw");
		click(main, R.id.tab_goods);
		idle();
		click(main, R.id.ll_publish);
		PublishShopActivity publish = next(main, PublishShopActivity.class);
		pause();
		click(publish, R.id.nav_right_submit);
		// With no text, submit sends nothing, so no loading dialog appears.
		assertFalse("no title: nothing sent", dialogShown());
		type(publish, R.id.et_content, "coat");
		chooseType(publish, 0);
		pause();
		click(publish, R.id.nav_right_submit);
		assertFalse("no image: nothing sent", dialogShown());
		camera(publish);
		pause();
		click(publish, R.id.nav_right_submit);
		// Text, type and image are set but no spec, so the server is never asked and still lists
		// one product.
		waitToast("请至少添加一个规格");
		assertFalse(publish.isFinishing());
		assertEquals(1, mine(me, "").length());

		click(main, R.id.tab_mine);
		idle();
		MyPublishActivity my = myGoods(main, 1).get();
		child((ListView) my.findViewById(R.id.xlistview), 0).findViewById(R.id.tv_edit).performClick();
		PublishShopActivity nine = next(my, PublishShopActivity.class);
		waitFor(() -> ((AdapterView<?>) nine.findViewById(R.id.gridview)).getAdapter().getCount() == 9);
		click(nine, R.id.btn_choose);
		// With nine images the choose button only shows a toast and opens no dialog.
		waitToast("最多上传9张图片");
		assertFalse(dialogShown());

		// another seller's product can't be opened for editing (the list never offers it)
		Intent foreign = new Intent(main, PublishShopActivity.class).putExtra("SHOPID", "" + theirs);
		PublishShopActivity other = Robolectric.buildActivity(PublishShopActivity.class, foreign).setup().get();
		waitToast("只能修改自己的商品");
		// The refused product is not loaded, so the text stays empty.
		assertEquals("", text(other, R.id.et_content));
	}
}
