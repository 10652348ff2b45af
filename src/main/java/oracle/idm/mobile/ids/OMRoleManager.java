/*
 * Creates, reads, updates and deletes roles and their members through the group endpoints under
 * the user profile service URL. Each method appends /groups/, the role name and, where needed,
 * /members/ and a user id. It then takes headers from constructHeaders and calls the matching verb
 * on the security service's connection handler. getRole and modifyRole wrap JSON replies in
 * OMRole, and getUserFromRole follows a person link with a second GET. getRole lets IOException
 * and JSONException escape. The other methods turn JSONException and MalformedURLException into
 * OMMobileSecurityException.
 */
package oracle.idm.mobile.ids;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.OMSecurityConstants;
import oracle.idm.mobile.OMToken;

import org.json.JSONException;
import org.json.JSONObject;

public class OMRoleManager extends OMEntityManager {
    
    public static final String ROLE_SERVICE_URL = "/groups/";
    public static final String MEMBERS = "/members/";
    private static final String PERSON_URI = "person-uri";
    
    public OMRoleManager(OMMobileSecurityService mss, OMToken token) 
    {
        super(mss, token);        
    }
    
    /**
     * Returns null when httpGet returns null; attributes missing from the reply become null fields
     * of the role.
     */
    public OMRole getRole(String roleName) throws IOException, JSONException, OMMobileSecurityException
    {
        String roleReqUrl = this.getUrl().toString()+ ROLE_SERVICE_URL +roleName;
        HashMap<String,String> headers = constructHeaders();
        URL url = new URL(roleReqUrl);
        String responseString = mss.getConnectionHandler().httpGet(url, headers);
        if(null!= responseString)
        {
            JSONObject jsonObject = new JSONObject(responseString);
            if(jsonObject!=null)
            {
                return new OMRole(mss, jsonObject,getUrl(), getToken());    
            }
        }
        return null;
    }
    
    /**
     * Success is judged only by a non-null reply body; the body itself is not parsed.
     */
    public boolean createRole(Map<String, String> attrVals) throws OMMobileSecurityException {   
        boolean isCreated = false;
        String responseString = null;
        JSONObject jsonObject;
        try {
            String userReqUrl = this.getUrl().toString() + ROLE_SERVICE_URL;
            jsonObject = convertInputToJSON(attrVals);
            HashMap<String, String> headers = constructHeaders();
            responseString = mss.getConnectionHandler().httpPost(new URL(userReqUrl), headers, jsonObject.toString(), OMSecurityConstants.ConnectionConstants.JSON_CONTENT_TYPE.getValue());
            if (null != responseString) {
                isCreated = true;
            }
        }
        catch(JSONException e)
        {
            throw new OMMobileSecurityException(e);
        }
        catch(MalformedURLException e)
        {
            throw new OMMobileSecurityException(e);    
        }
        return isCreated;
    }
    
    /**
     * The PUT reply is parsed as the updated role, so a reply that is not JSON surfaces as
     * OMMobileSecurityException.
     */
    public OMRole modifyRole(String rolename, Map<String, String> attrVals) throws OMMobileSecurityException {
        String responseString;
        JSONObject jsonObject;
        OMRole modifiedRole = null;
        try {
            String userReqUrl = this.getUrl().toString() + ROLE_SERVICE_URL + rolename;
            jsonObject = convertInputToJSON(attrVals);
            HashMap<String, String> headers = constructHeaders();
            responseString = mss.getConnectionHandler().httpPut(new URL(userReqUrl), headers, jsonObject.toString(), OMSecurityConstants.ConnectionConstants.JSON_CONTENT_TYPE.getValue());
            JSONObject respJsonObject = new JSONObject(responseString);
            if (respJsonObject != null) {
                modifiedRole = new OMRole(mss, respJsonObject, getUrl(), getToken());
            }
        }
        catch(JSONException e)
        {
            throw new OMMobileSecurityException(e);
        }
        catch(MalformedURLException e)
        {
            throw new OMMobileSecurityException(e);    
        }
        return modifiedRole;
    }

    /**
     * The result is whatever httpDelete reports; no body or content type is sent.
     */
    public boolean deleteRole(String roleName) throws OMMobileSecurityException {
        boolean isDeleted = false;
        try {
            String userReqUrl = this.getUrl().toString() + ROLE_SERVICE_URL +roleName;
            HashMap<String, String> headers = constructHeaders();
            isDeleted = mss.getConnectionHandler().httpDelete(new URL(userReqUrl), headers, null, null);
        }
        catch(MalformedURLException e)
        {
         throw new OMMobileSecurityException(e);    
        }
        return isDeleted;
    }
    
    /**
     * Two-step lookup: the membership entry only carries a link to the person record. For example,
     * a reply {"person-uri":"/people/u1"} leads to a second GET of the server URL plus
     * "/people/u1". The link is resolved against getServerURL rather than the profile service URL,
     * and the same headers go with both requests.
     */
    public OMUser getUserFromRole(String userId, String role) throws OMMobileSecurityException {
        try {
            String userReqUrl = this.getUrl().toString() + OMRoleManager.ROLE_SERVICE_URL + role + MEMBERS + userId;
            HashMap<String, String> headers = constructHeaders();
            URL url = new URL(userReqUrl);
            String responseString = mss.getConnectionHandler().httpGet(url, headers);
            OMUser user = null;
            if (null != responseString) {
                JSONObject jsonObject = new JSONObject(responseString);
                // optString gives an empty string when the key is absent, so the method then
                // returns null without a second request.
                String personUri = jsonObject.optString(PERSON_URI);
                if (personUri.length() != 0) {
                    String personUrl = mss.getMobileSecurityConfig().getServerURL() + personUri;
                    url = new URL(personUrl);
                    responseString = mss.getConnectionHandler().httpGet(url, headers);
                    if (null != responseString) {
                        jsonObject = new JSONObject(responseString);
                        user = new OMUser(mss, getUrl(), getToken(), jsonObject);
                    }
                }
            }
            return user;
        } catch (MalformedURLException e) {
            throw new OMMobileSecurityException(e);
        } catch (JSONException e) {
            throw new OMMobileSecurityException(e);
        }
    }


    /**
     * The reply is ignored; a failure shows only as an exception thrown from the connection
     * handler.
     */
    public void addUserToRole(String roleName, Map<String, String> attrVals) throws OMMobileSecurityException {
        JSONObject jsonObject;
        try {
            String userReqUrl = this.getUrl().toString() + ROLE_SERVICE_URL + roleName + MEMBERS;
            jsonObject = convertInputToJSON(attrVals);
            HashMap<String, String> headers = constructHeaders();
            mss.getConnectionHandler().httpPost(new URL(userReqUrl), headers, jsonObject.toString(), OMSecurityConstants.ConnectionConstants.JSON_CONTENT_TYPE.getValue());
        }
        catch(JSONException e)
        {
            throw new OMMobileSecurityException(e);
        }
        catch(MalformedURLException e)
        {
            throw new OMMobileSecurityException(e);    
        }    
    }

    public boolean deleteUserFromRole(String roleName, String userId) throws OMMobileSecurityException {
        boolean isDeleted = false;
        try {
            // Here getUrl() is joined through string concatenation, which uses URL.toString, the
            // same text the other methods build explicitly.
            String userReqUrl = this.getUrl() + ROLE_SERVICE_URL + roleName + MEMBERS + userId;
            HashMap<String, String> headers = constructHeaders();
            isDeleted = mss.getConnectionHandler().httpDelete(new URL(userReqUrl), headers, null, null);
        }
        catch(MalformedURLException e)
        {
         throw new OMMobileSecurityException(e);    
        }
        return isDeleted;
    }
}
