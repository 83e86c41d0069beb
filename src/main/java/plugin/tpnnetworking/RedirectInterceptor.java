package plugin.tpnnetworking;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Follows the temporary and permanent redirects (307, 308) of requests other than GET and HEAD, which
 * OkHttp leaves to the caller, sending the same method and body to the new location, and the credentials
 * only to the same host and never from HTTPS to HTTP.
 */
class RedirectInterceptor implements Interceptor {
    private static final int MAX_FOLLOW_UPS = 20;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // After 20 follow-ups, the last response is returned as it is, even if it is another
        // redirect.
        for (int followUps = 0; followUps < MAX_FOLLOW_UPS; followUps++) {
            int code = response.code();
            String location = response.header("Location");
            String method = request.method();
            // Any other status, a redirect without Location, and GET or HEAD requests are returned
            // without change.
            if ((code != 307 && code != 308) || location == null || method.equals("GET") || method.equals("HEAD")) {
                break;
            }
            HttpUrl url = request.url().resolve(location);
            // A Location that doesn't resolve to a URL ends the loop and returns the redirect
            // itself.
            if (url == null) {
                break;
            }
            // Closes the redirect response before the next request so its connection is released.
            response.close();
            Request.Builder builder = request.newBuilder().url(url);
            // Cookie and Authorization are dropped for a different host, or when the redirect goes
            // from HTTPS to HTTP.
            if (!url.host().equals(request.url().host()) || (request.url().isHttps() && !url.isHttps())) {
                builder.removeHeader("Authorization").removeHeader("Cookie");
            }
            request = builder.build();
            response = chain.proceed(request);
        }
        return response;
    }
}
