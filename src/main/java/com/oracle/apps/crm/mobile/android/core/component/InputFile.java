package com.oracle.apps.crm.mobile.android.core.component;

import java.io.IOException;

/**
 * An input value sent as a file part of a multipart request; null name or type fall back to
 * defaults when sent.
 */
public interface InputFile
{
  public String getFileName();

  public String getContentType();

  /**
   * The bytes of the file part; reading them may fail with an IOException.
   */
  public byte[] getData() throws IOException;
}
