/*
 * Builds a springboard page from component data. After the base page setup, it creates panel
 * components from the "content" array and moves each one under the page's own content component.
 * It then drops the temporary array holder and reads an optional "initParameters" block. Each flag
 * in that block may be a Boolean or a string, and the results go into the shared Settings,
 * LocalStorage and CredentialManager instances.
 */
package com.oracle.apps.crm.mobile.android.common.component.layout.springboard;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.common.component.layout.PageComponent;
import com.oracle.apps.crm.mobile.android.core.application.LocalStorage;
import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentUtil;
import com.oracle.apps.crm.mobile.android.core.component.Data;
import com.oracle.apps.crm.mobile.android.core.component.components.PropertyArrayComponent;
import com.oracle.apps.crm.mobile.android.core.net.authentication.CredentialManager;

import java.util.Locale;

public class PageSpringboardComponent extends PageComponent {
    public static final String NAME = "pageSpringboard";
    public static final String TYPE = "pageSpringboard";

    private static final String CONTENT = "content";
    private static final String INIT_PARAMETERS = "initParameters";
    private static final String ALLOW_SAVE_PASSWORD = "allowSavePassword";
    private static final String ALLOW_OFFLINE = "allowOffline";
    private static final String ALLOW_CONTINOUS_SCROLL = "allowContinousScroll";
    private static final String ENFORCE_OFFLINE_DATA_ENCRYPTION = "enforceOfflineDataEncryption";

    @Override
    public void setData(Data data) {
        super.setData(data);
        // The holder is created with this page as parent, and each entry is expected to be a panel
        // springboard component, so the page briefly owns an extra child until the loop below
        // reparents its panels.
        PropertyArrayComponent content = ComponentUtil.createPropertyArrayComponent(data, CONTENT, PanelSpringboardComponent.NAME, this);
        // move the created panels under the page content and detach the temporary holder
        for (Component component : new java.util.ArrayList<Component>(content.getChildren())) {
            // The loop walks a copy of the child list, so it stays valid if setParent removes a
            // child from the holder's own list.
            component.setParent(_content);
        }
        content.setParent(null);
        // Runs last and reads the same data again, so the settings are applied only after the page
        // structure is built.
        processInitParameters(data);
    }

    /**
     * If the data has no "initParameters" child, nothing is changed and every setting keeps its
     * earlier value.
     */
    public void processInitParameters(Data data) {
        Data initParameters = ComponentUtil.findFirstChildData(data, INIT_PARAMETERS);
        if (initParameters != null) {

            Object allowSavePassword = ComponentUtil.getLiteralValue(initParameters, ALLOW_SAVE_PASSWORD, Object.class);
            // Save password stays allowed when the value is absent; a Boolean is read directly,
            // and a value of any other non-string type fails the Boolean cast.
            Boolean disabled = false;
            if (allowSavePassword == null){
                disabled = false;
            }
            else if (allowSavePassword instanceof String){
                String allowItem = ((String)allowSavePassword).toUpperCase(Locale.US);
                // Only "Y" or "Yes", in any case, allow saving. Any other string disables it, so
                // "true" gives disabled = true and "N" gives disabled = true.
                disabled = !((String)allowSavePassword).equalsIgnoreCase("Y") && !((String)allowSavePassword).equalsIgnoreCase("Yes");
            }
            else{
                disabled = !(Boolean)allowSavePassword;
            }
            // Save password is turned off first, then the current user name and password are
            // passed back through setCredential.
            if(disabled){
                Settings.getCurrentInstance().setSavePassword(false);
                CredentialManager cm = CredentialManager.getCurrentInstance();
                cm.setCredential(cm.getUserName(),cm.getPassword());
            }
            // Written in both cases, so a later page that allows saving clears an earlier disable.
            Settings.getCurrentInstance().setDisableSavePassword(disabled);

            Object allowOffline = ComponentUtil.getLiteralValue(initParameters, ALLOW_OFFLINE, Object.class);
            // Despite its name, disabled is true here when offline use is allowed. "Y", "Yes" or
            // "true" in any case gives true, while absent or any other string gives false.
            disabled = false;
            if (allowOffline == null){
                disabled = false;
            }
            else if (allowOffline instanceof String){
                disabled = ((String)allowOffline).equalsIgnoreCase("Y") || ((String)allowOffline).equalsIgnoreCase("Yes") || ((String)allowOffline).equalsIgnoreCase("true");
            }
            else{
                disabled = (Boolean)allowOffline;
            }
            LocalStorage.getCurrentInstance().setAllowOffline(disabled);

            Object allowContinousScroll = ComponentUtil.getLiteralValue(initParameters, ALLOW_CONTINOUS_SCROLL, Object.class);
            // Parsed the same way as allowOffline: "yes" gives true, absent or "no" gives false.
            disabled = false;
            if (allowContinousScroll == null){
                disabled = false;
            }
            else if (allowContinousScroll instanceof String){
                disabled = ((String)allowContinousScroll).equalsIgnoreCase("Y") || ((String)allowContinousScroll).equalsIgnoreCase("Yes") || ((String)allowContinousScroll).equalsIgnoreCase("true");
            }
            else{
                disabled = (Boolean)allowContinousScroll;
            }
            LocalStorage.getCurrentInstance().setAllowContinousScroll(disabled);

            Object allowEncryption = ComponentUtil.getLiteralValue(initParameters, ENFORCE_OFFLINE_DATA_ENCRYPTION, Object.class);
            // Encryption defaults to enforced. It is turned off only by an explicit false or by a
            // string other than "Y", "Yes" or "true", so "N" gives false.
            disabled = true;
            if (allowEncryption == null){
                disabled = true;
            }
            else if (allowEncryption instanceof String){
                disabled = ((String)allowEncryption).equalsIgnoreCase("Y") || ((String)allowEncryption).equalsIgnoreCase("Yes") || ((String)allowEncryption).equalsIgnoreCase("true");
            }
            else{
                disabled = (Boolean)allowEncryption;
            }
            Settings.getCurrentInstance().setEnforceOfflineDataEncryption(disabled);
        }
    }
}
