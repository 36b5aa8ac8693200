/*
 * Hosts the app's main web view. It registers a JS bridge as "native", hides the loading overlay
 * when the page finishes, then asks the API for the start URL and loads it through loadPage,
 * falling back to the local entry page. An update check runs alongside, and back presses walk the
 * web history before exiting.
 */
package com.synenia.project;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.a.a.e;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synenia.project.base.BaseActivity;
import com.synenia.project.base.Constants;
import com.synenia.project.base.JsBridge;
import com.synenia.project.bean.AppUpdateBean;
import com.synenia.project.bean.AppUrlBean;
import com.synenia.project.library.bean.BaseResultBean;
import com.synenia.project.library.callback.JsonCallback;
import com.synenia.project.library.util.OkGoUpdateHttpUtil;
import com.synenia.project.library.util.StringUtil;
import com.synenia.project.library.view.BaseEnhanceWebView;
import com.synenia.project.util.ApiRequest;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.utils.AppUpdateUtils;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

	@BindView(R.id.webview)
	BaseEnhanceWebView mWebView;
	@BindView(R.id.loading)
	View mLoading;
	@BindView(R.id.loading_image)
	ImageView loadingImage;
	JsBridge jsBridge;
	/**
	 * Suffix that loadPage appends to the base URL. It stays empty unless the launching intent
	 * carries a non-empty "url" extra.
	 */
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        _setContentView(R.layout.activity_enhance_webview);
		// Built with mWebView and registered on that same view below, so it must stay after
		// _setContentView.
		jsBridge = new JsBridge(this, mWebView);
		Glide.with(loadingImage.getContext())
				.load(R.drawable.loading)
				.into(loadingImage);
		// 注册JS 交互对象
		mWebView.addJavascriptObject(jsBridge, "native");
		mWebView.setWebChromeClient(
				new WebChromeClient(){
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Only a progress of 100 hides the overlay; lower values leave it shown.
						if (newProgress == 100) {
							mLoading.setVisibility(View.GONE);
						}
						super.onProgressChanged(view, newProgress);
					}
				}
		);
		// 初始化 BottomSheet
		initBottomSheet(R.layout.component_bottomsheet);

		//带参数load页面
		if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
			url = getIntent().getStringExtra("url");
		}
		loadAppUrl();
		checkAppUpdate();
		e.c(JPushInterface.getRegistrationID(this));
		setupViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the comment screen's request code with RESULT_OK notifies the page through the
		// "updateComment" handler.
		if (requestCode == Constants.CommentCode && resultCode == Activity.RESULT_OK) {
			callWebHandler("updateComment");
		}
	}

	private void setupViews() {
	}

	/**
	 * 检查更新
	 */
	protected void checkAppUpdate() {
		// Platform, version name and build number are sent to the update endpoint as request
		// parameters.
		Map<String, String> params = new HashMap<>();
		params.put("platform", "android");
		params.put("version", AppUpdateUtils.b(this));
		params.put("build", "" + AppUpdateUtils.c(this));

		new UpdateAppManager.Builder()
				.setActivity(this)
				.c(BuildConfig.API_BASE_URL + Constants.resourceUpdate)
				.setHttpManager(new OkGoUpdateHttpUtil())
				.setParams(params)
				.l()
				.checkNewApp(new UpdateCallback() {
			@Override
			protected UpdateAppBean a(String result) {
				UpdateAppBean update = new UpdateAppBean();
				Gson gson = new Gson();
				// A TypeToken keeps the generic BaseResultBean<AppUpdateBean> type, which erasure
				// would otherwise lose.
				BaseResultBean<AppUpdateBean> res = gson.fromJson(result, new TypeToken<BaseResultBean<AppUpdateBean>>() {
				}.getType());
				if (res.data != null && !StringUtil.isEmpty(res.data.appDownLoadUrl)) {//更新地址不为空
					update.b("Yes");
					update.c(res.data.version);
					update.d(res.data.appDownLoadUrl);
					update.e(res.data.des);
					update.b(res.data.fource);
				}
				// If data is missing or has no download URL, the bean comes back without any of
				// these fields set.
				return update;
			}

			@Override
			protected void hasNewApp(UpdateAppBean update, UpdateAppManager manager) {
				manager.c();
			}
		});
	}

	/**
	 * 获取URL地址
	 */
	protected void loadAppUrl() {
		ApiRequest request = new ApiRequest(this);
		// With no retries, a single failed request goes straight to onError and the local entry
		// page.
		request.setRetryCount(0);
		request.initGet(BuildConfig.API_BASE_URL + Constants.appurl);
		request.execute(new JsonCallback<BaseResultBean<AppUrlBean>>() {
			@Override
			public void onSuccess(Response<BaseResultBean<AppUrlBean>> response) {
				AppUrlBean data = response.body().data;
				// No data, or an empty or missing server URL, falls back to the local entry page.
				if (data == null || StringUtil.isEmpty(data.url)) {
					loadPage(getEntry(loadType.local));
				} else {
					loadPage(data.url);
				}
			}

			@Override
			public void onError(Response<BaseResultBean<AppUrlBean>> response) {
				super.onError(response);
				loadPage(getEntry(BaseActivity.loadType.local));
			}
		});
	}


	/**
	 * Time of the last back press that showed the toast. Starting at 0 means the first press
	 * always exceeds the 2000 ms window.
	 */
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back navigates inside the page until the web view has no history left.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				// A second press within 2000 ms finishes the activity and exits the process. A
				// later press shows the toast again and restarts the window.
				if ((System.currentTimeMillis() - lastBackPressTime) > 2000L) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadPage(String url) {
		String target = url + this.url;
		Uri base = Uri.parse(url);
		Uri full = Uri.parse(target);
		if (!TextUtils.equals(base.getScheme(), full.getScheme())
				|| !TextUtils.equals(base.getEncodedAuthority(), full.getEncodedAuthority())) {
			target = url;
		}
		mWebView.loadUrl(target);
	}

	@Override
	protected void toggleBottomSheet() {
		super.toggleBottomSheet();
	}

	private void callWebHandler(String event) {
		mWebView.callHandler(event, new Object[0]);
	}
}
