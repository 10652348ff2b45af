/*
 * The two federated authentication mechanisms: plain, or with HTTP authentication.
 */
package oracle.idm.mobile;

public enum AuthenticationMechanism {
	FEDERATED, FEDERATED_HTTP_AUTH;
}
