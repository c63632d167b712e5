package com.obvaria.cfds.network.sslconfig;

import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory type that SSLHurlStack takes; RequestManager passes none, so HTTPS
 * connections use the platform's factory with SSLHurlStack's trust manager.
 */
public abstract class ServerSSLSocketFactory extends SSLSocketFactory {
}
