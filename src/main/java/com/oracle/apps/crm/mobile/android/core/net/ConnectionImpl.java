/*
 * The base for connections; it holds the request and declares the result getters each transport
 * must provide.
 */
package com.oracle.apps.crm.mobile.android.core.net;

public abstract class ConnectionImpl implements Connection
{
    /**
     * Set once in the constructor and never replaced; it may be null.
     */
    private Request _request;

    public ConnectionImpl(Request request)
    {
        _request = request;
    }

    public abstract Response send();

    public abstract void sendAsync();

    public abstract void cancel();

    public abstract byte[] getData();

    public abstract String getContentType();

    public abstract int getStatusCode();

    public abstract String getResponseMessage();

    public abstract Throwable getError();

    public abstract boolean isCanceled();

    public Request getRequest()
    {
        return _request;
    }
    
}
