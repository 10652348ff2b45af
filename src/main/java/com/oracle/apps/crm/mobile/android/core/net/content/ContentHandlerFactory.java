package com.oracle.apps.crm.mobile.android.core.net.content;

import com.oracle.apps.crm.mobile.android.core.net.Response;

/**
 * Creates ContentHandlers
 */
public interface ContentHandlerFactory
{

  /**
   * Returns a ContentHandler for a Response
   *
   * @param response A Response
   * @return A ContentHandler for the Response
   */
  ContentHandler getContentHandler(Response response);
}
