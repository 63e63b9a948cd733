/*
 * Two Robolectric checks on the goods screen. One checks that goods are still shown when the
 * screen was stopped and restarted before the test idled for the reply. The other checks that the
 * picture adapter drops a recycled row's old picture when the new row has none.
 */
package com.bradano.defu.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bradano.defu.R;
import com.bradano.defu.TestServer;
import com.bradano.defu.adapter.Home_GoldSupplier_GoodsImgListAapter;
import com.bradano.defu.bean.CompanyProductBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Home_GoldSupplier_GoodsTest {

	@Test
	public void goodsLoadedWhileTheScreenWasStoppedStillShow() {
		TestServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_GoldSupplier_Goods.class).putExtra("cid", "1");
		// The screen is stopped and restarted before the test idles for replies, so the goods must
		// still reach the pager after the restart.
		ActivityController<Home_GoldSupplier_Goods> controller = Robolectric.buildActivity(Home_GoldSupplier_Goods.class, intent).create().start().resume();
		controller.pause().stop();
		controller.restart().start().resume();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.goldsupplier_goods_viewpager);
		TestServer.idleUntil(() -> pager.getAdapter() != null);
		// The loading dialog must be dismissed as well once the goods are shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRecycledRowWithoutPictureDropsTheOldPicture() {
		// Row A has a picture URL, while row B's pic is empty.
		List<CompanyProductBean> goods = new Gson().fromJson("[{\"name\":\"A\",\"pic\":\"http://img.example/a.jpg\",\"modTime\":\"2026-12-01 09:00:00\"},"
				+ "{\"name\":\"B\",\"pic\":\"\",\"modTime\":\"2026-12-01 09:00:00\"}]", new TypeToken<List<CompanyProductBean>>() {}.getType());
		Home_GoldSupplier_GoodsImgListAapter adapter = new Home_GoldSupplier_GoodsImgListAapter(RuntimeEnvironment.getApplication(), goods);
		View row = adapter.getView(0, null, null);
		ImageView picture = (ImageView) row.findViewById(R.id.productlist_img);
		// A known drawable is put on the image by hand, as if left over from row A, before the row
		// view is reused for B.
		Drawable old = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		picture.setImageDrawable(old);
		adapter.getView(1, row, null);
		// Reusing the row for B must replace that drawable; otherwise the row would still show A's
		// picture.
		assertNotSame(old, picture.getDrawable());
	}
}
