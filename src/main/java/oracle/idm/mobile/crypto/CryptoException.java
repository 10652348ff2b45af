/*
 * A checked exception that only wraps a cause; its single constructor requires that cause.
 */
package oracle.idm.mobile.crypto;

public class CryptoException
  extends Exception
{
  private static final long serialVersionUID = -4098228411013182941L;
  
  public CryptoException(Throwable cause)
  {
    super(cause);
  }
}
