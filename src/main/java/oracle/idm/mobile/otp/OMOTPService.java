package oracle.idm.mobile.otp;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import oracle.idm.mobile.OMCredentialStore;
import oracle.idm.mobile.crypto.CryptoException;
import oracle.idm.mobile.crypto.CryptoScheme;
import oracle.idm.mobile.crypto.OMCryptoService;
import oracle.idm.mobile.util.ByteUtils;

/**
 * Represents a HOTP or TOTP Service as defined in RFC 4226
 * and RFC 6238 respectively.
 * This is implemented in software, without using any external hardware. It is therefore suitable for installation
 * in a mobile device.
 *
 */
public abstract class OMOTPService {

	/**
	 * Shared across all instances and created lazily from the first context seen; creation is not
	 * synchronized.
	 */
	private static OMCryptoService cs;
	
	private Context context;
	private byte[] key;
	private int numDigitsInOTP;
	private boolean addCheckSum;
	private CryptoScheme hashingScheme;
	
	protected Context getContext()
	{
		return this.context;
	}

	protected void setContext(Context context) 
	{
		this.context = context;
	}
	
	protected byte[] getKey()
	{
		return this.key;
	}
	
	protected void setKey(byte[] key)
	{
		this.key = key;
	}
	
	protected int getNumDigitsInOTP()
	{
		return this.numDigitsInOTP;
	}
	
	protected void setNumDigitsInOTP(int numDigitsInOTP)
	{
		this.numDigitsInOTP = numDigitsInOTP;
	}
	
	protected boolean isAddCheckSum()
	{
		return this.addCheckSum;
	}
	
	protected void setAddCheckSum(boolean addCheckSum)
	{
		this.addCheckSum = addCheckSum;
	}
	
	protected CryptoScheme getHashingScheme()
	{
		return this.hashingScheme;
	}
	
	protected void setHashingScheme(CryptoScheme hashingScheme)
	{
		this.hashingScheme = hashingScheme;
	}
	
	protected OMOTPService(Context context, byte[] key, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme)
	{
		this.context = context;
		this.key = key;
		this.numDigitsInOTP = numDigitsInOTP;
		this.addCheckSum = addCheckSum;
		this.hashingScheme = hashingScheme;
	}
	
	/**
	 * Return HOTP or TOTP value, based on implementation
	 * 
	 * @return HOTP or TOTP value, as int, based on implementation
	 * @throws CryptoException when any error occurs
	 */
	public abstract int getOTPAsInt() throws CryptoException;
	
	/**
	 * Return HOTP or TOTP value, based on implementation
	 * 
	 * @return HOTP or TOTP value, as String, based on implementation
	 * @throws CryptoException when any error occurs
	 */
	public String getOTPAsString() throws CryptoException {
		int otp = getOTPAsInt();
		// Pads with leading zeros so a value such as 42 with 6 digits becomes "000042".
		return convertOTPToString(otp, this.numDigitsInOTP);
	}
	
	public static int getHOTP(Context context, String challenge, byte[] key, int numDigitsInOTP, boolean addCheckSum) throws CryptoException 
	{
		return getHOTP(context, challenge, key, numDigitsInOTP, addCheckSum, CryptoScheme.SHA1);
	}
	
	/**
	 * Return HOTP value of <code>challenge</code>
	 * 
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param challenge The String to convert to HOTP
	 * @param key The shared key (secret).
	 * @param numDigitsInOTP number of digits in OTP (password/passcode)
	 * @param addCheckSum Checksum flag; not applied to the computed value
	 * @param hashingScheme The cryptography algorithm to use. (Default = SHA-1)
	 * @return HOTP of <code>challenge</code> as an int
	 * @throws CryptoException when any error occurs
	 */
	public static int getHOTP(Context context, String challenge, byte[] key, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme) throws CryptoException {
		
		byte[] data = null;
		try {
			// Hashes the UTF-8 bytes of the string, not a numeric counter.
			data = challenge.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
		return getHOTP(context, data, key, numDigitsInOTP, addCheckSum, hashingScheme);
	}
	
	public static int getHOTP(Context context, long challenge, byte[] key, int numDigitsInOTP, boolean addCheckSum) throws CryptoException 
	{
		return getHOTP(context, challenge, key, numDigitsInOTP, addCheckSum, CryptoScheme.SHA1);
	}
	
	/**
	 * Return HOTP value of <code>challenge</code>
	 * 
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param challenge The long to convert to HOTP
	 * @param key The shared key (secret).
	 * @param numDigitsInOTP number of digits in OTP (password/passcode)
	 * @param addCheckSum Checksum flag; not applied to the computed value
	 * @param hashingScheme The cryptography algorithm to use. (Default = SHA-1)
	 * @return HOTP of <code>challenge</code> as an int
	 * @throws CryptoException when any error occurs
	 */
   public static int getHOTP(Context context, long challenge, byte[] key, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme) throws CryptoException {

		// The long is turned into bytes before hashing; the byte form comes from ByteUtils.
		byte[] data = ByteUtils.getBytes(challenge);
		return getHOTP(context, data, key, numDigitsInOTP, addCheckSum, hashingScheme);
	}
	
   public static int getHOTP(Context context, byte[] challenge, byte[] key, int numDigitsInOTP, boolean addCheckSum) throws CryptoException 
   {
	   return getHOTP(context, challenge, key, numDigitsInOTP, addCheckSum, CryptoScheme.SHA1);
   }
	
    /**
	 * Return HOTP value of <code>challenge</code>
	 * 
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param challenge The byte array to convert to HOTP
	 * @param key The shared key (secret).
	 * @param numDigitsInOTP number of digits in OTP (password/passcode); 6 is used if less than 1
	 * @param addCheckSum Checksum flag; not applied to the computed value
	 * @param hashingScheme The cryptography algorithm to use. (Default = SHA-1)
	 * @return HOTP of <code>challenge</code> as an int
	 * @throws CryptoException when any error occurs
	 */
    public static int getHOTP(Context context, byte[] challenge, byte[] key, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme) throws CryptoException
    {
    	// Later calls reuse the first store even if a different context is passed.
    	if (cs == null) {
			cs = new OMCryptoService(new OMCredentialStore(context)); 
		}
		
		byte[] hashMac = cs.computeHashMAC(challenge, key, hashingScheme);
		// Dynamic truncation: the low four bits of the last MAC byte pick the start, 0 to 15, so a
		// 20-byte SHA-1 MAC always has four bytes available.
		int offset = hashMac[hashMac.length - 1] & 0xF; 

        // The top bit is masked off so the 31-bit result is never negative.
        int truncatedVal = ((hashMac[offset] & 0x7f) << 24) |
               ((hashMac[offset+1] & 0xff) << 16) |
               ((hashMac[offset+2] & 0xff) << 8) |
               (hashMac[offset+3] & 0xff); 
	
		// Digits above 9 overflow the int divisor; for example 6 gives 1000000, so 1234567890
		// becomes 567890.
		int divisor = (int) Math.pow(10, numDigitsInOTP < 1 ? 6 : numDigitsInOTP);
        int otp = truncatedVal % divisor;

        return otp;
    }
    
    public static int getTOTP(Context context, long currentElapsedTime, long baseTime, long timeStep, byte[] key, int numDigitsInOTP, boolean addCheckSum) throws CryptoException
	{
		return getTOTP(context, currentElapsedTime, baseTime, timeStep, key, numDigitsInOTP, addCheckSum, CryptoScheme.SHA1);
	}
    
    /**
	 * Return TOTP value
	 * 
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param key The shared key (secret).
	 * @param numDigitsInOTP number of digits in OTP (password/passcode)
	 * @param addCheckSum Checksum flag; not applied to the computed value
	 * @param hashingScheme The cryptography algorithm to use. (Default = SHA-1)
	 * @return TOTP as an int
	 * @throws CryptoException when any error occurs
	 */
    public static int getTOTP(Context context, long currentElapsedTime, long baseTime, long timeStep, byte[] key, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme) throws CryptoException
	{
		// Integer division: with baseTime 0 and step 30, times 59 and 60 give counters 1 and 2.
		long counter = (currentElapsedTime - baseTime) / timeStep;
		return getHOTP(context, counter, key, numDigitsInOTP, addCheckSum, hashingScheme);
	}
    
    /**
	 * Return TOTP value as a String
	 * 
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param currentElapsedTime The current elapsed time
	 * @param baseTime The base time.
	 * @param timeStep The timestep. A good default value is 30 seconds.
	 * @param key The shared key (secret).
	 * @param numDigitsInOTP number of digits in OTP (password/passcode)
	 * @param addCheckSum Checksum flag; not applied to the computed value
	 * @param hashingScheme The cryptography algorithm to use. (Default = SHA-1)
	 * @return TOTP as a String
	 * @throws CryptoException when any error occurs
	 */
    public static String getTOTPAsString(Context context, long currentElapsedTime, long baseTime, long timeStep, byte[] key, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme) throws CryptoException
	{
		int totp = getTOTP(context, currentElapsedTime, baseTime, timeStep, key, numDigitsInOTP, addCheckSum, hashingScheme);
		return convertOTPToString(totp, numDigitsInOTP);
	}
    
	/**
	 * Return HOTP value of <code>challenge</code> as a String
	 * 
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param challenge The byte array to convert to HOTP
	 * @param key The shared key (secret).
	 * @param numDigitsInOTP number of digits in OTP (password/passcode)
	 * @param addCheckSum Checksum flag; not applied to the computed value
	 * @param hashingScheme The cryptography algorithm to use. (Default = SHA-1)
	 * @return HOTP of <code>challenge</code> as a String
	 * @throws CryptoException when any error occurs
	 */
    public static String getHOTPAsString(Context context, byte[] challenge, byte[] key, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme) throws CryptoException 
	{
		int hotp = getHOTP(context, challenge, key, numDigitsInOTP, addCheckSum, hashingScheme);
		return convertOTPToString(hotp, numDigitsInOTP);
	}
    
    // Left-pads the value with zeros up to numDigitsInOTP digits
    private static String convertOTPToString(int otp, int numDigitsInOTP) 
	{
		String otpStr = String.valueOf(otp);
		// Adds zeros only when the number is shorter; a longer string is left unchanged.
		for (int i = numDigitsInOTP - otpStr.length(); i > 0; i--) {
            otpStr = "0" + otpStr;
        }
		return otpStr;
	}
}
