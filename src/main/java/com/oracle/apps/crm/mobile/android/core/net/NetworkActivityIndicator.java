/*
 * Tracks in-flight network activities by uid and notifies observers with true when one becomes
 * visible, and with false on finish or reset. A started uid is counted only after 600 ms on a
 * single scheduler thread, so activity that finishes sooner never turns the indicator on. All
 * state changes run while holding this instance's lock.
 */
package com.oracle.apps.crm.mobile.android.core.net;

import java.util.Collections;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NetworkActivityIndicator extends Observable
{
    private static NetworkActivityIndicator _currentInstance = null;
    /**
     * Started uids that are still waiting out the 600 ms delay.
     */
    private Set<String> _scheduledUids = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Uids counted as active; hasNetworkActivity reads only this set. Duplicates collapse, so a
     * uid reported twice counts once.
     */
    private Set<String> _uids = Collections.synchronizedSet(new HashSet<String>());
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static NetworkActivityIndicator getCurrentInstance()
    {
        if (_currentInstance == null)
        {
            _currentInstance = new NetworkActivityIndicator();
        }

        return _currentInstance;
    }

    public synchronized void reportActivityStart(final String uid)
    {
    	_scheduledUids.add(uid);
    	
    	scheduler.schedule(new Runnable() {
    		  public void run() {
    			  synchronized(NetworkActivityIndicator.this){
    				  // Skips promotion when finish or reset removed the uid during the delay.
    				  if(_scheduledUids.contains(uid)){
    			    	_uids.add(uid);
    			    	_scheduledUids.remove(uid);
    					    	
    			        setChanged();
    			        notifyObservers(true);
    				  }
    			  }
    		  }
    		}, 600, TimeUnit.MILLISECONDS);
    }

    public synchronized void reportActivityFinish(String uid)
    {
    	_scheduledUids.remove(uid);
    	_uids.remove(uid);

        // Observers get false even when the uid was unknown or other uids remain active, so they
        // should recheck hasNetworkActivity.
        setChanged();
        notifyObservers(false);
    }

    public synchronized boolean hasNetworkActivity()
    {
        return _uids.size() > 0;
    }

    
    /**
    * Clears all pending and active activity and notifies observers.
    */
	public synchronized void reset(){
		_uids.clear();
		_scheduledUids.clear();
		
		setChanged();
		notifyObservers(false);
	}

}
