/*
 * Chooses the connection class for a request from its URL's prefix: bundled assets,
 * density-specific drawable assets, or a network UrlConnection for everything else.
 */
package com.oracle.apps.crm.mobile.android.core.net;

import java.net.URL;

public class ConnectionFactory
{
    public static Connection createConnection(Request request)
    {
        ConnectionImpl connection = null;

        // A null request, or a URL that cannot be built, yields null, so callers must check the
        // result.
        if (request != null)
        {
            URL url = request.getUrl();
            if (url != null)
            {
                String urlString = url.toString();
                // Neither asset prefix is a prefix of the other, so the order of these two checks
                // does not matter.
                if (urlString.startsWith(AssetConnection.ANDROID_ASSETS_URL_PREFIX))
                {
                    connection = new AssetConnection(request);
                }
                else if (urlString.startsWith(AssetDrawableConnection.ANDROID_ASSETS_DRAWABLE_URL_PREFIX))
                {
                    connection = new AssetDrawableConnection(request);
                }
                else
                {
                    connection = new UrlConnection(request);
                }
            }
        }

        return connection;
    }
}
