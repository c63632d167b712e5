/*
 * Volley HTTP stack that adjusts each newly created HTTPS connection. It installs the shared
 * ServerHostnameVerifier and replaces the socket factory with one from a fresh TLS SSLContext
 * built on SSLX509TrustManager. Plain HTTP connections are returned unchanged. setHost writes the
 * host into the same verifier instance, so every connection created afterwards shares that state.
 */
package com.obvaria.cfds.network.sslconfig;

import android.support.annotation.Nullable;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * Sets a custom trust manager and hostname verifier on HTTPS connections.
 */
public class SSLHurlStack extends HurlStack {

    private ServerSSLSocketFactory serverSSLSocketFactory;

    private ServerHostnameVerifier hostnameVerifier;

    public SSLHurlStack(@Nullable UrlRewriter urlRewriter, @Nullable ServerSSLSocketFactory sslSocketFactory,
                        ServerHostnameVerifier hostnameVerifier) {
        super(urlRewriter, sslSocketFactory);
        this.serverSSLSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection urlConnection = super.createConnection(url);
        // The casts to HttpsURLConnection are valid only for https URLs, which is why this check
        // guards both setter calls.
        if("https".equals(url.getProtocol())){
            ((HttpsURLConnection)urlConnection).setHostnameVerifier(hostnameVerifier);
            try {
                // A new SSLContext is created for every connection. If creation or init fails, the
                // exception is only printed and the connection is returned with the verifier set
                // but without this factory.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                X509TrustManager[] xtmArray = new X509TrustManager[] {new SSLX509TrustManager()};

                // Passing null key managers means no client certificate is offered.
                sslContext.init(null, xtmArray, new SecureRandom());
                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }


        return urlConnection;
    }

    /**
     * hostnameVerifier comes straight from the constructor, so a null verifier makes this call
     * throw NullPointerException.
     */
    public void setHost(String host){
        hostnameVerifier.setServerHost(host);
    }

}
