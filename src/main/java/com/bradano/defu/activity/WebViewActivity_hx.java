/*
 * Shows a web page in a WebView, taking the URL and the title-bar text from the starting Intent's
 * "url" and "title" extras. init fills the title bar, opens a loading dialog and sets up the
 * WebView. The WebViewClient closes that dialog when a page finishes, and the WebChromeClient
 * turns JavaScript alerts into native dialogs.
 */
package com.bradano.defu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.defu.R;
import com.bradano.defu.base.BaseActivtiy;
import com.bradano.defu.util.MyLog;
import com.lidroid.xutils.ViewUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class WebViewActivity_hx extends BaseActivtiy {
	@ViewInject(id = R.id.goodswebview)
	private WebView goodsWebview;
	
	
	@ViewInject(id = R.id.common_stv_title)
	private TextView Toptitle;
	@ViewInject(id = R.id.common_righttv)
	private TextView Topright;
	
	@ViewInject(id = R.id.common_iv_logo, click = "onclick")
	private LinearLayout back;
	/**
	 * Read from the Intent extras in onCreate before init uses them; a missing extra leaves the
	 * value null.
	 */
	private String Url;
	private String Title;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Url=getIntent().getStringExtra("url");
		Title=getIntent().getStringExtra("title");
		// Injection must run before init, which uses the injected views.
		ViewUtils.inject(this);
		
		init();

	}

	 
	/**
	 * 初始化界面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		init_title();
		// The dialog field is shared with WebClient, which dismisses it in onPageFinished, so it
		// must be set before the page load starts below.
		dialog = loadingDialog(WebViewActivity_hx.this, getString(R.string.loading));
		dialog.show();
		goodsWebview.setVerticalScrollBarEnabled(true);
		goodsWebview.setHorizontalScrollBarEnabled(true);
		goodsWebview.getSettings().setSupportZoom(true);
		goodsWebview.getSettings().setJavaScriptEnabled(true);
		goodsWebview.getSettings().setDomStorageEnabled(true);
		goodsWebview.requestFocus();
		// A wide viewport with overview mode lays pages out at their declared width and zooms out
		// to fit the screen.
		goodsWebview.getSettings().setUseWideViewPort(true);
		goodsWebview.getSettings().setLoadWithOverviewMode(true);
		goodsWebview.setWebViewClient(new WebClient());
		goodsWebview.setWebChromeClient(new WebChrome());
		MyLog.logUrl(Url);
		goodsWebview.loadUrl(Url);
	}

	
	private void init_title() {
		Toptitle.setText(Title);
		// Hides the title bar's right-hand text, which this screen does not use.
		Topright.setVisibility(View.GONE);
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_iv_logo:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 功能:获取javascirpt显示提示对话框
	 */
	private class WebChrome extends WebChromeClient {
		/**
		 * Replaces the default alert with a dialog titled with the app name. The button's
		 * result.confirm() lets the page's script continue, and returning true tells the WebView
		 * the alert has been handled.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
		                         final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity_hx.this)
					.setTitle(getString(R.string.app_name))
					.setMessage(message)
					.setPositiveButton("确定",
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			// Not cancelable, so the button, the only path that calls confirm, is the only way to
			// close the dialog.
			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}
	}

	private class WebClient extends WebViewClient {
		
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the loading dialog opened in init once the page has loaded.
			dialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		
		}
		
	}
	
	
	
}
