/*
 * Runs a full-screen launch screen with a brand-chosen background and, after a two-second delay,
 * opens either the main or the news web URL through WebOpenMiddleWare and finishes. For brand name
 * bishengbao or brand code 003 it first asks the server whether to go native or html; a native
 * answer sets both a stored flag and mTagGoNative, and the delayed step goes to main if either is
 * set, otherwise to news. Other brands always go to main. A failed check opens the news URL at
 * once. onDestroy cancels the tagged request and disposes the delay.
 */
package com.obvaria.cfds.launchercontroll;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.obvaria.cfds.App;
import com.obvaria.cfds.BuildConfig;
import com.obvaria.cfds.R;
import com.obvaria.cfds.base.BaseActivity;
import com.obvaria.cfds.network.RequestBuilder;
import com.obvaria.cfds.network.RequestManager;
import com.obvaria.cfds.network.SimpleErrorListener;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.utils.AppInfoUtil;
import com.obvaria.cfds.utils.PrefsUtil;
import com.obvaria.cfds.web.util.WebOpenMiddleWare;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LauncherControlActivity extends BaseActivity {

	/**
	 * Used both to send the check request and to cancel it in onDestroy.
	 */
	private String requestTag = "LauncherControlActivity";

	/**
	 * Set by the check response and read when the delay ends; a response arriving after that has
	 * no effect on where the screen goes.
	 */
	private boolean mTagGoNative;

	private Disposable mDelayDisposable;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout layout = new FrameLayout(this);
		layout.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		if (isOmex()) {
			layout.setBackgroundResource(R.drawable.img_omex_launch);
		} else {
			layout.setBackgroundResource(R.mipmap.welcomellc);
		}
		setContentView(layout);

		// Sent before the delay starts, so the answer has up to two seconds to arrive.
		if (useNewsToM()) {
			fetchGoPageState();
		}
		delayNext();
	}

	private void fetchGoPageState() {
		new RequestBuilder().path("/app/http/api/sys/checkNativeOrHtml")
	            .typeOfResponse(Map.class)
				.listener(response -> {
					if (response.isSuccess()) {
						if (response.hasData()) {
							Map map = (Map) response.getData();
							// A missing command becomes the string "null", which matches neither
							// branch and leaves the flag false.
							String command = String.valueOf(map.get("command"));
							if ("html".equalsIgnoreCase(command)) {
								mTagGoNative = false;
							} else if ("native".equalsIgnoreCase(command)) {
								// Persisted, so on later launches the delayed step goes to main
								// without needing this answer.
								PrefsUtil.setGoNativeTrue(this);
								mTagGoNative = true;
							}
						}
					}
				}).error(new SimpleErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				goDummy();
			}
		})
	            .create().send(requestTag);
	}

	private void goDummy() {
		if (useCfdNews()) {
			Map<String, String> param = new HashMap<>();
			// The current time makes each generated URL differ between launches.
			param.put("v", String.valueOf(System.currentTimeMillis()));
			param.put("channelId", AppInfoUtil.getChannelNumber());
			param.put("from", "app");
			String realUrl = WebOpenMiddleWare.genUrlWithParam(ApiConfig.NEWS_URL, param);
			WebOpenMiddleWare.openUrl(this, realUrl);
		} else {
			WebOpenMiddleWare.openUrl(this, ApiConfig.NEWS_URL + ApiConfig.H5_URL_PARAM);
		}
		// Finishing removes the launch screen, so back does not return to it.
		finish();
	}

	private void goMain() {
		String realUrl;
		if (useCfdTrade()) {
			Map<String, String> params = WebOpenMiddleWare.getAppInfoMap();
			realUrl = WebOpenMiddleWare.genUrlWithParam(ApiConfig.H5_URL, params);
		} else {
			realUrl = ApiConfig.H5_URL + ApiConfig.H5_URL_PARAM;
		}
		WebOpenMiddleWare.openUrl(this, realUrl);
		finish();
	}

	private void delayNext() {
		int delaySeconds = 2;
		// Emits once after two seconds on the main thread; the emitted value itself is ignored.
		mDelayDisposable = Observable.just(delaySeconds).delay(delaySeconds, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
			// Main is chosen when the stored flag or this launch's answer says native; only the
			// checking brands can reach the news page here.
			if (useNewsToM()) {
				if (PrefsUtil.isGoNative(App.get())) {
					goMain();
				} else {
					if (mTagGoNative) {
						goMain();
					} else {
						goDummy();
					}
				}
			} else {
				goMain();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending check request sent under requestTag and the pending delay.
		RequestManager.cancelRequest(requestTag);
		// Always assigned in onCreate, so it is non-null here.
		mDelayDisposable.dispose();
		super.onDestroy();
	}

	// channel values are fixed at build time
	private boolean isBsb() {
		String type = BuildConfig.BRAND_NAME;
		return "bishengbao".equals(type) || "003".equals(BuildConfig.BRAND);
	}

	private boolean isOmex() {
		String type = BuildConfig.BRAND_NAME;
		return "omex".equals(type);
	}

	/**
	 * All three feature checks share the same brand test, so they are always true or false
	 * together.
	 */
	private boolean useCfdNews() {
		return isBsb();
	}

	private boolean useCfdTrade() {
		return isBsb();
	}

	private boolean useNewsToM() {
		return isBsb();
	}
}
