/*
 * Turns JSON response bodies into typed lists of the app's beans through one shared Gson instance.
 * getInstance lazily builds both the helper and that Gson, with a date pattern for date fields, so
 * every parsing method depends on it having run first. All parsers except the province one check
 * that the body is a JSON array, re-serialize it and bind it with a TypeToken. The province parser
 * binds the raw string directly.
 */
package com.bradano.defu.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bradano.defu.bean.Banner;
import com.bradano.defu.bean.Jiaohuodidian;
import com.bradano.defu.bean.Lianxianren;
import com.bradano.defu.bean.MyPurchaseChild;
import com.bradano.defu.bean.MyPurchaseDetail;
import com.bradano.defu.bean.MyPurchaseGroup;
import com.bradano.defu.bean.Province;
import com.bradano.defu.bean.PurchaseInfo;
import com.bradano.defu.bean.SellerContacts;
import com.bradano.defu.bean.SellerProductManagement;
import com.bradano.defu.bean.ShippingAddress;

import java.util.List;

/**
 * Json解析类
 */
public class GsonHelper {
	/**
	 * Static and assigned only in getInstance; a helper created with new GsonHelper() before any
	 * getInstance call would find it null.
	 */
	public static Gson gson = null;
	public static GsonHelper gsonHelper = null;

	/**
	 * The first call creates the helper and the Gson together; later calls return the same helper
	 * and leave gson untouched.
	 */
	public static GsonHelper getInstance() {
		if (gsonHelper == null) {
			gsonHelper = new GsonHelper();
			// Date fields in the bound beans must match this pattern for Gson to parse them.
			gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
		}

		return gsonHelper;
	}

	/**
	 * 得到Banner列表
	 */
	public List<Banner> GetBanner(String json) {
		JsonParser jp = new JsonParser();
		// parse throws JsonSyntaxException on malformed text, and getAsJsonArray throws
		// IllegalStateException when the top level is not an array. Neither is caught here, so the
		// caller must handle both.
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		// The anonymous TypeToken subclass keeps the List element type that generics erase, so
		// Gson builds Banner objects instead of maps.
		return gson.fromJson(jsonArry.toString(), new TypeToken<List<Banner>>() {
		}.getType());
	}

	// 得到地址列表

	public List<ShippingAddress> getShippingAddress(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		// Same array check, re-serialization and typed bind as GetBanner, here for shipping
		// addresses.
		return gson.fromJson(jsonArry.toString(), new TypeToken<List<ShippingAddress>>() {
		}.getType());
	}

	// 得到联系人列表
	public List<SellerContacts> getSellerContacts(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		return gson.fromJson(jsonArry.toString(), new TypeToken<List<SellerContacts>>() {
		}.getType());
	}

	// 得到我的采购
	public List<MyPurchaseGroup> getMyPurchaseGroup(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		// Binds the groups only; their children are parsed separately by getMyPurchaseChild from
		// another body.
		return gson.fromJson(jsonArry.toString(),
				new TypeToken<List<MyPurchaseGroup>>() {
				}.getType());
	}

	// 得到孩子的列表方法
	public List<MyPurchaseChild> getMyPurchaseChild(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		return gson.fromJson(jsonArry.toString(),
				new TypeToken<List<MyPurchaseChild>>() {
				}.getType());
	}

	// 得到列表编辑时每一个的详情
	public List<MyPurchaseDetail> getMyPurchaseDetail(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		return gson.fromJson(jsonArry.toString(),
				new TypeToken<List<MyPurchaseDetail>>() {
				}.getType());
	}

	// 得到商家的产品
	public List<SellerProductManagement> getSellerProducts(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		return gson.fromJson(jsonArry.toString(),
				new TypeToken<List<SellerProductManagement>>() {
				}.getType());
	}

	// 得到联系人
	public List<Lianxianren> getLianxirewn(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		return gson.fromJson(jsonArry.toString(),
				new TypeToken<List<Lianxianren>>() {
				}.getType());
	}

	// 得到地址
	public List<Jiaohuodidian> getAddress(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		return gson.fromJson(jsonArry.toString(),
				new TypeToken<List<Jiaohuodidian>>() {
				}.getType());
	}

	// 获得区域，品种
	public List<String> getSpinnerData(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		// Binds plain strings; an element that is a JSON object rather than a primitive makes Gson
		// throw.
		return gson.fromJson(jsonArry.toString(), new TypeToken<List<String>>() {
		}.getType());
	}

	// 采购详情
	public List<PurchaseInfo> getPurchaseInfo(String json) {
		JsonParser jp = new JsonParser();
		JsonArray jsonArry = jp.parse(json).getAsJsonArray();
		return gson.fromJson(jsonArry.toString(), new TypeToken<List<PurchaseInfo>>() {
		}.getType());
	}

	// 省市区
	public List<Province> getProvinceInfo(String json) {
		// Skips the array check and hands the raw text straight to Gson, so a non-array body fails
		// inside fromJson as a JsonSyntaxException instead of an IllegalStateException.
		return gson.fromJson(json, new TypeToken<List<Province>>() {
		}.getType());
	}
}
