/*
 * Time-based OTP generator. Each call derives a counter from the current Unix time in seconds,
 * minus baseTime, divided by timeStep, and hands it to the static getTOTP. It keeps no per-call
 * state, so repeated calls within the same step return the same code.
 */
package oracle.idm.mobile.otp;

import android.content.Context;

import oracle.idm.mobile.crypto.CryptoException;
import oracle.idm.mobile.crypto.CryptoScheme;

/**
 * Implements TOTP as defined in RFC 6238
 *
 */
class OMTOTPService extends OMOTPService {

	private long baseTime;
	/**
	 * Must stay positive, because getTOTP divides by it and zero would throw ArithmeticException.
	 * The factory replaces values below 1 with 30.
	 */
	private long timeStep;
	
	protected long getBaseTime()
	{
		return baseTime;
	}

	protected void setBaseTime(long baseTime) 
	{
		this.baseTime = baseTime;
	}
	
	protected long getTimeStep()
	{
		return timeStep;
	}
	
	protected void setTimeStep(long timeStep)
	{
		this.timeStep = timeStep;
	}
	
	protected OMTOTPService(Context context, byte[] key, int numDigitsInOTP, boolean addCheckSum, long baseTime, long timeStep, CryptoScheme hashingScheme)
	{
		super(context, key, numDigitsInOTP, addCheckSum, hashingScheme);
		this.baseTime = baseTime;
		this.timeStep = timeStep;
	}

	/**
	 * Return TOTP value.
	 * 
	 * @return TOTP value.
	 * @throws CryptoException when any error occurs
	 */
	@Override
	public int getOTPAsInt() throws CryptoException 
	{
		// The time is in whole seconds, so baseTime and timeStep must be in seconds too. At time
		// 1000 with base 0 and step 30, integer division gives counter 33, and the code changes at
		// 1020.
		long currentElapsedTime = System.currentTimeMillis()/1000;
		return getTOTP(getContext(), currentElapsedTime, baseTime, timeStep, getKey(), getNumDigitsInOTP(), isAddCheckSum(), getHashingScheme());
	}
}
