/*
 * Holds the connection context shared by objects built from identity-service JSON: the security
 * service, a base URL and an optional token. It gives subclasses a null-tolerant reader for string
 * attributes and a builder for request headers. constructHeaders reads the service domain from the
 * service's config on every call and adds an authorization header only while a token is set;
 * subclasses such as OMRole call it before each HTTP request.
 */
package oracle.idm.mobile.ids;

import android.util.Log;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;

import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.OMSecurityConstants;
import oracle.idm.mobile.OMToken;

import org.json.JSONException;
import org.json.JSONObject;

public class OMEntity implements Serializable
{
    private static final long serialVersionUID = 1243823903230949070L;
    private static final String className = OMEntity.class.getName();
    /**
     * Protected so that subclasses can reach the connection handler and config when they issue
     * their own requests.
     */
    protected  OMMobileSecurityService mss;
    private URL mUrl;
    private OMToken mToken;
    
    public OMEntity()
    {
    }
    public OMEntity(OMMobileSecurityService mss, URL url,OMToken tokenvalue)
    {
        this.mss = mss;
        this.mUrl = url;
        this.mToken = tokenvalue;
    }
    
    /**
     * Returns null when jObj is null or when getString throws, for example because attrName is
     * absent; the exception is only logged at debug level and never reaches the caller.
     */
    public String valueForAttribute(JSONObject jObj,String attrName)
    {
        if(jObj != null)
        {
            try
            {
                return jObj.getString(attrName);
            }catch (JSONException e)
            {
                Log.d(className + "_valueForAttribute", e.getLocalizedMessage(), e);
            }
        }
        return null;
    }
    
    protected HashMap<String,String> constructHeaders()
    {
        HashMap<String,String> headers = new HashMap<String, String>();
        // mss must be set before this runs; an instance made with the no-argument constructor has
        // none.
        headers.put("X-IDAAS-SERVICEDOMAIN", mss.getMobileSecurityConfig().getServiceDomain());
        if(null!=getToken())
        {
            headers.put(OMSecurityConstants.ConnectionConstants.AUTHORIZATION.getValue(),getToken().getValue());
        }
        return headers;
        
    }
    
    public URL getUrl() {
        return mUrl;
    }
    public void setUrl(URL url) {
        this.mUrl = url;
    }
    public OMToken getToken() {
        return mToken;
    }
    public void setToken(OMToken token) {
        this.mToken = token;
    }
 
    
}
