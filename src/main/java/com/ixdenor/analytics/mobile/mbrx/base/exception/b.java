/*
 * Declares a checked exception type with no members of its own.
 */
package com.ixdenor.analytics.mobile.mbrx.base.exception;

public class b extends Exception {
}
