// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the storage type
// named in a callback signature; nothing in the project builds or reads one.
package oracle.idm.mobile.util;

public class CredentialStorage {
}
