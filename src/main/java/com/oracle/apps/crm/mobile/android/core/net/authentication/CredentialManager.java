package com.oracle.apps.crm.mobile.android.core.net.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Keeps The Credentials In Memory And In The Default Shared Preferences; A Non-Null Cached Value
 * Always Wins Over The Stored One
 */
public class CredentialManager
{
  // Account Information
  public static final String ACCOUNT_TYPE                 = "com.oracle.apps.crm.mobile.android";
  
  // Shared Preference Strings
  private static final String _USERNAME_KEY               = "core.application.account.username";
  private static final String _PASSWORD_KEY               = "core.application.account.password";

  // Holds The Single Instance
  private static CredentialManager _currentInstance     = null;
  
  // Cached Values
  private String                   _sessionUserName        = null;
  private String                   _sessionPassword        = null;
    
  // Returns The Single Instance Allowed
  public static CredentialManager getCurrentInstance()
  {
    if (_currentInstance == null)
    {
      _currentInstance = new CredentialManager();
    }
    
    return (_currentInstance);
  }
  
  // Returns The Context Related To This Application
  private Context _getContext()
  {
    return (Application.getCurrentInstance().getApplicationContext());
  }
  
  // Returns A SharedPreferences Object Associated With This Application
  private SharedPreferences _getPreferences()
  {
    return PreferenceManager.getDefaultSharedPreferences(_getContext());
  }
  
  // Placeholder For Password Encryption (Returns The Password Unchanged)
  private String _getEncryptedPassword(
    String password
  )
  {
    return (password);
  }
  
  // Placeholder For Password Decryption (Returns The Password Unchanged)
  private String _getDecryptedPassword(
    String password
  )
  {
    return (password);
  }
  
  // Resets The Stored Credentials (Just Removes Them)
  public void resetStoredAccount()
  {
    SharedPreferences preferences = _getPreferences();
    Editor  editor      = preferences.edit();
    
    editor.remove(_USERNAME_KEY);
    editor.remove(_PASSWORD_KEY);
  
    // commit Writes Synchronously, So Reads Right After This Call See The Keys Gone
    editor.commit();
  }
  
  // Resets The Credentials (Just Cleans The Memory Cache And Calls resetStoredAccount)
  public void reset()
  {
    // Clearing The Cache First Makes The Getters Fall Back To The Now Empty Preferences, So
    // getUserName Returns "" And Not Null
    _sessionUserName = null;
    _sessionPassword = null;
    
    resetStoredAccount();
  }
  
  // Resets The Password
  public void resetPassword()
  {
    SharedPreferences preferences = _getPreferences();
    Editor  editor      = preferences.edit();
    
    // The User Name And The Memory Cache Stay, So getPassword Still Returns A Cached Session
    // Password
    editor.remove(_PASSWORD_KEY);
  
    editor.commit();
  }
  
  // Stores A Single Credential In The Shared Preferences
  public void setCredential(
    String userName, 
    String password
  )
  {
    _sessionUserName = userName;
    _sessionPassword = password;
    
    // Reset Prior To Setting New Stored Account
    resetStoredAccount();
    
    // Store Values
    SharedPreferences preferences = _getPreferences();
    Editor  editor      = preferences.edit();
    
    // A Null User Name Is Stored As "", Which Is Also What getUserName Returns When Nothing Is
    // Stored
    editor.putString(_USERNAME_KEY, userName == null ? "" : userName);
    
    boolean savePassword = Application.getCurrentInstance().getSettings().getSavePassword();
    // The Session Password Above Is Kept In Memory Whatever This Setting Says
    if (savePassword)
    {
      editor.putString(_PASSWORD_KEY, password  != null ? _getEncryptedPassword(password)  : "");
    }
    
    editor.commit();
  }
  
  // Authenticator Protocol Handler
  private class SimpleAuthenticator extends Authenticator
  { 
    // Used To Protect Against Infinite Looping For Invalid Credentials
    private int    _retryCount      = 0;
    
    // Protocol Method
    @Override
    protected PasswordAuthentication getPasswordAuthentication() 
    {
      char[]                   passwordChars   = null;
      PasswordAuthentication   authentication  = null;

      // Calls Alternate: The First Supplies Credentials, The Next Returns Null, Which Gives The
      // Request No Credentials And Ends Repeated Prompts For Rejected Ones. The Count Then Resets,
      // So The Following Request Tries Again
      if (_retryCount > 0)
      {
        _retryCount = 0;
      }
      else
      {
        _retryCount++;
        
        // Read At Request Time, So Credentials Set After getAuthenticator Was Called Are Still
        // Used
        String   username    = CredentialManager.getCurrentInstance().getUserName();
        String   password    = CredentialManager.getCurrentInstance().getPassword();
        
        // A Null Password Gives A Null Char Array
        passwordChars = password  != null ? password.toCharArray() : passwordChars;
        
        authentication = new PasswordAuthentication(
          username, 
          passwordChars
        );
      }
      
      return (authentication);
    }
  }

  // Return An Authenticator
  public Authenticator getAuthenticator()
  {
    // Each Authenticator Has Its Own Retry Count
    return (new SimpleAuthenticator());
  }
  
  // Returns The User Name For The Associated Account
  public String getUserName()
  {
    return (_sessionUserName == null ? _getPreferences().getString(_USERNAME_KEY, "") : _sessionUserName);
  }
  
  // Returns The Password For The Associated Account
  public String getPassword()
  {
    String  password;
    
    if (_sessionPassword == null)
    {
      // With Saving Off, The Stored Password Is Removed Before The Read, So This Returns "" When
      // Nothing Is Cached
      boolean savePassword = Application.getCurrentInstance().getSettings().getSavePassword();
      if (!savePassword)
      {
        resetPassword();
      }
      
      String   encrypedPassword = _getPreferences().getString(_PASSWORD_KEY, "");
      
      password = _getDecryptedPassword(encrypedPassword);
    }
    else
    {
      password = _sessionPassword;
    }
    
    return (password);
  }
}
