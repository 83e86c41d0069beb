// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException (Play services are not served here): the exception a service throws when Play services are missing.
package com.google.android.gms.common;

/**
 * Carries no errorCode here, unlike Play services.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
