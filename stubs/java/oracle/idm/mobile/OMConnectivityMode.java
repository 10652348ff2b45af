// Stand-in for a missing part of the sign-in SDK (package oracle.idm.mobile): connectivity modes.
package oracle.idm.mobile;

public enum OMConnectivityMode {
	AUTO;
}
