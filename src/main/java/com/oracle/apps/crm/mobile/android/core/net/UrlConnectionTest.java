package com.oracle.apps.crm.mobile.android.core.net;

import com.oracle.apps.crm.mobile.android.core.application.Application;

public class UrlConnectionTest
{
	public void run() 
	{
		try {
			testSend();
			testResUrl();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the results through the connection behind the Response; since getError() turns any
	 * status of 300 or more into an error, such responses print the error branch with their status
	 * code.
	 */
	private void printResponse(Response response, String name)
	{
		System.out.println("-----------------------------");
		System.out.println(name + " : ");
		if(response == null) {
			System.out.println("No Response");
		} else {
			Throwable error = response.getConnection().getError();
			int statusCode = response.getConnection().getStatusCode();
			
			if (error == null) {
				System.out.println("Error : NA");
				System.out.println("Status Code : " + statusCode);
				System.out.println("Content-Type : " + 
						response.getConnection().getContentType());
				byte[] data = 
						response.getConnection().getData();
				if (data != null) {
					System.out.println("Data Size : " + data.length);
					System.out.println("Data (" + data.length + "bytes) : ");
					System.out.println(new String(data));
				} else {
					System.out.println("Data : NA");
				}
			} else {
				System.out.println("Error : " + error);
				System.out.println("Error Message : " + error.getLocalizedMessage());
				System.out.println("Status Code : " + statusCode);
			}
		}
	}
	
	public void testSend() throws Exception
	{
		System.out.println("-----------------------------------");
		System.out.println("testSend()");
		
		// Test 1
		Request request1 = new Request("www.google.com");
		UrlConnection urlConnection1 = new UrlConnection(request1);
		Response response1 = urlConnection1.send();
		printResponse(response1, "Response 1");
		
		// Test2
		Request request2 = new Request("http://www.google.com");
		Response response2 = (new UrlConnection(request2)).send();
		printResponse(response2, "Response 2");
		
		// Test3
		Request request3 = new Request("https://www.google.com");
		Response response3 = (new UrlConnection(request3)).send();
		printResponse(response3, "Response 3");
		
		// Test4
		Application.getCurrentInstance().getSettings().setSimulatedNetworkDelay(5000);
		final Request request4 = new Request("https://www.google.com");
		final UrlConnection urlConnection4 = new UrlConnection(request4);
		(new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						//Do nothing
					}
					urlConnection4.cancel();
				}
			})).start();
		Response response4 = urlConnection4.send();
		printResponse(response4, "Response 4");
		if (urlConnection4.isCanceled()) {
			System.out.println("Connection 4 is canceled.");
		}
		// Resets the shared delay setting so later requests are not slowed.
		Application.getCurrentInstance().getSettings().setSimulatedNetworkDelay(0);
		
		// Test5
		Request request5 = new Request("http://www.oracle.com");
		// On the POST path any parameters go into a form-encoded body instead of the query string,
		// and an empty parameter set sends no body.
		request5.setMethod("POST");
		Response response5 = (new UrlConnection(request5)).send();
		printResponse(response5, "Response 5");
		
		
	}
	
	public void testResUrl() throws Exception
	{
		System.out.println("-----------------------------------");
		System.out.println("testResUrl()");
		
		// Test 1
		Request request1 = new Request("res://asset_test.json");
		UrlConnection urlConnection1 = new UrlConnection(request1);
		Response response1 = urlConnection1.send();
		printResponse(response1, "res://asset_test.json");
		
		
	}

}
