package com.oracle.apps.crm.mobile.android.common.binding.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.oracle.apps.crm.mobile.android.core.application.Application;
import com.oracle.apps.crm.mobile.android.core.binding.Binding;
import com.oracle.apps.crm.mobile.android.core.binding.BindingContainer;
import com.oracle.apps.crm.mobile.android.core.binding.ReadOnlyValueBinding;
import com.oracle.apps.crm.mobile.android.core.binding.ReadOnlyValueBindingImpl;
import com.oracle.apps.crm.mobile.android.core.el.ELContext;

/**
 * Exposes "latitude" and "longitude" as read-only string bindings, reporting "0.0" when no fix is
 * found.
 */
public class LocationBinding implements BindingContainer 
{
  public static final String LATITUDE_BINDING_NAME    = "latitude";
  public static final String LONGITUDE_BINDING_NAME   = "longitude";
  
  public int getTag()
  {
    return 0;
  }

  public boolean isEnabled(ELContext context)
  {
    return true;
  }

  public Binding getBinding(String name)
  {
    Binding binding = null;

    if (LATITUDE_BINDING_NAME.equals(name))
    {
      binding = _getLatitude();
    }
    else if (LONGITUDE_BINDING_NAME.equals(name))
    {
      binding = _getLongitude();
    }
    
    return binding;
  }
  
  public String getLatitude()
  {
    if ( _location == null )
    {
      // Uses the shared listener's fix first and falls back to a blocking lookup of up to 20
      // seconds.
      _location = LocationListener.getLocation();
    }
    
    if ( _location == null )
    {
      // try getting location from GPS and network providers synchronously
      LocationActivityTask task = new LocationActivityTask();

      task.execute();
      
      try
      {
        // get() blocks the caller until the background task finishes, so calling on the UI thread
        // freezes it for up to the timeout.
        _location = task.get();
      }
      catch (Exception e)
      {
        // Nothing to do
      }
    }
    
    double latitude = ( _location != null ) 
                        ? _location.getLatitude() : 0.0;
                        
    return String.valueOf( latitude );
  }
  
  public String getLongitude()
  {
    if ( _location == null )
    {
      _location = LocationListener.getLocation();
    }
    
    if ( _location == null )
    {
      // try getting location from GPS and network providers synchronously
      LocationActivityTask task = new LocationActivityTask();

      task.execute();
      
      try
      {
        _location = task.get();
      }
      catch (Exception e)
      {
        // Nothing to do
      }
    }
    
    double longitude = ( _location != null ) 
                         ? _location.getLongitude() : 0.0;

    return String.valueOf( longitude );
  }
  
  protected boolean isLatitudeEnabled()
  {
    return LocationListener.isEnabled();
  }
  
  protected boolean isLongitudeEnabled()
  {
    return LocationListener.isEnabled();
  }
  
  private ReadOnlyValueBinding _getLatitude()
  {
    if ( _latitude == null )
    {
      // The value is captured once at creation; later calls return the same cached string even
      // after the location changes.
      _latitude = new ReadOnlyValueBindingImpl(
                                    getLatitude(), 
                                    isLatitudeEnabled() );
    }
    
    return _latitude;
  }
  
  private ReadOnlyValueBinding _getLongitude()
  {
    if ( _longitude == null )
    {
      _longitude = new ReadOnlyValueBindingImpl(
                                    getLongitude(), 
                                    isLongitudeEnabled() );
    }
    
    return _longitude;
  }
  
  /**
   * Sets up location listener to get location using GPS and
   * network providers. Finds a location asynchronously and
   * returns the current location.
   */
  private class LocationActivityTask extends AsyncTask<Void, Void, Location>
  {
    @Override
    protected Location doInBackground(Void... params)
    {
      Location location = null;
      
      // A looper is prepared on the worker thread; location updates are delivered on the
      // listener's own handler thread.
      if (Looper.myLooper() == null)
      {
        Looper.prepare();
      }
      
      LocationListener.start();
      
      // Stops before returning, so a later start() checks the providers again.
      if (!LocationListener.isEnabled())
      {
        LocationListener.stop();
        return location; // Need to notify user about location
                         // providers not enabled.
      }
        
      location = LocationListener.getLocation();
      long startTime = System.currentTimeMillis();
      
      while ( ( location == null ) &&
              ( ( System.currentTimeMillis() - startTime ) 
                <  TIMEOUT ) )
      {
        try
        {
          // Polls every 300 ms until a fix arrives or 20 seconds pass, giving about 66 attempts.
          Thread.sleep( 300L );
          location = LocationListener.getLocation();
        }
        catch (InterruptedException e)
        {
          // Nothing to do
        }
      }
          
      // stop() also clears the shared fix, so the next lookup starts from scratch unless this
      // instance cached it.
      LocationListener.stop();
      
      // Quits the prepared looper; on a reused pool thread this also quits a looper that existed
      // before.
      Looper.myLooper().quit();
      
      return location;
    }
    
    private static final long TIMEOUT = 20000; // milliseconds
    
  }
  
  /**
   * Listener for location change events through GPS or
   * network provider. 
   */
  public static class LocationListener
  {
    public static Location getLocation()
    {
      return _location;
    }
    
    private static boolean isEnabled()
    {
      return _enabled;
    }
    
    /**
     * Synchronized and idempotent: a second call does nothing while a manager is held.
     */
    public synchronized static void start()
    {
      if ( _locationManager == null )
      {
        _locationManager = (LocationManager) Application.getCurrentInstance()
                                                        .getSystemService( 
                                                           Context.LOCATION_SERVICE );
        
        if ( _locationManager == null )
        {
          _enabled = false;
          return;
        }
        
        // Only GPS decides whether updates start; network alone does not enable this listener.
        _enabled = _locationManager.isProviderEnabled( 
                                      LocationManager.GPS_PROVIDER );
        
        if ( _enabled )
        {
          _looperThread = new HandlerThread( "LocationListener" );
          _looperThread.start();
          
          _locationListener = new android.location.LocationListener()
          {
            public void onStatusChanged(
                                String provider, 
                                int status, 
                                Bundle extras)
            {
              // Nothing to do
            }

            public void onProviderEnabled(String provider)
            {
              if ( ( LocationManager.GPS_PROVIDER.equals( provider ) ) ||
                   ( LocationManager.NETWORK_PROVIDER.equals( provider ) ) )
              {
                _enabled = true;
              }
            }

            public void onProviderDisabled(String provider)
            {
              // Only GPS, as in start(): a disabled network provider reports itself as soon as
              // the listener is registered.
              if ( LocationManager.GPS_PROVIDER.equals( provider ) )
              {
                _enabled = false;
              }
            }

            public void onLocationChanged(Location location)
            {
              if ( _isBetterLocation( location, _location ) )
              {
                _location = location;
              }
            }
          };
          
          // get the last know locations from above providers
          Location gpsLocation = _locationManager.getLastKnownLocation( 
                                                    LocationManager.GPS_PROVIDER );
          Location networkLocation = _locationManager.getLastKnownLocation(
                                                        LocationManager.NETWORK_PROVIDER );
          
          // Seeds the fix from the last known GPS or network reading, so a value can be available
          // before any update arrives.
          if ( _isBetterLocation( gpsLocation, networkLocation ) )
          {
            _location = gpsLocation;
          }
          else
          {
            _location = networkLocation;
          }
          
          // request location updates from the above providers
          
          // request location updates from the gps provider using
          // predefined criteria
          try
          {
            // Each provider is requested separately so a failure of one, such as a missing
            // permission, does not stop the other.
            _locationManager.requestLocationUpdates( 
                                LocationManager.GPS_PROVIDER, 
                                DEFAULT_MINIMUM_UPDATE_INTERVAL, 
                                DEFAULT_MINIMUM_UPDATE_DISTANCE, 
                                _locationListener,
                                _looperThread.getLooper() );
          }
          catch (Exception e)
          {
            // Nothing to do
          }
          
          // request location updates from the network provider
          // using predefined criteria
          try
          {
            _locationManager.requestLocationUpdates( 
                                LocationManager.NETWORK_PROVIDER, 
                                DEFAULT_MINIMUM_UPDATE_INTERVAL, 
                                DEFAULT_MINIMUM_UPDATE_DISTANCE, 
                                _locationListener,
                                _looperThread.getLooper() );
          }
          catch (Exception e)
          {
            // Nothing to do
          }
        }
      }
    }
    
    public synchronized static void stop()
    {
      if ( _locationManager != null )
      {
        _locationManager.removeUpdates( _locationListener );
      }

      if ( _looperThread != null )
      {
        _looperThread.quit();
        _looperThread = null;
      }

      _enabled = false;
      _location = null;
      _locationListener = null;
      _locationManager = null;
    }
        
    private static boolean _isBetterLocation(
                                  Location location, 
                                  Location currentBestLocation) 
    {
      /** 
       * Determines whether the new location reading is better 
       * than the current one 
       */
      boolean locationBetter = false;
      
      if ( location == null )
      {
        locationBetter = false;
      }
      else if ( currentBestLocation == null )
      {
        locationBetter = true;
      }
      else
      {
        // With the 3-minute window, a reading 200 s newer wins outright and one 200 s older loses
        // outright.
        long    timeDelta           = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer  = timeDelta > DEFAULT_MINIMUM_UPDATE_INTERVAL;
        boolean isSignificantlyOlder  = timeDelta < - DEFAULT_MINIMUM_UPDATE_INTERVAL;
        boolean isNewer               = timeDelta > 0;

        // If it's been more than 3 minutes since the current location, 
        // use the new location because the user has likely moved.
        if (isSignificantlyNewer) 
        {
          locationBetter = true;
        }
        // If the new location is more than 3 minutes older, 
        // it must be worse
        else if (isSignificantlyOlder)
        {
          locationBetter = false;
        } 
        else
        {
          // Check whether the new location fix is more or less 
          // accurate
          int     accuracyDelta         = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
          boolean isLessAccurate        = accuracyDelta >    0;
          boolean isMoreAccurate        = accuracyDelta <    0;
          boolean isSignificantlyLessAccurate = accuracyDelta > 200;

          // Check if the old and new location are from the same 
          // provider
          boolean isFromSameProvider    = _isSameProvider(
                                            location.getProvider(),
                                            currentBestLocation.getProvider());

          // Determine location quality using a combination 
          // of timeliness and accuracy
          if (isMoreAccurate) 
          {
            locationBetter = true;
          } 
          else if (isNewer && !isLessAccurate) 
          {
            locationBetter = true;
          } 
          else if (isNewer && !isSignificantlyLessAccurate 
                   &&
                   isFromSameProvider) 
          {
            locationBetter = true;
          }
          else
          {
            locationBetter = false;
          }
        }
      }
      
      return locationBetter;
    }

    /** 
     * Check providers are same 
     */
    private static boolean _isSameProvider(String provider1, String provider2) 
    {
      boolean isSameProviders = false;
      
      // Two null providers count as the same.
      if ( provider1 == null )
      {
        isSameProviders = ( provider2 == null );
      }
      else
      {
        isSameProviders = provider1.equals(provider2);
      }
      
      return isSameProviders;
    }
    
    private static android.location.LocationListener _locationListener = null;
    private static LocationManager  _locationManager  = null;
    private static HandlerThread    _looperThread     = null;
    
    private static Location         _location         = null;
    private static boolean          _enabled          = false;
    
    /**
     * Used both as the update interval and as the "significantly newer or older" window in
     * _isBetterLocation.
     */
    private static final int DEFAULT_MINIMUM_UPDATE_INTERVAL = 3 * 60 * 1000; // 3 minutes
  
    private static final int DEFAULT_MINIMUM_UPDATE_DISTANCE = 100; // 100 meters
  }
    
  private ReadOnlyValueBinding _latitude    = null;
  private ReadOnlyValueBinding _longitude   = null;
  
  private Location             _location    = null;
}
