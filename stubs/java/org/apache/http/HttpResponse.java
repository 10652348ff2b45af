// Stand-in for the HTTP response type the missing sign-in SDK part (package oracle.idm.mobile) names
// in its signatures; nothing in the project builds or reads one.
package org.apache.http;

/**
 * Empty here; HttpCore's HttpResponse extends HttpMessage and declares getStatusLine and
 * getEntity.
 */
public interface HttpResponse {
}
