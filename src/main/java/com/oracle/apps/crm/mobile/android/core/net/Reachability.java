/*
 * Static checks of network reachability: whether any network is up, whether a host accepts a TCP
 * connection or answers a reachability probe, and whether a route to a host can be requested on
 * the high-priority mobile network. System services come from the current Application's context.
 * The route check resolves the host on a background AsyncTask and waits for that task to finish.
 */
package com.oracle.apps.crm.mobile.android.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Reachability
{
    private static ConnectivityManager getConnectivityManager()
    {
    	return (ConnectivityManager) Application.getCurrentInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    public static boolean isInternetReachable()
    {
    	ConnectivityManager connectivityManager = getConnectivityManager();
    	NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null active network gives false; a network that is still connecting counts as
        // reachable.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isHostReachable(String addr, int openPort)
    {
        Socket socket = null;
        boolean ret = false;
        try
        {
            // Success means the TCP connect completed; any exception, such as an unknown host, a
            // refusal or a timeout, gives false. The socket is opened only for this test and
            // closed straight away.
            socket = new Socket(addr, openPort);
            ret = true;
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return ret;
    }
    
    
    public static boolean isHostReachable(String addr)
    {
    	boolean reachable = false;
    	try{
    	    InetAddress remote = InetAddress.getByName(addr);
    	    if(remote != null){
    	    	// Waits at most 2000 ms; exceptions are printed and give false.
    	    	reachable = remote.isReachable(2000);
    	    }
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    	
		return reachable;
    };

    
    // Checks reachability by requesting a route to the host over the high-priority mobile network.
    public static boolean isHostReachable2(String addr)
    {
    	boolean reachable = false;
    	
        ConnectivityManager connectivityManager = getConnectivityManager();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
        {
            networkInfo.getType();
    		
    		LookUpHostAddressTask lookupHostTask = new LookUpHostAddressTask();
    		// Runs the DNS lookup on the thread pool, then get blocks this thread until the lookup
    		// finishes.
    		lookupHostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addr);
            
            int hostAddress = 0;
            try {
            	// If waiting fails, the address stays 0.
            	hostAddress = lookupHostTask.get().intValue();
			} catch (Exception e) {
				e.printStackTrace();			
			}
            
            // A failed lookup gives -1 and skips the route request.
            if (hostAddress >= 0)
            {
        		reachable = false;
        		
        		try{
        			// requestRouteToHost is looked up by reflection; if it is absent or throws,
        			// reachable stays false.
        			Method m = connectivityManager.getClass().getMethod("requestRouteToHost", Integer.TYPE, Integer.TYPE);
                    reachable = (Boolean) m.invoke(connectivityManager, ConnectivityManager.TYPE_MOBILE_HIPRI, hostAddress);
                    
        		}catch (Exception e) {
        		}
            }
        }
        
        return reachable;
    }
    
    
    private static class LookUpHostAddressTask extends AsyncTask<String, Void, Integer>{
    	
		private int lookupHostAddress(String hostname) {
	        // -1 signals an unknown host.
	        int hostAddress = -1;
	        InetAddress inetAddress;
	        
            try
            {
                inetAddress = InetAddress.getByName(hostname);
                
            }
            catch (UnknownHostException e)
            {
            	return hostAddress;
            }
            
            byte[] addrBytes;
            int addr;
            
            addrBytes = inetAddress.getAddress();
            addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16) | ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);
            hostAddress = addr;
            
            return hostAddress;
        }
		
		@Override
		protected Integer doInBackground(String... params) {
			String hostName =  params.length > 0  ? params[0] : null;
			if(hostName == null){
				// A missing host name returns 0 rather than -1.
				return 0;
			}else{
				return lookupHostAddress(hostName);
			}
		}
    	
    }
}
