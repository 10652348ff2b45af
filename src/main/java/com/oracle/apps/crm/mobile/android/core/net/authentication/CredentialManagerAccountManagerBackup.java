/*
 * Keeps one user name and password for the app, caching the pair in memory for the session and,
 * when the save-password setting is on, persisting it as an Android account of ACCOUNT_TYPE.
 * Readers use the in-memory pair first and fall back to the first stored account of that type.
 * getAuthenticator copies the resolved pair into a java.net Authenticator, so later setCredential
 * or reset calls do not change an authenticator already handed out.
 */
package com.oracle.apps.crm.mobile.android.core.net.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class CredentialManagerAccountManagerBackup
{
  // Account Information
  public static final String ACCOUNT_TYPE                 = "com.oracle.apps.crm.mobile.android";
  
  // Holds The Single Instance
  private static CredentialManagerAccountManagerBackup _currentInstance     = null;
  
  // Cached Values
  private String                   _sessionUserName        = null;
  private String                   _sessionPassword        = null;
    
  // Returns The Single Instance Allowed
  public static CredentialManagerAccountManagerBackup getCurrentInstance()
  {
    // The first call creates the instance; later calls return that same one.
    if (_currentInstance == null)
    {
      _currentInstance = new CredentialManagerAccountManagerBackup();
    }
    
    return (_currentInstance);
  }
  
  // Returns An Account Manager Associated With This Application
  private AccountManager _getAccountManager()
  {
    return (AccountManager.get(Application.getCurrentInstance().getApplicationContext()));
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
    AccountManager accountManager = _getAccountManager();
    
    Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
    for (Account account : accounts)
    {
      // Every account of ACCOUNT_TYPE is removed; removeAccount gets no callback or handler and
      // its returned future is ignored, so this method does not wait for the removals to finish.
      accountManager.removeAccount(account, null, null);
    }
  }
  
  // Resets The Credentials (Just Cleans The Memory Cache And Calls resetStoredAccount)
  public void reset()
  {
    // Session values are cleared first so readers fall back to the account store, which is then
    // emptied.
    _sessionUserName = null;
    _sessionPassword = null;
    
    resetStoredAccount();
  }
  
  // Sets A Single Credential In The Account Manager
  public void setCredential(
    String userName, 
    String password
  )
  {
    // The pair is cached even when saving is off, so the current session can still authenticate;
    // in that case any account already stored is left unchanged.
    _sessionUserName = userName;
    _sessionPassword = password;
    
    boolean savePassword = Application.getCurrentInstance().getSettings().getSavePassword();
    if (savePassword)
    {
      // Earlier accounts of this type are removed before the new one is added, since every lookup
      // here uses only the first account found.
      resetStoredAccount();
      
      Account account = new Account(userName, ACCOUNT_TYPE);
      
      AccountManager accountManager = _getAccountManager();
      // The account is named by userName, its password goes through _getEncryptedPassword, and no
      // user data bundle is attached.
      accountManager.addAccountExplicitly(account, _getEncryptedPassword(password), null);
    }
  }
  
  // Authenticator Protocol Handler
  private class SimpleAuthenticator extends Authenticator
  { 
    // Cached Values
    private String _username        = null;
    /**
     * Both values are fixed at construction, so every authentication request returns this same
     * pair.
     */
    private String _password        = null;
    
    // Constructor
    public SimpleAuthenticator(
      String username,
      String password
    )
    {
      _username = username;
      _password = password;
    }
    
    // Protocol Method
    @Override
    protected PasswordAuthentication getPasswordAuthentication() 
    {
      char[]                   passwordChars   = null;
      PasswordAuthentication   authentication  = null;
      
      // A null password becomes a null char array rather than an empty one.
      passwordChars = _password != null ? _password.toCharArray() : passwordChars;
      
      authentication = new PasswordAuthentication(
        _username, 
        passwordChars
      );
      
      return (authentication);
    }
  }

  // Return An Authenticator
  public Authenticator getAuthenticator()
  {
    String     username    = _sessionUserName;
    String     password    = _sessionPassword;
    
    // The session pair is used only when both halves are set; otherwise both are taken from the
    // first stored account, if one exists. Example: session name set, password null, one account
    // stored, so name and password both come from that account.
    if (username == null || password == null)
    {
      AccountManager accountManager = _getAccountManager();
      
      Account   account = null;
      
      Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
      account = accounts.length > 0 ? accounts[0] : account;
  
      if (account != null)
      {
        username = account.name;
        password = _getDecryptedPassword(accountManager.getPassword(account));
      }
    }
    
    return (new SimpleAuthenticator(username, password));
  }
  
  // Returns The User Name For The Associated Account
  public String getUserName()
  {
    String   userName = _sessionUserName;
    
    // When no session password is cached, the first stored account's name replaces the session
    // name; with no account, the session name, possibly null, is returned.
    if (_sessionPassword == null)
    {
      AccountManager accountManager = _getAccountManager();
      
      Account   account = null;
      
      Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
      account = accounts.length > 0 ? accounts[0] : account;
  
      if (account != null)
      {
        userName = account.name;
      }
    }
    
    return (userName);
  }
  
  // Returns The Password For The Associated Account
  public String getPassword()
  {
    String  password = _sessionPassword;
    
    // Without a cached password the first stored account's password is read; with no account the
    // result is null.
    if (password == null)
    {
      AccountManager accountManager = _getAccountManager();
      
      Account   account = null;
      
      Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
      account = accounts.length > 0 ? accounts[0] : account;
  
      if (account != null)
      {
        password = _getDecryptedPassword(accountManager.getPassword(account));
      }
    }
    
    return (password);
  }
}
