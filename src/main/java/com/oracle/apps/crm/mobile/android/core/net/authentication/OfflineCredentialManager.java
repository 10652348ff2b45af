/*
 * Supports offline sign-in by storing, in the default shared preferences, a keyed digest of the
 * user's password and name and later checking fresh credentials against it. A per-installation
 * random string, created on first need and persisted, supplies the HMAC key; the digest is an HMAC
 * of password plus user name, Base64-encoded and saved as the processed phrase. updatePassword
 * records the phrase for the offline user name, so setUserName must come before it;
 * areCredentialsValid recomputes the phrase from CredentialManager's current credentials and
 * compares. Each value is cached in a session field and written through to preferences on every
 * set.
 */
package com.oracle.apps.crm.mobile.android.core.net.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.oracle.apps.crm.mobile.android.common.application.Settings;
import com.oracle.apps.crm.mobile.android.core.application.Application;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OfflineCredentialManager
{
  // Shared Preference Strings
  private static final String _USERNAME_KEY               = "core.application.account.offline.username";
  private static final String _USERDIR_KEY                = "core.application.account.offline.userdir";
  private static final String _RANDOM_KEY                 = "core.application.account.offline.random";
  private static final String _PROCESSED_KEY              = "core.application.account.offline.processed";

  // Holds The Single Instance
  private static OfflineCredentialManager _currentInstance     = null;
  
  // Cached Values
  private String                     _sessionUserName     = null;
  private String                     _sessionUserDir      = null;
  private String                     _sessionRandom       = null;
  private String                     _sessionProcessedPhrase     = null;
  
  // Returns The Single Instance Allowed
  public static OfflineCredentialManager getCurrentInstance()
  {
    // The first call creates the instance; later calls return that same one.
    if (_currentInstance == null)
    {
      _currentInstance = new OfflineCredentialManager();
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
  
  // Generates A Single Random Phrase (Used Per Application Installation)
  private String _generateRandom()
  {
    // 32 random bytes become a 44-character URL-safe Base64 string with padding; the string
    // itself, not the decoded bytes, later feeds _getKey.
    SecureRandom random   = new SecureRandom();
    String      passPhrase      = "";
    
    byte[]   bytes    = new byte[32];
    random.nextBytes(bytes);
    passPhrase = Base64.encodeToString(bytes, Base64.URL_SAFE);
    
    return (passPhrase);
  }
  
  // Return Random
  private String _getRandom()
  {
    // Loaded once per process; an empty stored value means no random exists yet, so one is
    // generated and persisted. Replacing or clearing the stored random changes the HMAC key, after
    // which a saved processed phrase no longer matches.
    if (_sessionRandom == null)
    {
      SharedPreferences preferences = _getPreferences();
      
      _sessionRandom = preferences.getString(_RANDOM_KEY, "");
      if (_sessionRandom.length() == 0)
      {
        // Make Up A Random When None Present
        _setRandom(_generateRandom());
      }
    }
    
    return (_sessionRandom);
  }
  
  // Assign Random
  private void _setRandom(
    String random
  )
  {
    _sessionRandom = random;
    
    // Store Values
    SharedPreferences preferences = _getPreferences();
    Editor  editor      = preferences.edit();
    
    editor.putString(_RANDOM_KEY, random  == null ? "" : random);
    
    editor.commit();
  }
  
  // Return ProcessedPhrase
  private String _getProcessedPhrase()
  {
    String  phrase;
    
    // Reads the cache or preferences without filling the cache; returns the empty string when
    // nothing is stored.
    if (_sessionProcessedPhrase == null)
    {
      SharedPreferences preferences = _getPreferences();
      
      phrase = preferences.getString(_PROCESSED_KEY, "");
    }
    else
    {
      phrase = _sessionProcessedPhrase;
    }
    
    return (phrase);
  }
  
  // Assign ProcessedPhrase
  private void _setProcessedPhrase(
    String passPhrase
  )
  {
    _sessionProcessedPhrase = passPhrase;
    
    // Store Values
    SharedPreferences preferences = _getPreferences();
    Editor  editor      = preferences.edit();
    
    editor.putString(_PROCESSED_KEY, passPhrase  == null ? "" : passPhrase);
    
    editor.commit();
  }
  
  // Return Key Of Given Length From Random
  private byte[] _getKey(
    int   length
  )
  {
    // Initialize Arrays
    String     random         = _getRandom();
    // length is in bits: 256 gives 32 key bytes, 128 gives 16.
    byte[]  keyBytes    = new byte[length /8];
    
    Arrays.fill(keyBytes, (byte)0);
    
    // Transfer Bytes
    int   bytesToCopy    = random.length() < keyBytes.length ? random.length() : keyBytes.length;
    // The random string's character count bounds the copy, which equals its byte count because
    // Base64 output is ASCII. Example: a 44-character random with length 256 copies its first 32
    // bytes; a shorter random leaves the tail zero.
    System.arraycopy(random.getBytes(), 0, keyBytes, 0, bytesToCopy);
    
    return (keyBytes);
  }
  
  // Return Hash Of String
  private byte[] _hash(
    String    value
  )
  {
    try
    {
      // HmacSHA256 with a 32-byte key is tried first, giving a 32-byte digest; any exception is
      // printed and the next option is tried.
      Mac   mac = Mac.getInstance("HmacSHA256");
      
      if (mac != null)
      {
        SecretKeySpec  secretKeySpec = new SecretKeySpec(_getKey(256), mac.getAlgorithm());
        
        mac.init(secretKeySpec);
        
        return (mac.doFinal(value.getBytes()));
      }
    }
    catch (Exception _pException)
    {
      System.out.println(_pException.getMessage());
    }
    
    try
    {
      // Second choice: HmacSHA1 with a 16-byte key, giving a 20-byte digest.
      Mac mac = Mac.getInstance("HmacSHA1");
      
      if (mac != null)
      {
        SecretKeySpec  secretKeySpec = new SecretKeySpec(_getKey(128), mac.getAlgorithm());
        
        mac.init(secretKeySpec);
        
        return (mac.doFinal(value.getBytes()));
      }
    }
    catch (Exception _pException)
    {
      System.out.println(_pException.getMessage());
    }
    
    // Fall Back To The Unhashed Input When No Mac Is Available
    return (value.getBytes());
  }
  
  // Generate passPhrase Based On Input Criteria
  private String _passPhraseWithPassword(
    String     username,
    String     password
  )
  {
    String  passPhrase = "";

    try
    {    
      // Password comes before user name in the hashed text, e.g. password "pw" and user "ann" hash
      // "pwann"; a null argument is concatenated as the text "null". A 32-byte digest encodes to
      // 44 characters; on failure the empty string is returned.
      passPhrase = Base64.encodeToString(_hash(password + username), Base64.URL_SAFE);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return (passPhrase);
  }
  
  // Return UserDir
  public String getUserDir()
  {
    // A null cache falls through to preferences, where a missing value reads as the empty string.
    return (_sessionUserDir == null ? _getPreferences().getString(_USERDIR_KEY, "") : _sessionUserDir);
  }
  
  // Assign UserDir
  public void setUserDir(
    String userDirectory
  )
  {
    _sessionUserDir = userDirectory;
    
    // Store Values
    SharedPreferences preferences = _getPreferences();
    Editor  editor      = preferences.edit();
    
    // null is stored as the empty string, so after a restart getUserDir returns an empty string
    // rather than null.
    editor.putString(_USERDIR_KEY, userDirectory  == null ? "" : userDirectory);
    
    editor.commit();
  }
  
  // Return UserName
  public String getUserName()
  {
    return (_sessionUserName == null ? _getPreferences().getString(_USERNAME_KEY, "") : _sessionUserName);
  }
  
  // Assign UserName
  public void setUserName(
    String userName
  )
  {
    _sessionUserName = userName;
    
    // Store Values
    SharedPreferences preferences = _getPreferences();
    Editor  editor      = preferences.edit();
    
    editor.putString(_USERNAME_KEY, userName  == null ? "" : userName);
    
    editor.commit();
  }
  
  // Updates Stored ProcessedPhrase From Given Password If Necessary
  public void updatePassword(
    String  password
  )
  {
    String currentPassPhrase = _getProcessedPhrase();
    // Hashes with this class's offline user name, so the phrase matches later only while that name
    // equals the one areCredentialsValid uses.
    String newPassPhrase = _passPhraseWithPassword(getUserName(), password);
    // Preferences are written only when the phrase actually changes.
    if (!currentPassPhrase.equals(newPassPhrase))
    {
      _setProcessedPhrase(newPassPhrase);
    }
  }
  
  // Validates That Unprocessed Password Matches Stored Processed Password 
  public Boolean       areCredentialsValid ()
  {
    Boolean                 result          = false;
    
    // With single sign-on enabled no stored phrase is checked and the result is always true.
    if (Settings.getCurrentInstance().getUseSSO() == true)
    {
      result = true;
    }
    else
    {
      CredentialManager    credentialManager  = CredentialManager.getCurrentInstance();
      
      try
      {
        // Compare Stored Phrase With Phrase From Current Credentials
        String currentPassPhrase = _getProcessedPhrase();
        // Credentials come from CredentialManager, so the result is true only if its current user
        // name and password hash to the stored phrase; with nothing stored, the empty phrase fails
        // against any successful hash.
        String passPhrase = _passPhraseWithPassword(credentialManager.getUserName(), credentialManager.getPassword());
        
        result = (currentPassPhrase.equals(passPhrase));
      }
      catch (Exception exception)
      {
        // Any exception leaves the result false.
        exception.printStackTrace();
      }
    }
    
    return (result);
  }
}
