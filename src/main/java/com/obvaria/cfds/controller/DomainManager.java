/*
 * Downloads a JSON domain configuration, keeps it as a DomainModel, and from it sets the API, web
 * and CRM hosts in ApiConfig plus the request stack's base URL. loadDomainSetting fetches the file
 * asynchronously, applies the online H5 and news URLs, tells the registered LoadUrlInterface
 * whether setup worked, then probes all candidate nodes in parallel and switches to the fastest.
 * setOnlineEnv, setTestEnv and setDevEnv apply one named environment from the last loaded model.
 * loadUrlInterface must be set before a load finishes, since the callbacks call it directly.
 */
package com.obvaria.cfds.controller;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvaria.cfds.BuildConfig;
import com.obvaria.cfds.model.config.DomainModel;
import com.obvaria.cfds.network.GsonFactory;
import com.obvaria.cfds.network.RequestManager;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.utils.AppInfoUtil;
import com.obvaria.cfds.utils.Logger;
import com.obvaria.cfds.utils.NetInfoUtil;
import com.obvaria.cfds.utils.ToastUtil;
import com.obvaria.cfds.web.WebActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 域名管理
 */
public class DomainManager {
    /**
     * Public and non-final, so the config location can be replaced before loadDomainSetting runs.
     */
    public static String DOMAIN_FILE_URL = BuildConfig.DOMAIN_FILE_URL;
    private static final String TAG = "DomainManager";

    /**
     * Model from the last successful parse; while null, the env setters do nothing and
     * getOnlineNodes returns null.
     */
    private static DomainModel sDomainModel;

    /**
     * setLoadUrlListener is an instance method but writes this static field, so the last caller on
     * any instance wins.
     */
    public static WebActivity.LoadUrlInterface loadUrlInterface;
    public void setLoadUrlListener(WebActivity.LoadUrlInterface listener) {
        DomainManager.loadUrlInterface = listener;
    }

    /**
     * Each constant carries its lowercase name through getEnv; the isEnv helpers compare by
     * identity and return false for null.
     */
    public enum DomainEnv{
        ONLINE("online"),
        TEST("test"),
        DEV("dev");

        private String env;

        DomainEnv(String env) {
            this.env = env;
        }

        public String getEnv() {
            return env;
        }
    }
    public static boolean isEnvOnline(DomainEnv domain) {
        return domain == DomainEnv.ONLINE;
    }

    public static boolean isEnvTest(DomainEnv domain) {
        return domain == DomainEnv.TEST;
    }

    public static boolean isEnvDev(DomainEnv domain) {
        return domain == DomainEnv.DEV;
    }




    /**
     * okHttpClient
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                // Every request from this client, including the config GET and node probes, gets a
                // JSON content type header.
                Request request = chain.request();
                request = request.newBuilder()
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .build();
                if (Logger.DEBUG) {
                    Logger.d(String.format("Request : %n url: %s%n connection: %s %n header: %n%s", request.url(), chain.connection(), request.headers()));
                }
                long time = System.currentTimeMillis();
                Response response = chain.proceed(request);
                // Reading the body to a string for logging drains the stream, so the response
                // returned below carries a new body rebuilt from that string with the same content
                // type; without it callers would read an empty body.
                String strBody = response.body().string();
                if (Logger.DEBUG) {
                    Logger.d(String.format("Response : %n url: %s%n time: %dms %n code: %d%n header: %n%s  %n body: %n%s"
                            , response.request().url(), System.currentTimeMillis() - time, response.code()
                            , response.headers(), strBody));
                }

                return response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), strBody)).build();
            })
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public static void loadDomainSetting(Context context) {
        // When this check is false nothing is fetched and the listener is never called.
        if (AppInfoUtil.needLoadDomainFile()) {
            Request request = new Request.Builder()
                    .url(DOMAIN_FILE_URL)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                // A network failure reports false to the listener and leaves the built-in hosts in
                // place.
                public void onFailure(Call call, IOException e) {
                    //初始化链接
                    loadUrlInterface.setUrl(false);
                }

                public void onResponse(Call call, Response response) throws IOException {
                    boolean useAutoSelect = false;
                    String autoSelectApiHost = null;
                    // This runs on OkHttp's callback thread, not the main thread, so the listener
                    // and the ApiConfig writes below happen there.
                    String body = response.body().string();
                    try {
                        // Malformed JSON reports false and keeps any earlier model; an empty body
                        // parses to null, which skips everything below without calling the
                        // listener.
                        sDomainModel = new Gson().fromJson(body, DomainModel.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        loadUrlInterface.setUrl(false);
                        return;
                    }

                    if (sDomainModel != null) {
                        // If the file has no online entry, the listener is never called and no
                        // probing happens.
                        if (sDomainModel.getOnlineUrl() != null) {
                            ApiConfig.H5_URL = sDomainModel.getOnlineUrl().h5;
                            ApiConfig.NEWS_URL = sDomainModel.getOnlineUrl().newsH5;
                            //初始化链接
                            loadUrlInterface.setUrl(true);
                            // Probing starts only after the listener got true, so the first URLs
                            // come from the online entry and may be replaced later by the fastest
                            // node.
                            loadNodesAndSet();
                        }
                        if (useAutoSelect) {
                            RequestManager.setVolleyStackUrl(autoSelectApiHost);
                        }
                    }
                }
            });
        }
    }

    public static void shutDown() {
        try {
            // Cancels queued and running calls on the shared client, including a pending config
            // fetch and node probes.
            okHttpClient.dispatcher().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DomainModel getDomainModel() {
        return sDomainModel;
    }

    /**
     * 设置线上环境域名
     */
    public static void setOnlineEnv() {
        // Nothing changes until a model has loaded; a null api is still passed to
        // ApiConfig.setHOST, but only a non-null one reaches the request stack.
        if (sDomainModel != null && sDomainModel.getOnline() != null) {
            String api = sDomainModel.getOnline().api;
            ApiConfig.setHOST(api);
            ApiConfig.setWebHost(sDomainModel.getOnline().h5);
            ApiConfig.setCrmHost(sDomainModel.getOnline().crmh5);
            if(api != null){
                RequestManager.setVolleyStackUrl(api);
            }
        }
    }

    /**
     * 设置测试环境域名
     */
    public static void setTestEnv() {
        // Same steps as setOnlineEnv, using the test entry.
        if (sDomainModel != null && sDomainModel.getTest() != null) {
            String api = sDomainModel.getTest().api;
            ApiConfig.setHOST(api);
            ApiConfig.setWebHost(sDomainModel.getTest().h5);
            ApiConfig.setCrmHost(sDomainModel.getTest().crmh5);
            if(api != null){
                RequestManager.setVolleyStackUrl(api);
            }

        }
    }
    /**
     * 设置开发环境域名
     */
    public static void setDevEnv() {
        // Same steps as setOnlineEnv, using the dev entry.
        if (sDomainModel != null && sDomainModel.getDev() != null) {
            String api = sDomainModel.getDev().api;
            ApiConfig.setHOST(api);
            ApiConfig.setWebHost(sDomainModel.getDev().h5);
            ApiConfig.setCrmHost(sDomainModel.getDev().crmh5);
            if(api != null){
                RequestManager.setVolleyStackUrl(api);
            }

        }
    }

    public static List<DomainModel.DomainReachBody> getOnlineNodes() {
        return sDomainModel == null ? null : sDomainModel.getNodes();
    }

    private static void loadNodesAndSet() {
        List<DomainModel.DomainReachBody> nodes = getOnlineNodes();
        // With fewer than two nodes there is nothing to compare, so the current host stays; with
        // no network probing is skipped too.
        if (nodes == null || nodes.size() < 2) {
            return;
        }
        if (!NetInfoUtil.isNetworkAvailable()) {
            return;
        }

        final List<ObservableSource<DomainModel.DomainReachBody>> list = new ArrayList<>();
        for (final DomainModel.DomainReachBody node : nodes) {
            // Each node gets a cold Observable that blocks on a synchronous call; subscribeOn(io)
            // below lets all probes run at the same time.
            Observable<DomainModel.DomainReachBody> observable = Observable.create(emitter -> {
                String url = node.requestUrl;
                long startTime = System.currentTimeMillis();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                //同步请求方式，获取Response
                Response response;
                try {
                    response = okHttpClient.newCall(request).execute();
                } catch (IOException e) {
                    // Once the zip has ended, a late failure is dropped, not handed to RxJavaPlugins.
                    emitter.tryOnError(e);
                    return;
                }
                String msg = response.toString();
                // Time is measured until execute returns with the response; the body is never
                // read.
                long useTime = System.currentTimeMillis() - startTime;
                if (Logger.DEBUG) {
                    Logger.d(TAG, msg + " / spent time = "
                            + useTime + " ms");
                }
                //耗时
                node.spent = useTime;
                // Each source emits one item and never completes; zip waits until every probe has
                // emitted, then builds a single result.
                emitter.onNext(node);
            });
            list.add(observable.subscribeOn(Schedulers.io()));
        }

        // Keeps the first minimum: with spent times 300, 120 and 120 ms the second node wins,
        // since a tie does not replace it. Any failed probe errors the zip, and timeout errors the
        // chain if all probes have not answered within two seconds, so the current host stays.
        final Observable<DomainModel.DomainReachBody> mergeObservable = Observable.zip(list, objArray -> {
            DomainModel.DomainReachBody re = null;
            if (objArray != null && objArray.length != 0) {
                re = (DomainModel.DomainReachBody) objArray[0];
                //对比耗时, 拿到耗时最短的返回
                for (int i = 1; i < objArray.length; i++) {
                    DomainModel.DomainReachBody temp = (DomainModel.DomainReachBody) objArray[i];
                    if (re.spent > temp.spent) {
                        re = temp;
                    }
                }
            }
            return re;
        }).timeout(2, TimeUnit.SECONDS);

        // The chosen node is applied on the main thread.
        mergeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DomainModel.DomainReachBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DomainModel.DomainReachBody re) {
                        String apiHost = re.api;
                        // Switches API host, H5 URL and request stack to the fastest node; web
                        // host, CRM host and news URL keep the values set earlier.
                        ApiConfig.setHOST(apiHost);
                        ApiConfig.H5_URL = re.h5;
                        RequestManager.setVolleyStackUrl(apiHost);
                        if (Logger.DEBUG) {
                            ToastUtil.showShortToastMsg("auto select: " + ApiConfig.H5_URL);
                            Logger.d(TAG, "result select -->> " + GsonFactory.getDefaultGson().toJson(re));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Timeouts and failed probes end here and are only logged.
                        Logger.e(TAG, "Observable.zip -->> error", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
