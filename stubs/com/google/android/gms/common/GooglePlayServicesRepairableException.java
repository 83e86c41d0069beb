// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException (Play services are not served here): the exception a service throws when Play services need the user's repair.
package com.google.android.gms.common;

/**
 * No getIntent or status code here, unlike Play services.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
