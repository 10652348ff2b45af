/*
 * Holds a picked image as a Bitmap for display and upload. setData rewrites bare image source
 * names into file URLs inside a private imageCache directory, then builds the displayed
 * ImageComponent. setValue wraps the bitmap in a drawable, rebuilds that component with the
 * previous width and height, and hands the drawable to the image cache under one fixed image.png
 * URL. getValue wraps the current bitmap in an InputFile that encodes it as PNG when its data is
 * requested.
 */
package com.oracle.apps.crm.mobile.android.common.component.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.oracle.apps.crm.mobile.android.common.component.output.ImageComponent;
import com.oracle.apps.crm.mobile.android.common.component.output.ImageLoader;
import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.InputFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Input component holding an image.
 */
public class InputImageComponent extends InputComponent {

  private ImageComponent _image =
    null;
  private Bitmap _value =
    null;
  private static final String FILE_REQUEST_PATH_PREFIX = "file://";
  private static final String IMAGES_CACHE_DIRECTORY = "imageCache";
  private static final String CACHED_IMAGE_NAME = "image.png";

  /**
   * The name of the construct.
   */
  public static final String NAME = "inputImage";

  private static final String VALUE = "image";
  private static final String SOURCE = "source";

  /**
   * Configures the component data
   *
   * @param data The element data
   *
   */
  @Override
  public void setData(Data data) {
    super.setData(data);

    Data imageNode = ComponentUtil.findFirstChildData(data, VALUE);
    List<Data> subData = imageNode.get();

    // Sources without a path are resolved against the image cache directory.

    for(int i = 0; i < subData.size(); i++) {
      Data innerNode = subData.get(i);
      String path = innerNode.get(SOURCE, String.class);

      if(path != null && path.indexOf("/") == -1) {
        String newPath = new String(FILE_REQUEST_PATH_PREFIX + 
          this._getImageDirectory().getAbsolutePath() + "/" + path);
        innerNode.set(SOURCE, newPath);
      }
    }
    
    // Built after the loop so the component is created from the rewritten sources.
    _image = (ImageComponent) ComponentUtil.createPropertyComponent(data, VALUE, "image", this);
  }

  private File _getImageDirectory () {
    Context context = Application.getCurrentInstance().getApplicationContext ();
    File applicationFilesFolder = context.getDir ("local_storage", Context.MODE_PRIVATE);
    File imageCacheDirectory = new File(applicationFilesFolder, IMAGES_CACHE_DIRECTORY);
    // Creates the folder on first use; on later calls mkdir returns false and the existing folder
    // is used.
    imageCacheDirectory.mkdir ();
    return imageCacheDirectory;
  }

  @Override
  public Object getValue() {
    return new InputImageFile(_value);
  }

  /**
   * Sets the value of the component.
   *
   * @param value The value
   **/
  public void setValue(Bitmap value) {
    _value = value;
    Drawable imgDrawable = new BitmapDrawable(Application.getCurrentInstance().getResources(), value);
    _image =
      new ImageComponent(imgDrawable, _image != null ? _image.getWidth() : 0, _image != null ? _image.getHeight() : 0);

    URL imageURL = null;
    try {
      // Every call passes the same image.png URL to the cache, whatever bitmap is being set.
      imageURL = new URL(FILE_REQUEST_PATH_PREFIX + _getImageDirectory().getAbsolutePath() + "/" + CACHED_IMAGE_NAME);
    } catch (MalformedURLException mue) {
      mue.printStackTrace();
    }
    ImageLoader.cacheImage(imgDrawable, imageURL);
  }

  public ImageComponent getImage () {
    return _image;
  }

  private class InputImageFile implements InputFile {
    private Bitmap _image;

    public InputImageFile(Bitmap image) {
      this._image = image;
    }

    @Override
    public String getFileName() {
      return _image != null ? CACHED_IMAGE_NAME : null;
    }

    @Override
    public String getContentType() {
      return _image != null ? "image/png" : null;
    }

    @Override
    public byte[] getData() {
      if (_image == null) {
        return null;
      }
      ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
      // Encoded fresh on each getData call; PNG is lossless, so the quality argument of 100 does
      // not reduce detail.
      _image.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
      return imageStream.toByteArray();
    }
  }
}
