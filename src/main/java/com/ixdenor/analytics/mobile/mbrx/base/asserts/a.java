/*
 * Offers one static method that takes any object and does nothing.
 */
package com.ixdenor.analytics.mobile.mbrx.base.asserts;

public final class a {

    public static void a(Object value) {
    }

}
