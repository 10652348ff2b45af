package com.oracle.apps.crm.mobile.android.core.net;

public class AssetConnectionTest
{
    public AssetConnectionTest()
    {
    }

    public void run()
    {
        try
        {
            // Any exception is printed rather than rethrown, so run never fails its caller.
            testSend();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void printResponse(Response response, String responseNumberDescription)
    {
        System.out.println("-----------------------------");
        System.out.println(responseNumberDescription + " : ");
        if (response == null)
        {
            System.out.println("No Response");
        }
        else
        {
        	// Results are kept on the connection, not on Response, so they are fetched through
        	// getConnection.
        	Throwable error = response.getConnection().getError();
        	int statusCode = response.getConnection().getStatusCode();
            if (error == null)
            {
                System.out.println("Error : " + "NA");
                System.out.println("Status Code : " + statusCode);
                System.out.println("Content-Type : " + response.getConnection().getContentType());
                
                byte[] data = response.getConnection().getData();
                if (data != null)
                {
                    System.out.println("Data Size : " + data.length);
                    System.out.println("Data (" + data.length + "bytes) : ");
                    // The bytes are decoded with the platform's default charset.
                    System.out.println(new String(data));
                }
                else
                {
                    System.out.println("Data : NA");
                }
            }
            else
            {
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
        
    	Request request1 = new Request("res://asset_test.json");
    	AssetConnection urlConnection1 = new AssetConnection(request1);
    	Response response1 = urlConnection1.send();
        printResponse(response1, "Response 1");
    }

    
}
