package oracle.idm.mobile.otp;

import android.content.Context;

import oracle.idm.mobile.crypto.CryptoScheme;

/**
 * Factory class to create instances of OTPService
 * The OTPService is essentially used to generate One Time Use passcodes, popularly referred to as OTPs. 
 * There are 2 types of  OTP Services defined. 
 * 
 * HMAC OTPs :
 * To generate an HMAC OTP, the user should keep track of the number of OTP passcodes that have been generated so far
 * and use the next value for the new number. 
 * In this implementation, the counter is passed in by the application using the createServiceForHOTP method.
 * The service adds an 'incrementValue' to the counter value after each passcode it generates.     
 *  
 * TIME-BASED OTPS : 
 * This is a convenient means to generate OTPs for short intervals, where the server can synchronize to the device's time. In this case,
 * the device time should be as close to the server time as possible. The 2 inputs that are used for TOTP are :
 *  1. baseTime - This is the Epoch whence the elapsed time is to be calculated.
 *  2. timeStep - This is the interval for which a TOTP is valid.    
 */
public class OMOTPServiceFactory 
{ 
	
	/**
	 * Creates an OTPService to generate HMAC One Time Passcodes. 
	 * The shared key is a secret that is known only to the user and to the server, and is used to generate the HOTP. 
	 * The incrementValue is a number that the counter is incremented with, with every OTP that is generated.
	 * If the specified value is less than 1, a value of 1 is used.  
	 * The numDigits value specifies the number of digits in the generated passcode. 
	 * If the specified value is less than 1, the default of 6 is used. 
	 * 
	 * The checksum option is passed on to the service; no checksum is added to the generated passcode.  
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param sharedKey The shared key.
	 * @param startCounter The initial counter value.
	 * @param incrementValue The long value to increment the counter with, for the next passcode generation.
	 * @param numDigitsInOTP The number of digits in the HMAC OTP.
	 * @param addCheckSum Checksum flag; not applied to the generated passcode
	 * @return Returns an instance of OMOTPService
	 */
	public static OMOTPService createServiceForHOTP(Context context, byte[] sharedKey, long startCounter, long incrementValue, int numDigitsInOTP, boolean addCheckSum) 
	{
		return createServiceForHOTP(context, sharedKey, startCounter, incrementValue, numDigitsInOTP, addCheckSum, CryptoScheme.SHA1);
	}
	
	/**
	 * Creates an OTPService to generate HMAC One Time Passcodes. 
	 * The shared key is a secret that is known only to the user and to the server, and is used to generate the HOTP. 
	 * The incrementValue is a number that the counter is incremented with, with every OTP that is generated.
	 * If the specified value is less than 1, a value of 1 is used.  
	 * The numDigits value specifies the number of digits in the generated passcode. 
	 * If the specified value is less than 1, the default of 6 is used. 
	 * 
	 * The checksum option is passed on to the service; no checksum is added to the generated passcode.  
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param sharedKey The shared key.
	 * @param startCounter The initial counter value.
	 * @param incrementValue The long value to increment the counter with, for the next passcode generation.
	 * @param numDigitsInOTP The number of digits in the HMAC OTP.
	 * @param addCheckSum Checksum flag; not applied to the generated passcode
	 * @param hashingScheme The cryptography algorithm to use. (Default = SHA-1)
	 * @return Returns an instance of OMOTPService
	 */
	public static OMOTPService createServiceForHOTP(Context context, byte[] sharedKey, long startCounter, long incrementValue, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme) 
	{
		// The increment is clamped to at least 1; startCounter is passed on unchanged.
		long increment = (incrementValue < 1) ? 1 : incrementValue;
		int digits = (numDigitsInOTP < 1) ? 6 : numDigitsInOTP;
		
		// The constructor takes the start counter before the increment, so the argument order here
		// matters.
		OMOTPService service = new OMHOTPService(context, sharedKey, digits, addCheckSum, startCounter, increment, hashingScheme);
		return service;
	}
	
	/**
	 * Creates an OTPService to generate Time based (TOTP) One Time Passcodes. The unix based base time and the timestep is used to derive the counter value of the HOTP, 
	 * with the current system time is used to calculate the elapsed time. On the server side, the system time should be synchronized to the same value as the 
	 * client - only then will the passcodes generated on both sides be the same.
	 * The shared key is a secret that is known only to the user and to the server, and is used to generate the TOTP. 
	 * The timeStep indicates an interval of time, beyond which the TOTP is not considered to be valid. 
	 * If the passed in value is less than 1, a default value of 30 is taken as the time step.
	 * The numDigits value specifies the number of digits in the generated passcode. 
	 * If the specified value is less than 1, the default of 6 is used. 
	 * 
	 * The checksum option is passed on to the service; no checksum is added to the generated passcode.  
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param sharedKey The shared key.
	 * @param baseTime The unix based base time.
	 * @param timeStep The timestep in seconds. A default of 30 seconds is used if this value is less than 1 second.
	 * @param numDigitsInOTP The number of digits in the HMAC OTP.
	 * @param addCheckSum Checksum flag; not applied to the generated passcode
	 * @return Returns an instance of OMOTPService
	 */
	public static OMOTPService createServiceForTOTP(Context context, byte[] sharedKey, long baseTime, long timeStep, int numDigitsInOTP, boolean addCheckSum)
	{
		return createServiceForTOTP(context, sharedKey, baseTime, timeStep, numDigitsInOTP, addCheckSum, CryptoScheme.SHA1);
	}
	
	/**
	 * Creates an OTPService to generate Time based (TOTP) One Time Passcodes. The unix based base time and the timestep is used to derive the counter value of the HOTP, 
	 * with the current system time is used to calculate the elapsed time. On the server side, the system time should be synchronized to the same value as the 
	 * client - only then will the passcodes generated on both sides be the same.
	 * The shared key is a secret that is known only to the user and to the server, and is used to generate the TOTP. 
	 * The timeStep indicates an interval of time, beyond which the TOTP is not considered to be valid. 
	 * If the passed in value is less than 1, a default value of 30 is taken as the time step.
	 * The numDigits value specifies the number of digits in the generated passcode. 
	 * If the specified value is less than 1, the default of 6 is used. 
	 * 
	 * The checksum option is passed on to the service; no checksum is added to the generated passcode.  
	 * @param context The android application context, for example, pass getApplicationContext() to get the context for an activity.
	 * @param sharedKey The shared key.
	 * @param baseTime The unix based base time.
	 * @param timeStep The timestep in seconds. A default of 30 seconds is used if this value is less than 1 second.
	 * @param numDigitsInOTP The number of digits in the HMAC OTP.
	 * @param addCheckSum Checksum flag; not applied to the generated passcode
	 * @param hashingScheme The cryptography algorithm to use. (Default = SHA-1)
	 * @return Returns an instance of OMOTPService
	 */
	public static OMOTPService createServiceForTOTP(Context context, byte[] sharedKey, long baseTime, long timeStep, int numDigitsInOTP, boolean addCheckSum, CryptoScheme hashingScheme)
	{
		// The step is clamped to at least 1, so the division in getTOTP never divides by zero.
		long step = (timeStep < 1) ? 30 : timeStep;
		int digits = (numDigitsInOTP < 1) ? 6 : numDigitsInOTP;
		
		// The base time and step are in seconds to match the seconds clock in OMTOTPService.
		OMOTPService service = new OMTOTPService(context, sharedKey, digits, addCheckSum, baseTime, step, hashingScheme);
		return service;
	}
}
