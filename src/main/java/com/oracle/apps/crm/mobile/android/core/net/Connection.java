/*
 * A common contract for sending a request blocking or in the background, cancelling it, and
 * reading its data.
 */
package com.oracle.apps.crm.mobile.android.core.net;

public interface Connection
{
    public Response send();
    public void sendAsync();
    public void cancel();
    public Request getRequest();
    public byte[] getData();
}
