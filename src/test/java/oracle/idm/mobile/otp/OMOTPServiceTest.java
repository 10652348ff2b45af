/*
 * Checks one-time passwords against fixed values. Ten successive HOTP values come from one
 * service, then a single eight-digit TOTP value is checked.
 */
package oracle.idm.mobile.otp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OMOTPServiceTest {

    private static final byte[] KEY = "12345678901234567890".getBytes();

    @Test
    public void hotpGivesTheRfc4226ValuesAndTotpTheRfc6238One() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OMOTPService hotp = OMOTPServiceFactory.createServiceForHOTP(context, KEY, 0, 1, 6, false);
        String[] expected = {"755224", "287082", "359152", "969429", "338314",
                "254676", "287922", "162583", "399871", "520489"};
        // Each call returns the next value in turn, so the service keeps its position between
        // calls.
        for (String value : expected) {
            assertEquals(value, hotp.getOTPAsString());
        }
        // The eight-digit result ends in 287082, the second HOTP value above, computed from the
        // same key.
        assertEquals(94287082, OMOTPService.getTOTP(context, 59, 0, 30, KEY, 8, false));
    }
}
