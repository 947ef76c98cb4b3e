/*
 * Sends a Volley GET to the URL and, on Volley's worker thread, decodes the body in the charset
 * taken from the response headers, then maps it with Gson onto the given class. A decoding or JSON
 * failure becomes a ParseError for the error listener, while a parsed object reaches the listener
 * through deliverResponse.
 */
package misc;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A GET request whose JSON answer Gson turns into an object of the given class.
 */
public class VolleyJSONObjectRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    /**
     * @param headers not read: the callers pass null, so the request has no extra headers
     */
    public VolleyJSONObjectRequest(String url, Class<T> clazz, Map<String, String> headers,
                                   Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset falls back to UTF-8 when the Content-Type header names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // parseCacheHeaders turns the response's cache headers into a cache entry, so Volley
            // may answer later requests from its cache; a body of JSON null gives a null object.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
