/*
 * Holds a recorded audio file for display and upload. setData builds the displayed AudioComponent
 * from element data, and setValue replaces both the file and that component. getValue wraps the
 * current file in an InputFile that gives its name, the type audio/m4a and its bytes read into
 * memory. Before any setValue, each of those returns null.
 */
package com.oracle.apps.crm.mobile.android.common.component.input;

import com.oracle.apps.crm.mobile.android.common.component.output.AudioComponent;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.InputFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Input component holding a recorded audio file.
 */
public class InputAudioComponent extends InputComponent {

  private AudioComponent _audio =
    null;
  private File _value =
    null;

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputAudio";

  private static final String VALUE = "audio";

  /**
   * Configures the component data
   *
   * @param data The element data
   *
   */
  @Override
  public void setData(Data data) {
    super.setData(data);

    _audio = (AudioComponent) ComponentUtil.createPropertyComponent(data, VALUE, "audio", this);
  }

  @Override
  public Object getValue() {
    return new InputAudioFile(_value);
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
    _audio = new AudioComponent(value);
  }

  public AudioComponent getAudio () {
    return _audio;
  }

  private class InputAudioFile implements InputFile {

    private File _audio;

    public InputAudioFile(File audio) {
      _audio = audio;
    }

    @Override
    public String getFileName() {
      return _audio != null ? _audio.getName() : null;
    }

    @Override
    public String getContentType() {
      return _audio != null ? "audio/m4a" : null;
    }

    @Override
    public byte[] getData() throws IOException {

      if (_audio == null) {
        return null;
      }

      InputStream is = new FileInputStream(_audio);

      try {
        return copy(is, new ByteArrayOutputStream()).toByteArray();
      } finally {
        // Closed in finally so the file handle is released even when reading fails.
        is.close();
      }
    }

    public <T extends OutputStream> T copy(InputStream is, T os) throws IOException {

      byte[] buffer = new byte[1024];

      // Reads up to 1024 bytes per pass until end of stream, so a 2500-byte file is written as
      // 1024, 1024 and 452.
      for (int r = is.read(buffer); r != -1; r = is.read(buffer)) {
        os.write(buffer, 0, r);
      }

      return os;
    }
  }
}
