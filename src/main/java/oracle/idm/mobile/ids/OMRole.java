/*
 * Role record with a name and a description, built either from a service JSON reply or from given
 * values, plus a query for its members. getRoleMembers builds the members URL from the base URL
 * and role name and sends a GET with the inherited headers. It then wraps each element of the
 * reply's elements array as an OMUser that shares this role's service, URL and token.
 */
package oracle.idm.mobile.ids;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.idm.mobile.OMMobileSecurityException;
import oracle.idm.mobile.OMMobileSecurityService;
import oracle.idm.mobile.OMSecurityConstants;
import oracle.idm.mobile.OMToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OMRole extends OMEntity 
{
    private static final long serialVersionUID = -7472611127558379068L;
    private String roleName;
    private String roleDescription;
    
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    
    /**
     * Package-private and used by OMRoleManager to wrap replies; a missing name or description
     * leaves that field null.
     */
    OMRole(OMMobileSecurityService mss, JSONObject jObj,URL url, OMToken tokenValue)
    {
        super(mss,url,tokenValue);
        roleName = valueForAttribute(jObj, NAME);
        roleDescription = valueForAttribute(jObj, DESCRIPTION);
    }
    
    public OMRole(OMMobileSecurityService mss, URL url, OMToken tokenvalue,String roleName,String roledescription)
    {
        super(mss, url,tokenvalue);
        this.roleName = roleName;
        this.roleDescription = roledescription;
    }
    
    public ArrayList<OMUser> getRoleMembers() throws IOException, JSONException, OMMobileSecurityException 
    {
        // The role name is appended unencoded; for role "admins" the path gains
        // /groups/admins/members/.
        String roleReqUrl = this.getUrl().toString()+ OMRoleManager.ROLE_SERVICE_URL + roleName + OMRoleManager.MEMBERS;
        HashMap<String,String> headers = constructHeaders();
        URL url = new URL(roleReqUrl);
        String responseString = mss.getConnectionHandler().httpGet(url, headers);
        // Stays null when httpGet returns null; an empty elements array yields an empty list
        // instead.
        ArrayList<OMUser> users = null;
        if(null!= responseString)
        {
            JSONObject jsonObject = new JSONObject(responseString);
            if(jsonObject!=null)
            {
                // getJSONArray throws JSONException when the reply has no such key, and the cast
                // on each element fails for any entry that is not a JSON object.
                JSONArray jsonArray =  jsonObject.getJSONArray(OMSecurityConstants.ConnectionConstants.ELEMENTS.getValue());          
                users = new ArrayList<OMUser>(jsonArray.length());
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonArrObj = (JSONObject)jsonArray.get(i);
                    users.add(new OMUser(mss, getUrl(), getToken(), jsonArrObj));
                }
            }
        }
       return users;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }
}
