// Stand-in for the Android support library's android.support.annotation.Nullable (the support library is not served here).
package android.support.annotation;

public @interface Nullable {
}
