/*
 * Hostname verifier that delegates every check to the platform's default verifier. The stored
 * serverHost is never read by verify. It only affects equals, where two instances are equal when
 * they hold the same non-empty host.
 */
package com.obvaria.cfds.network.sslconfig;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ServerHostnameVerifier implements HostnameVerifier {

    private String serverHost;

    public ServerHostnameVerifier(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setServerHost(String serverHost){
        this.serverHost = serverHost;
    }

    /**
     * 按系统默认规则校验主机名
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    @Override
    public boolean equals(Object obj) {
        // A null or empty host makes equals return false for every argument, even the same
        // instance.
        if(serverHost == null || serverHost.length() == 0){
            return false;
        }
        if(obj instanceof ServerHostnameVerifier){
            String objHost = ((ServerHostnameVerifier)obj).serverHost;
            return serverHost.equals(objHost);
        }
        return false;
    }
}
