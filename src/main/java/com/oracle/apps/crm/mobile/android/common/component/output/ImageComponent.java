/*
 * Image output component. setData stores expressions for source, width and height. getSource turns
 * the evaluated source URI into an ImageLoader resolved against the context's base URL, creating
 * it once and reusing it after that. The Drawable constructor instead supplies the loader up front
 * and puts width, height and the type into fresh data, so getSource returns that loader and never
 * evaluates a source.
 */
package com.oracle.apps.crm.mobile.android.common.component.output;

import android.graphics.drawable.Drawable;

import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;
import com.oracle.apps.crm.mobile.android.core.el.ValueExpression;

import java.util.HashMap;
import java.util.Map;

/**
 * A component which supports a image.
 */
public class ImageComponent extends OutputComponent {

  public static final String NAME = "image";

  public ImageComponent() {
  }

  public ImageComponent(Drawable drawable, int width, int height) {
    this._imageLoader = new ImageLoader(drawable);
    final Map<String, Object> data = new HashMap<String, Object>();
    data.put("type", NAME);
    // The ints are boxed to Integer, which setData reads back through Number-typed expressions.
    data.put(WIDTH, width);
    data.put(HEIGHT, height);
    setData(new Data(data));
  }

  @Override
  public void setData(Data data) {
    super.setData(data);
    final Class<String> stringClass = String.class;
    final ELContext elCtx = getContext().getElContext();
    _source = ComponentUtil.getValueExpression(data, SOURCE, stringClass, elCtx);
    _width = ComponentUtil.getValueExpression(data, WIDTH, Number.class, elCtx);
    _height = ComponentUtil.getValueExpression(data, HEIGHT, Number.class, elCtx);
  }

  /**
   * Returns the ImageLoader of the image source
   */
  public ImageLoader getSource() {
    if (_imageLoader == null) {
      final String imageUri = ComponentUtil.getStringValueFromExpression(_source, getContext().getElContext());
      // With no source no loader is stored, so a later call evaluates the expression again.
      if (imageUri == null)
        return null;
      _imageLoader = new ImageLoader(imageUri, getContext().getBaseUrl());
    }
    return _imageLoader;
  }

  /**
   * Gets the width property of the component
   */
  public int getWidth() {
    // 0 is the fallback passed for the width, and likewise for the height below.
    return ComponentUtil.getIntegerValueFromExpression(_width, 0, getContext().getElContext());
  }

  /**
   * Gets the height property of the component
   */
  public int getHeight() {
    return ComponentUtil.getIntegerValueFromExpression(_height, 0, getContext().getElContext());
  }

  private ImageLoader _imageLoader;
  private static final String HEIGHT = "height";
  private static final String WIDTH = "width";
  private static final String SOURCE = "source";
  private ValueExpression _height;
  private ValueExpression _source;
  private ValueExpression _width;
}
