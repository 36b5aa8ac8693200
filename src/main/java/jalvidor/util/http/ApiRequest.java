package jalvidor.util.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Builds a GET request: builder().addParam(k, v)...buildUrl().url(u).build(). buildUrl encodes
 * the parameters, in the order added and keeping repeated keys, as a query; url names the address
 * they are sent to. A url that already has a query (such as "?v=1.0&method=...") keeps it and the
 * parameters follow it.
 */
public class ApiRequest {

    private final List<String[]> params = new ArrayList<>();
    private String query;
    private String url;

    public static ApiRequest builder() {
        return new ApiRequest();
    }

    public ApiRequest addParam(String key, String value) {
        params.add(new String[]{key, value});
        return this;
    }

    public ApiRequest buildUrl() {
        HttpUrl.Builder encoder = new HttpUrl.Builder().scheme("http").host("localhost");
        for (String[] param : params) {
            encoder.addQueryParameter(param[0], param[1]);
        }
        query = encoder.build().encodedQuery();
        return this;
    }

    public ApiRequest url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        if (query != null) {
            String own = HttpUrl.get(url).encodedQuery();
            target.encodedQuery(own == null ? query : own + "&" + query);
        }
        return new RequestCall(target.build());
    }
}
