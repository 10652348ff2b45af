/*
 * A callback pair reporting that a connection finished, with its response, or was cancelled.
 */
package com.oracle.apps.crm.mobile.android.core.net;

public interface ConnectionDelegate
{
    void connectionDidFinish(Connection connection, Response response);
    void connectionCanceled(Connection connection);
}
