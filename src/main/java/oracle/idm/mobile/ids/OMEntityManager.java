/*
 * Base for managers that call the user profile service. The constructor reads the base URL and
 * service domain from the config once and keeps the token. Subclasses append paths to getUrl, send
 * constructHeaders with each request, and use convertInputToJSON to turn attribute maps into JSON
 * bodies. Because the domain is cached here, setServiceDomain changes the headers of later
 * requests without touching the config.
 */
package oracle.idm.mobile.ids;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.OMSecurityConstants;
import oracle.idm.mobile.OMToken;

import org.json.JSONException;
import org.json.JSONObject;

public class OMEntityManager 
{     
    private URL url;
    private String serviceDomain;
    private OMToken token;
    
    /**
     * Query-string prefixes: a value is appended straight after the equals sign, so PAGE_SIZE + 20
     * gives pageSize=20.
     */
    public static final String PAGE_POS        = "pagePos=";
    public static final String PAGE_SIZE       = "pageSize=";
    public static final String ATTRS_TO_FETCH  = "attrsToFetch=";
    protected  OMMobileSecurityService mss;
    
    public OMEntityManager(OMMobileSecurityService mss, OMToken token)
    {
        this.mss = mss;
        // The URL is read only here, so later changes to the config do not reach an existing
        // manager.
        this.url = this.mss.getMobileSecurityConfig().getUserProfileServiceURL();
        this.serviceDomain = mss.getMobileSecurityConfig().getServiceDomain();
        this.token = token;
    }
    
    
    
    protected HashMap<String,String> constructHeaders()
    {
        HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("X-IDAAS-SERVICEDOMAIN", serviceDomain);
        if(null!=this.token)
        {
            headers.put(OMSecurityConstants.ConnectionConstants.AUTHORIZATION.getValue(),this.token.getValue());
        }
        return headers;
        
    }
    
    /**
     * Copies each entry as a string property; an empty map gives {}, and a null value leaves that
     * key out, because JSONObject.put removes a key whose value is null.
     */
    protected JSONObject convertInputToJSON(Map<String,String> attrVals) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<String, String>> set = attrVals.entrySet();
        for(Entry<String,String> entry: set)
        {
            jsonObject.put(entry.getKey(),entry.getValue());
        }
        return jsonObject;
    }
    
    public URL getUrl() {
        return url;
    }

    public OMToken getToken() {
        return token;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

}
