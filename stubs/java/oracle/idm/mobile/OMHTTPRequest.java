// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): the request type
// named in callback signatures; nothing in the project builds or reads one.
package oracle.idm.mobile;

public class OMHTTPRequest {
}
