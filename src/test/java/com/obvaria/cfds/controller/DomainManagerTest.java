/*
 * Tests DomainManager against the local backend: loading the domain settings file reports success
 * or failure to a listener, sets the API URLs, probes the online nodes and picks the first to
 * answer, and the environment switches rewrite the hosts. Several tests read private fields to see
 * which host RequestManager's HTTPS stack checks.
 */
package com.obvaria.cfds.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvaria.cfds.App;
import com.obvaria.cfds.AppTestBase;
import com.obvaria.cfds.model.config.DomainModel;
import com.obvaria.cfds.network.RequestManager;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.network.sslconfig.SSLHurlStack;
import com.obvaria.cfds.network.sslconfig.ServerHostnameVerifier;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;

public class DomainManagerTest extends AppTestBase {

    /**
     * The success flag of each load, in order of arrival.
     */
    private final List<Boolean> told = new ArrayList<>();

    /**
     * Registers the listener through a new DomainManager, starts the load and waits up to ten
     * seconds for one more result to arrive.
     */
    private void load() throws InterruptedException {
        int before = told.size();
        new DomainManager().setLoadUrlListener(told::add);
        DomainManager.loadDomainSetting(App.get());
        runUntil(() -> told.size() > before);
    }

    private static boolean stackHost(String host) {
        // Reads the private stack and its verifier, then compares the verifier with one built for
        // the expected host.
        SSLHurlStack stack = ReflectionHelpers.getStaticField(RequestManager.class, "sHurlStack");
        ServerHostnameVerifier verifier = ReflectionHelpers.getField(stack, "hostnameVerifier");
        return verifier.equals(new ServerHostnameVerifier(host));
    }

    @Test
    public void loadedSettingsSetUrlsAndTheFastestNode() throws Exception {
        load();
        assertEquals(1, told.size());
        assertTrue(told.get(0));
        // Node choice may land after the listener is told, so the test waits for the host to
        // change.
        runUntil(() -> ApiConfig.HOST.endsWith("/node2"));
        assertEquals(server.url("/news/"), ApiConfig.NEWS_URL);
        // The second node answers its probe first.
        assertEquals(server.host() + "/node2", ApiConfig.HOST);
        assertEquals(server.url("/node2/h5/"), ApiConfig.H5_URL);
        assertTrue(stackHost(server.host() + "/node2"));
    }

    @Test
    public void failedFetchOrUnreadableSettingsTellTheWebScreen() throws Exception {
        // Nothing listens on this host, so the fetch fails; the next load asks for a file the
        // server lacks.
        DomainManager.DOMAIN_FILE_URL = "http://" + closedHost() + "/url/domain-setting.json";
        load();
        DomainManager.DOMAIN_FILE_URL = server.url("/url/missing.json");
        load();
        assertEquals(Arrays.asList(false, false), told);
    }

    @Test
    public void aProbeFailingAfterAnotherIsNoUncaughtError() throws Exception {
        load();
        runUntil(() -> ApiConfig.HOST.endsWith("/node2"));
        List<Throwable> uncaught = new ArrayList<>();
        // Errors that RxJava cannot deliver land in this list instead of going to the default
        // handler.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        OkHttpClient client = ReflectionHelpers.getStaticField(DomainManager.class, "okHttpClient");
        try {
            try (ServerSocket silent = new ServerSocket(0)) {
                List<DomainModel.DomainReachBody> nodes = DomainManager.getOnlineNodes();
                // The first node gets a refused connection, and the second a bound socket that
                // never answers.
                nodes.get(0).requestUrl = "http://" + closedHost() + "/ping";
                nodes.get(1).requestUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/ping";
                ReflectionHelpers.callStaticMethod(DomainManager.class, "loadNodesAndSet");
                // The first node's refusal ends the zip while the second still waits for a reply.
                run(500);
            }
            // Closing the silent socket ends the second probe; waiting until OkHttp has no running
            // calls lets its error surface before the check.
            runUntil(() -> client.dispatcher().runningCallsCount() == 0);
            run(100);
        } finally {
            // Resets the plugins so the handler does not reach other tests.
            RxJavaPlugins.reset();
        }
        assertEquals(new ArrayList<>(), uncaught);
    }

    @Test
    public void environmentSwitchesSetTheHosts() throws Exception {
        load();
        runUntil(() -> ApiConfig.HOST.endsWith("/node2"));
        // Each switch sets HOST, WEB_HOST and CRM_HOST from the server's host with its own path,
        // and points the stack's hostname check at the new host.
        DomainManager.setTestEnv();
        assertEquals(server.host() + "/test", ApiConfig.HOST);
        assertEquals(server.host() + "/test", ApiConfig.WEB_HOST);
        assertEquals(server.host() + "/test/crm", ApiConfig.CRM_HOST);
        assertTrue(stackHost(server.host() + "/test"));
        DomainManager.setDevEnv();
        assertEquals(server.host() + "/dev", ApiConfig.HOST);
        assertEquals(server.host() + "/dev/crm", ApiConfig.CRM_HOST);
        DomainManager.setOnlineEnv();
        assertEquals(server.host(), ApiConfig.HOST);
        assertEquals(server.host() + "/crm", ApiConfig.CRM_HOST);
    }
}
