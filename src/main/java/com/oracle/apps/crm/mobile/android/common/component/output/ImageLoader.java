/*
 * Supplies a Drawable that is either given directly or fetched for a request URL. Before any
 * network call it tries a lookup chain shared by all instances: a 100-entry memory cache,
 * pre-packaged images, local storage and the drawable scheme. The blocking getImage runs a
 * LoadImageTask on the instance's executor and waits for its result, while the observer variant
 * starts the task and lets onPostExecute report back. Images found by the later lookup steps or
 * downloaded are put into the memory cache through cacheImage, which also hands them to local
 * storage.
 */
package com.oracle.apps.crm.mobile.android.common.component.output;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.application.scheme.drawable.DrawableURLConnection;
import com.oracle.apps.crm.mobile.android.core.net.Connection;
import com.oracle.apps.crm.mobile.android.core.net.ConnectionFactory;
import com.oracle.apps.crm.mobile.android.core.net.Request;
import com.oracle.apps.crm.mobile.android.core.net.Response;
import com.oracle.apps.crm.mobile.android.core.util.SerialExecutor;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Loads an Image object from a URL
 */
public class ImageLoader {
  public ImageLoader(Drawable image) {
    if (image != null)
      _image = image;
  }

  public ImageLoader(String imageUrlString, URL baseUrl) {
    _request = new Request(imageUrlString, baseUrl);
  }

  public synchronized boolean isAvailable() {
    // Checks the lookup chain without the network; a hit from the later steps also fills the
    // memory cache as a side effect of _getCachedImage.
    return (_image != null || (_request != null && _getCachedImage(_request.getUrl()) != null));
  }

  /**
   * Blocks until image is loaded
   */
  public synchronized Drawable getImage() {
    if (_image == null && _request != null) {
      _image = _getCachedImage(_request.getUrl());
      // Only after a miss in every lookup step does it start a task and wait on get(); an
      // exception from the wait leaves null as the result.
      if (_image == null) {
        // use executor of serial task
        try {
          LoadImageTask imageLoaderTask = new LoadImageTask();
          // A null observer array gives doInBackground no observer, so only the returned value is
          // used.
          imageLoaderTask.executeOnExecutor(_IMAGE_LOADER_SERIAL_TASK_EXECUTOR, (ImageLoaderObserver[]) null);
          _image = imageLoaderTask.get();
        } catch (Exception e) {
        }
      }
    }
    return _image;
  }

  /**
   * Does not block
   */
  public synchronized void getImage(ImageLoaderObserver observer) {
    if (isAvailable()) {
      // When the image is at hand, the observer is called at once on the calling thread instead of
      // through a task.
      observer.loadComplete(getImage());
    } else {
      LoadImageTask imageLoader = new LoadImageTask();
      imageLoader.executeOnExecutor(_IMAGE_LOADER_SERIAL_TASK_EXECUTOR, observer);
    }
  }

  public static void cacheImage(Drawable image, URL url) {
    // Null images, null URLs and URLs with an empty external form are ignored, so the lookup steps
    // below can pass their possibly null results without checking.
    if (image != null && url != null) {
      final String urlString = url.toExternalForm();
      if (urlString != null && urlString.length() > 0) {
        synchronized (IMAGE_CACHE) {
          IMAGE_CACHE.put(urlString, image);
        }
        LocalStorage.getCurrentInstance().storeImage(image, url, true);
      }
    }
  }

  /**
   * Looks the image up in the memory cache, the pre-packaged images, local storage
   * (offline mode) and finally the drawable scheme.
   * 
   * @return Returns the image if one was found, otherwise null.
   */
  private static Drawable _getCachedImage(URL url) {
    Drawable image = null;
    if (url != null) {
      final String urlString = url.toExternalForm();
      if (urlString != null && urlString.length() > 0) {
        synchronized (IMAGE_CACHE) {
          image = IMAGE_CACHE.get(urlString);
        }
      }

      // Each step runs only if the ones before it found nothing, and each hit goes into the memory
      // cache so the next lookup stops at the first step.
      if (image == null) {
        // check if we have any pre-packaged images
        image = PrepackagedImageCache.sharedInstance().imageForUrl(url);
        ImageLoader.cacheImage(image, url);
      }

      // Outside offline mode, any image found so far is also handed to local storage; in offline
      // mode, local storage is consulted as a source instead.
      if (image != null && !Settings.getCurrentInstance().getInAppOfflineMode()) {
        LocalStorage.getCurrentInstance().storeImage(image, url, false);
      }

      if (image == null && Settings.getCurrentInstance().getInAppOfflineMode()) {
        image = LocalStorage.getCurrentInstance().getImage(url);
        ImageLoader.cacheImage(image, url);
      }

      if (image == null) {
        image = DrawableURLConnection.getDrawable(url);
        ImageLoader.cacheImage(image, url);
      }
    }
    return image;
  }

  public interface ImageLoaderObserver {
    public void loadComplete(Drawable image);
  }

  /**
   * Its varargs carry observers, not URLs: only the first element is kept, and the URL always
   * comes from the enclosing loader's request.
   */
  private class LoadImageTask extends AsyncTask<ImageLoaderObserver, Void, Drawable> {
    @Override
    protected Drawable doInBackground(ImageLoaderObserver... urls) {
      Drawable image = null;
      if (isCancelled() == false) {
        if (urls != null && urls.length > 0)
          _observer = urls[0];

        image = _getCachedImage(_request.getUrl());
        if (image == null) {
          _connection = ConnectionFactory.createConnection(_request);
          if (_connection != null) {
            Response response = _connection.send();
            image = _getDrawable(response);
          }
        }
      }
      return image;
    }

    @Override
    protected void onPostExecute(Drawable image) {
      // Runs on the UI thread; the observer is told even when loading failed, and then it receives
      // null.
      if (!isCancelled()) {
        if (image != null) {
          _image = image;
          ImageLoader.cacheImage(image, _request.getUrl());
        }
        if (_observer != null)
          _observer.loadComplete(image);
      }
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
      if (_connection != null)
        _connection.cancel();
    }

    private Drawable _getDrawable(Response response) {
      Drawable image = null;
      if (null != response) {
        byte[] imageBytes = (byte[]) response.getContent();
        if (null != imageBytes)
          image = Drawable.createFromStream(new ByteArrayInputStream(imageBytes), "src");
      }
      return image;
    }

    private ImageLoaderObserver _observer = null;
    private Connection _connection = null;
  }

  private static final int MAX_CACHE_ENTRIES = 100;
  /**
   * Access-ordered LinkedHashMap: reads move an entry to the end, and once a put makes the size
   * 101 the least recently used entry is dropped, keeping at most 100 entries.
   */
  private static final LinkedHashMap<String, Drawable> IMAGE_CACHE = new LinkedHashMap<String, Drawable>(MAX_CACHE_ENTRIES + 1, .75F, true) {
    // (LinkedHashMap is Serializable)
    private static final long serialVersionUID = 4429593885712576391L;

    // This method is called just after a new entry has been added
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
      return size() > MAX_CACHE_ENTRIES;
    }
  };

  /**
   * Because this field is not static, each loader has its own executor, and tasks of different
   * loaders do not share it.
   */
  private final Executor _IMAGE_LOADER_SERIAL_TASK_EXECUTOR = new SerialExecutor();
  private Drawable _image = null;
  private Request _request = null;
}
