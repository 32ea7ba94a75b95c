// Stand-in for danikula's videocache HttpProxyCacheServer: no local caching proxy runs here, so
// the URL handed back to play is the original one.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
