// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): handed to the
// certificate import callback on success; the project reads nothing from it.
package oracle.idm.mobile.util;

public class OMCertInfo {
}
