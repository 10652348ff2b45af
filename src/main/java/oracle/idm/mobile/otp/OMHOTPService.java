/*
 * Counter-based OTP generator. Each getOTPAsInt hashes the current counter through the shared
 * static getHOTP and then advances the counter by incrementValue, so successive calls cover
 * counter, counter+increment, and so on. The counter lives only in this object, so a caller that
 * must resume later has to save getCounter and restore it with setCounter.
 */
package oracle.idm.mobile.otp;

import android.content.Context;

import oracle.idm.mobile.crypto.CryptoException;
import oracle.idm.mobile.crypto.CryptoScheme;

/**
 * Implements HOTP as defined in RFC 4226
 *
 */
class OMHOTPService extends OMOTPService {
	
	/**
	 * Counter that the next getOTPAsInt call will hash.
	 */
	private long counter;
	private long incrementValue;
	
	protected long getCounter()
	{
		return counter;
	}

	protected void setCounter(long counter) 
	{
		this.counter = counter;
	}
	
	protected long getIncrementValue()
	{
		return incrementValue;
	}

	protected void setIncrementValue(long incrementValue) 
	{
		this.incrementValue = incrementValue;
	}
	
	protected OMHOTPService(Context context, byte[] key, int numDigitsInOTP, boolean addCheckSum, long counter, long incrementValue, CryptoScheme hashingScheme)
	{
		super(context, key, numDigitsInOTP, addCheckSum, hashingScheme);
		this.counter = counter;
		this.incrementValue = incrementValue;
	}

	/**
	 * Return HOTP value
	 * 
	 * @return HOTP value
	 * @throws CryptoException when any error occurs
	 */
	@Override
	public int getOTPAsInt() throws CryptoException
	{
		int otp = getHOTP(getContext(), this.counter, getKey(), getNumDigitsInOTP(), isAddCheckSum(), getHashingScheme());
		// The counter advances only after the code is computed: with counter 5 and increment 1,
		// the call returns the code for 5 and leaves 6. If getHOTP throws, the counter is
		// unchanged.
		this.counter = this.counter + this.incrementValue;
		return otp;
	}
}
