package com.oracle.apps.crm.mobile.android.core.net.content;

import com.oracle.apps.crm.mobile.android.core.net.Response;

/**
 * Provides content for a Response
 */
public interface ContentHandler
{

  /**
   * Returns the content of a Response
   *
   * @param response
   * @return The content of the Response
   */
  Object getContent(Response response);
}
