package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.common.component.output.FileComponent;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.InputFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputFileComponent extends InputComponent {

  private FileComponent _file =
    null;
  private File _value =
    null;

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputFile";

  private static final String VALUE = "file";

  /**
   * Configures the component data
   *
   * @param data The element data
   *
   */
  @Override
  public void setData(Data data) {
    super.setData(data);

    _file = (FileComponent) ComponentUtil.createPropertyComponent(data, VALUE, "file", this);
  }

  @Override
  public Object getValue() {
    return new InputFileFile(_value);
  }

  /**
   * Sets the value of the component.
   *
   * @param value The value
   **/
  public void setValue(File value) {
    _value = value;
    // The file is stored here rather than through the inherited setValue, so no value expression
    // is written and no autoSubmit action runs.
    _file = new FileComponent(value);
  }

  public FileComponent getFile () {
    return _file;
  }

  private class InputFileFile implements InputFile {

    private File _file;

    public InputFileFile(File file) {
      _file = file;
    }

    @Override
    public String getFileName() {
      return _file != null ? _file.getName() : null;
    }

    @Override
    public String getContentType() {
      return _file != null ? "*/*" : null;
    }

    @Override
    public byte[] getData() throws IOException {

      if (_file == null) {
        return null;
      }

      InputStream is = new FileInputStream(_file);

      try {
        return copy(is, new ByteArrayOutputStream()).toByteArray();
      } finally {
        // Runs even if copying throws, so the stream is closed on both the normal and the failing
        // path.
        is.close();
      }
    }

    public <T extends OutputStream> T copy(InputStream is, T os) throws IOException {

      byte[] buffer = new byte[1024];

      // Copies in 1024-byte chunks until read returns -1, so a 3000-byte file goes out as 1024,
      // 1024 and 952.
      for (int r = is.read(buffer); r != -1; r = is.read(buffer)) {
        os.write(buffer, 0, r);
      }

      return os;
    }
  }
}
