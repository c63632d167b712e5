/*
 * Shows a splash screen, resolves a working server domain through DomainManager, and then hosts
 * the resulting page in a WebView. onCreate starts three things: a one-shot Timer that hides the
 * splash after 2 s, a domain load whose listener reports success or failure, and a 100 ms polling
 * runnable that retries or gives up by elapsed time. All three post to mHandler, so every UI
 * change runs on the main thread, and the shared loadState string decides which step comes next.
 * The WebView, its clients, and the error overlay are only built when the SUC message arrives.
 * Pages can call back into Java through two JavaScript interfaces.
 */
package com.obvaria.cfds.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvaria.cfds.R;
import com.obvaria.cfds.base.BaseActivity;
import com.obvaria.cfds.controller.DomainManager;
import com.obvaria.cfds.databinding.ActivityWebBinding;
import com.obvaria.cfds.databinding.LayoutWebErrorBinding;
import com.obvaria.cfds.helper.UpdateHelper;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.share.WechatShareManager;
import com.obvaria.cfds.utils.Logger;
import com.obvaria.cfds.utils.NetInfoUtil;
import com.obvaria.cfds.utils.ToastUtil;
import com.obvaria.cfds.web.js.JsObj;
import com.obvaria.cfds.web.util.PicUtil;
import com.obvaria.cfds.web.util.WebOpenMiddleWare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebActivity extends BaseActivity {
    private static final String TAG = "Web";
    private ActivityWebBinding mBinding;
    private LayoutWebErrorBinding mErrorBinding;
    private WebView mWebView;
    private String mTitle;
    private String mUrl;
    /**
     * Raw HTML from openHtml; it is rendered with loadDataWithBaseURL only once the WebView
     * exists, after a successful domain load.
     */
    private String html;
    private WebFileUploader mWebFileUploader;
    private boolean mHasTitle;
    private WechatShareManager mShareManager;
    private boolean mTitleCover;
    /**
     * Defaults to true both here and in parseIntent; only the launchers that pass a title set it
     * to false.
     */
    private boolean mPlaceTitle = true;
    /**
     * Held so onDestroy can dismiss the dialog from showContactUs if it is still showing.
     */
    AlertDialog alertDialog;
    /**
     * Splash layer that covers the page until the ENABLE message hides it.
     */
    private LinearLayout bgLl;

    /**
     * Passes only the URL, so the title flags fall back to their defaults in parseIntent.
     */
    public static void openUrl(Context context, String url){
        Intent intent = new Intent(context, WebActivity.class).putExtra("url",url);
        context.startActivity(intent);
    }

    public static void openUrlWithTitle(Context context, String url){
        Intent intent = new Intent(context, WebActivity.class).putExtra("url",url);
        intent.putExtra("hasTitle",true);
        context.startActivity(intent);
    }

    public static void openUrlWithTitle(Context context, String url,String title){
        Intent intent = new Intent(context, WebActivity.class).putExtra("url",url);
        intent.putExtra("hasTitle",true);
        intent.putExtra("title",title);
        intent.putExtra("placeTitle",false);
        context.startActivity(intent);
    }

    /**
     * Same extras as the titled launcher, plus titleCover=true.
     */
    public static void openUrlWithTitleAndCover(Context context, String url,String title){
        Intent intent = new Intent(context, WebActivity.class).putExtra("url",url);
        intent.putExtra("hasTitle",true);
        intent.putExtra("titleCover",true);
        intent.putExtra("placeTitle",false);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    /**
     * Puts html and title into a Bundle merged into the intent extras, so parseIntent reads both
     * through getExtras().
     */
    public static void openHtml(Context context, String html, String title){
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("hasTitle",true);
        intent.putExtra("placeTitle",false);
        bundle.putString("html",html);
        bundle.putString("title",title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Every mHandler branch except AGAIN_LOAD calls this, so a version check runs after the splash
     * ends and again on each load outcome.
     */
    private void checkAppVersion() {
        UpdateHelper updateHelper = new UpdateHelper(this);
        updateHelper.checkVersion();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash starts full-screen; the ENABLE branch clears this flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_web);
        // Must run before the domain load, because the intent values are read here and mUrl is
        // later replaced by ApiConfig.NEWS_URL on success.
        parseIntent();

        bgLl = findViewById(R.id.bgLl);

        // Timer runs its task on a background thread, so the task only posts ENABLE and leaves the
        // view work to mHandler on the main thread.
        final Timer timer = new Timer();

        TimerTask timerTask = new TimerTask(){
            @Override
            public void run() {
                //从闪屏页面加载完成，转入到首页。
                mHandler.sendEmptyMessage(ENABLE);
                // Cancelling inside the task makes the Timer one-shot and lets its thread end.
                timer.cancel();
            }
        };
        timer.schedule(timerTask,2000);

        // Drives the load state machine: START goes to SUCCESS or FAIL_ONCE, and AGAIN goes to
        // SUCCESS or FAILAGAIN.
        domainManager.setLoadUrlListener(new LoadUrlInterface(){
            @Override
            //1.加载成功后，关闭定时器，加载页面
            //2.连续两次失败，关闭定时器，完成升级操作，提示弹框
            public void setUrl(boolean isLoad) {
                // On success the poller is stopped through isPause, and the page URL becomes
                // ApiConfig.NEWS_URL whatever URL the intent carried.
                if (isLoad){
                    loadState = SUCCESS;
                    isPause = true;
                    mUrl = ApiConfig.NEWS_URL;
                    mHandler.sendEmptyMessage(SUC);
                }else{
                    // A failure after the retry (state AGAIN) is final: loading is shut down and
                    // the contact dialog is shown.
                    if (loadState.equals(AGAIN)){
                        isPause = true;
                        loadState = FAILAGAIN;
                        domainManager.shutDown();
                        mHandler.sendEmptyMessage(FAIL);
                    }else if (loadState.equals(START)){
                        loadState = FAIL_ONCE;
                        mHandler.sendEmptyMessage(START_LOAD);
                    }
                }
            }
        });
        domainManager.loadDomainSetting(this);
        // The first tick runs synchronously at elapsedMillis 0, and later ticks are reposted
        // through mHandler every 100 ms.
        timeRunnable.run();

        mShareManager = WechatShareManager.getInstance(this);
    }

    /**
     * Message codes for mHandler. The string constants below are the values loadState moves
     * through.
     */
    private static final int ENABLE = 1;
    private static final int SUC = 2;
    private static final int START_LOAD = 3;
    private static final int AGAIN_LOAD = 4;
    private static final int FAIL = 5;
    private static final String SUCCESS = "Suc";
    private static final String START = "Start";
    private static final String FAIL_ONCE = "Fail";
    private static final String AGAIN = "Again";
    private static final String FAILAGAIN = "FailAgain";
    /**
     * Read and written by the domain listener, timeRunnable and the AGAIN_LOAD branch. The equals
     * checks on it pick the next transition.
     */
    private String loadState = START;
    /**
     * Constructed during field initialization on the main thread, so it uses the main looper. This
     * lets the Timer thread send to it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Drops messages that arrive after the activity is destroyed, such as a late Timer or
            // listener message.
            if (isDestroyed()) return false;
            switch(message.what){
                // Ends the splash: hides bgLl, leaves full-screen, and turns on hardware
                // acceleration for the window.
                case ENABLE:
                    bgLl.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

                    checkAppVersion();
                    break;
                // The only place the WebView and the error overlay are created, so nothing that
                // touches mWebView can work before a successful domain load.
                case SUC:
                    initView();
                    initErrorView();
                    checkAppVersion();
                    break;
                case START_LOAD:
                    checkAppVersion();
                    break;
                // Sets AGAIN before reloading, so the next failure callback takes the
                // final-failure branch.
                case AGAIN_LOAD:
                    loadState = AGAIN;
                    domainManager.loadDomainSetting(WebActivity.this);
                    break;
                case FAIL:
                    showContactUs(WebActivity.this);
                    checkAppVersion();
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });

    DomainManager domainManager = new DomainManager();

    /**
     * Once true, timeRunnable stops reposting itself. It is set on success and on both
     * final-failure paths.
     */
    private boolean isPause = false;

    /**
     * Grows by 100 per tick. The exact checks at 5000 and 7000 depend on that step, so 5000 is
     * reached on the 51st run, about 5 s in.
     */
    private  long elapsedMillis = 0;

    private Runnable timeRunnable = new Runnable(){
        @Override
        public void run() {
            //当没有加载成功 进来一次，重新加载加载次
            if(elapsedMillis==5000&&(START.equals(loadState)||FAIL_ONCE.equals(loadState))){
             //关闭形成重新加载队列
                domainManager.shutDown();
                // At 5000 ms, still START or FAIL_ONCE means no success yet. The pending load is
                // shut down and AGAIN_LOAD starts one retry.
                mHandler.sendEmptyMessage(AGAIN_LOAD);
            }
            //当再次重新加载仍未成功，关闭并提示弹框
            if (elapsedMillis==7000&&AGAIN.equals(loadState)){
                // At 7000 ms, still AGAIN means the retry has had about 2 s without success, so
                // polling stops and the failure dialog is shown.
                isPause = true;
                domainManager.shutDown();
                mHandler.sendEmptyMessage(FAIL);
            }

            // Counted per tick rather than read from a clock, so a delayed post stretches the real
            // timeout.
            elapsedMillis+=100;
            if (isPause == false){
                mHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Builds the WebView in code, adds it to layoutContainer, wires all clients, and then loads
     * either mUrl or html.
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        mWebFileUploader = new WebFileUploader(this);
        mWebView = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);

        mBinding.layoutContainer.addView(mWebView);
        mWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.text_white));

        initWebViewSetting();
        // Two bridges are exposed to page scripts: JsObj under JS_OBJ_NAME, and this activity
        // under "llcandroid", whose @JavascriptInterface methods, such as shareToWechat, become
        // callable.
        mWebView.addJavascriptInterface(new JsObj(this, mWebView), JsObj.JS_OBJ_NAME);
        mWebView.addJavascriptInterface(this, "llcandroid");

        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.d(TAG, "onReceivedSslError -> " + error.toString());
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(TAG, "shouldOverrideUrlLoading -> " + url);
                // WebOpenMiddleWare gets the first chance at every navigation. Returning true
                // stops the WebView from loading the URL itself.
                boolean overridden = WebOpenMiddleWare.overrideUrlLoad(WebActivity.this, view, url);
                return overridden ? true : super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                Logger.d(TAG, "onPageStarted -> " + url);
                super.onPageStarted(view, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.d(TAG,
                        "onReceivedError -> errorCode = " + errorCode + " / description = " + description + " / failingUrl = " + failingUrl);
                // Any reported load error puts the tap-to-retry overlay over the page.
                showErrorPage();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGes, Message msg) {
                // Asks the WebView for the href of the focused node and loads it into this same
                // WebView. The super call returns false, so no separate window is created.
                Message href = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(href);
                String url = href.getData().getString("url");
                mWebView.loadUrl(url);
                return super.onCreateWindow(view, isDialog, isUserGes, msg);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(WebActivity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                // The page's alert blocks until OK confirms the JsResult. The dialog cannot be
                // cancelled, so the result is always confirmed.
                b.setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm());
                b.setCancelable(false);
                b.create().show();

                // Returning true tells the WebView the app shows the alert, so the default dialog
                // is suppressed.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d(TAG, "onReceivedTitle " + title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.d(TAG, "onConsoleMessage: "+(consoleMessage==null ? "null" :consoleMessage.messageLevel()+"/"+ consoleMessage.message()));
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a new navigation
                // brings it back.
                if (newProgress == 100) {
                    mBinding.progress.setVisibility(View.GONE);
                } else {
                    if (mBinding.progress.getVisibility() == View.GONE) mBinding.progress.setVisibility(View.VISIBLE);
                    mBinding.progress.setProgress(newProgress);
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Logger.d(TAG, "onShowFileChooser 5.0 +");
                // API 21+ path. The uploader receives the Uri[] callback and the chooser
                // parameters, and its return value tells the WebView whether the request is
                // handled.
                return mWebFileUploader.onLOLLIPOP(filePathCallback, fileChooserParams);
            }

            //For Android 4.1 +
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Logger.d(TAG, "openFileChooser 4.1 +");
                // Single-Uri variant with a capture argument. It is not an override, so it is only
                // reached when the WebView invokes it by this signature.
                mWebFileUploader.onJellyBean(uploadMsg, acceptType, capture);
            }

            //For Android 3.0 +
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Logger.d(TAG, "openFileChooser 3.0 +");
                // Older two-argument variant with a raw ValueCallback, passed to the uploader's
                // onHoneyComB.
                mWebFileUploader.onHoneyComB(uploadMsg, acceptType);
            }

        });

        // Downloads are handed to a browser instead of being saved by the app.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Logger.d(TAG,
                    "onDownloadStart: url = " + url + " / userAgent = " + userAgent + " / mimetype = " + mimetype);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // First tries the stock browser component explicitly. If that activity is absent,
            // startActivity throws and the fallback runs.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback is a plain ACTION_VIEW with no component, which any app that handles
                // the URL can receive. A failure here is only printed.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // mUrl is ApiConfig.NEWS_URL by this point, set by the success listener, and still passes
        // through WebOpenMiddleWare before loading.
        if (mUrl != null && !TextUtils.isEmpty(mUrl))
            loadUrl(mUrl);

        if (html != null && !TextUtils.isEmpty(html)){
            // A null base URL means the markup loads without a real origin, and relative links in
            // it do not resolve against any server.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        // Long-press saving only handles images whose hit-test extra is an inline base64 PNG data
        // URI. Other images and content are left alone.
        mWebView.setOnLongClickListener(v -> {
            WebView.HitTestResult result = mWebView.getHitTestResult();

            if (null == result)
                return false;

            int resultType = result.getType();
            String extras = result.getExtra();
            Logger.d(TAG, "onLongClick result = " + resultType + " / " +extras);

            if (resultType == WebView.HitTestResult.IMAGE_TYPE) {
                if (extras == null)return false;
                // loadWritePermission comes from BaseActivity. If it returns false, nothing is
                // saved.
                boolean hasPermission = loadWritePermission();
                if (!hasPermission)return false;

                if (extras.startsWith("data:image/png;base64,")) {
                    ToastUtil.showShortToastMsg(R.string.pic_downloading);
                    // Decoding and writing run on the io scheduler, and the toast runs on the main
                    // thread. The map carries the file path and a Boolean "save" flag between
                    // them.
                    Observable.just(extras).map(imageData -> {
                        String dirPath = PicUtil.getSysDCIMPath();
                        // The file name is the current epoch time in milliseconds, so two saves in
                        // the same millisecond would use the same path.
                        String imgPath = dirPath + "/"+System.currentTimeMillis()+".png";
                        boolean saved = PicUtil.saveBitmap(imgPath,
                                PicUtil.base64ToBitmap(imageData.replace("data:image/png;base64,", "")));
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", imgPath);
                        map.put("save", saved);
                        return map;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Map<String, Object>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Map<String, Object> map) {
                            Object saveTag = map.get("save");
                            Object path = map.get("path");
                            // Success needs a Boolean true under "save". A missing or false flag
                            // shows the failure toast, the same as onError.
                            if (saveTag != null && saveTag instanceof Boolean && (Boolean)saveTag) {
                                PicUtil.notifyBroadcast(getApplication(), (String)path);
                                ToastUtil.showShortToastMsg(getString(R.string.pic_saved_to)+path);
                                Logger.d(TAG,"pic path = " +path);
                            }else {
                                ToastUtil.showShortToastMsg(getString(R.string.pic_saved_failed));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showShortToastMsg(getString(R.string.pic_saved_failed));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
            // Always returns false, so the WebView's default long-press handling still runs after
            // a save starts.
            return false;
        });
    }

    /**
     * Builds the same path/save map as the long-press handler, but from a drawable loaded by URL.
     * Exceptions from loading or saving propagate to the caller.
     */
    private static Map saveDrawableToDcim(String url) throws Exception {
        String dirPath = PicUtil.getSysDCIMPath();
        String imgPath = dirPath + "/"+System.currentTimeMillis()+".png";
        boolean saved = PicUtil.saveDrawable(imgPath, PicUtil.loadDrawable(url));
        Map<String, Object> map = new HashMap<>();
        map.put("path", imgPath);
        map.put("save", saved);
        return map;
    }

    private void initErrorView() {
        // Inflated with no parent so showErrorPage can attach it to layoutContainer on demand.
        mErrorBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_web_error, null, false);
        mErrorBinding.layoutError.setOnClickListener(v -> {
            // Retry only works when NetInfoUtil reports a network. Otherwise the overlay stays and
            // a toast explains why.
            if (!NetInfoUtil.isNetworkAvailable()) {
                ToastUtil.showCenterToast(getString(R.string.tip_net_error));
            }else {
                dismissErrorPage();
                mWebView.reload();
            }
        });
    }

    private void loadUrl(String url) {
        if (url != null) {
            // Same middleware check as shouldOverrideUrlLoading, so a first load and a later
            // navigation are routed alike.
            boolean overridden = WebOpenMiddleWare.overrideUrlLoad(this, mWebView, url);
            if (!overridden) mWebView.loadUrl(url);
        }
    }
    /**
     * Reads every launcher's extras, with defaults false for hasTitle and titleCover and true for
     * placeTitle.
     */
    private void parseIntent(){
        Intent intent = getIntent();
        if (getIntent() != null) {
            mUrl = intent.getStringExtra("url");
            mHasTitle = intent.getBooleanExtra("hasTitle",false);
            mTitleCover = intent.getBooleanExtra("titleCover",false);
            mPlaceTitle = intent.getBooleanExtra("placeTitle",true);
            mTitle = intent.getStringExtra("title");
            Bundle bundle = intent.getExtras();
            // html and title are read through getExtras(), which is how openHtml stores them. The
            // title read here replaces the one read above.
            html = bundle.getString("html");
            mTitle = bundle.getString("title");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting() {
        WebSettings settings = mWebView.getSettings();

        // Default caching, DOM storage, app cache under getCacheDir() and Web SQL storage, so
        // pages can keep data between visits.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getCacheDir().getPath());
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");

        // Scripts may open windows, and multiple windows are enabled. Each new window ends up in
        // onCreateWindow, which reuses this WebView.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportMultipleWindows(true);

        // Overview mode, wide viewport and single-column layout fit pages to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);

        // On API 21+, mixed content uses compatibility mode, so some HTTP resources may load
        // inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 兼容Https与Http混合。
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through WebView history first. mWebView is null until a successful domain
        // load, so back then finishes the activity.
        if (mWebView != null && mWebView.canGoBack()) goBack();
        else super.onBackPressed();
    }

    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to the uploader that started the chooser intents. mWebFileUploader is
        // only created in initView.
        mWebFileUploader.onResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView resumes after the activity and pauses before it, mirroring the lifecycle
        // order.
        if (mWebView != null) mWebView.onResume();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed so the contact dialog's window is not left attached to a destroyed activity.
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
        // Clears pending ENABLE/SUC/FAIL messages and the timeRunnable repost, so none of them
        // touch views after teardown.
        mHandler.removeCallbacksAndMessages(null);
        // The WebView is detached from the layout before destroy() is called on it.
        mBinding.layoutContainer.removeAllViews();
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JsObj.JS_OBJ_NAME);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Registers the saved file with MediaStore, then sends a scan broadcast for the file URI so
     * galleries can list it. An insert failure is only printed, and the scan still runs.
     */
    private void notifyBroadcast(String path) {
        Context context = getApplicationContext();
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path, path, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    private void showErrorPage() {
        // The parent check keeps repeated load errors from adding the same view twice, which
        // ViewGroup would reject.
        if (mErrorBinding.getRoot().getParent() == null) mBinding.layoutContainer.addView(mErrorBinding.getRoot());
    }

    private void dismissErrorPage() {
        // Also safe when the overlay is not attached, because removeView then does nothing.
        mBinding.layoutContainer.removeView(mErrorBinding.getRoot());
    }

    private void callJs(String address) {
        // The address is placed inside single quotes in a javascript: URL that calls the page's
        // getAddress function.
        String url = "javascript:getAddress('" + address + "')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, the script runs through evaluateJavascript and the result is
            // ignored. Older versions load the javascript: URL instead.
            mWebView.evaluateJavascript(url, value -> {});
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Called from page script through the "llcandroid" bridge. It builds a webpage share with
     * sharelogo as the thumbnail.
     */
    @JavascriptInterface
    public void shareToWechat(String url,String title,String description, String flag) {
        WechatShareManager.ShareContentWebpage webpage = mShareManager.getShareContentWebpage(title,description,url,R.mipmap.sharelogo);
        // The first literal sends to a chat session and the second to the timeline. Any other flag
        // builds the content but shares nothing.
        if(flag.equals("微信")){
            mShareManager.shareByWechat(webpage,SendMessageToWX.Req.WXSceneSession);
        }else if(flag.equals("朋友圈")){
            mShareManager.shareByWechat(webpage,SendMessageToWX.Req.WXSceneTimeline);
        }
    }

    public class Scanner{
        @JavascriptInterface
        public void scan(){

        }
    }

    /**
     * Implemented in onCreate. DomainManager calls setUrl(true) on a successful domain load and
     * setUrl(false) on a failure.
     */
    public interface LoadUrlInterface{
        void setUrl(boolean isLoad);
    }

    /**
     * Shown by the FAIL message once domain loading has finally failed. It cannot be dismissed by
     * touching outside, only by the confirm button.
     */
    public void showContactUs(Context context){
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout replaces the dialog's content after show(), because the dialog sets up
        // its own layout when it is first shown.
        window.setContentView(R.layout.dialog_title_cont_can_con);
        TextView tv_title = window.findViewById(R.id.dialog_title_tv);
        tv_title.setText("温馨提示");
        TextView tv_content = window.findViewById(R.id.dialog_content_tv);
        tv_content.setText(R.string.content_config_fail_dialog_one);
        Button btn_confirm = window.findViewById(R.id.dialog_confirm_btn);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
