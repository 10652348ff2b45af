/*
 * Returns a response's raw bytes unless they look like a JSON object, in which case the
 * CoreContentHandler path builds a component instead. A null response gives null.
 */
package com.oracle.apps.crm.mobile.android.core.net.content;

import com.oracle.apps.crm.mobile.android.core.net.Response;

/**
 * Provides content for a Response
 */
public class HtmlContentHandler extends CoreContentHandler
{

  /**
   * Trimmed text such as "  {a:1};" passes because it starts with "{" and ends with "};". The
   * bytes are decoded with the platform default charset.
   */
  private boolean isJsonConent(byte[] data)
  {
    boolean result = false;

    if (data != null && data.length > 0)
    {
      String value = new String(data);
      value = value.trim();

      if (value.startsWith("{") && (value.endsWith("}") || (value.endsWith("};"))))
      {
        result = true;
      }
    }

    return result;
  }

  @Override
  public Object getContent(Response response)
  {
    byte[] data = null;
    Object result = null;

    if (response != null)
    {
      data = response.getConnection().getData();
      result = (Object)data;
    }

    if (isJsonConent(data))
    {
      result = super.getContent(response);
    }

    return result;
  }
}
