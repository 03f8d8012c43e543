/*
 * Builds Retrofit service proxies that exchange JSON with the backend over OkHttp and return
 * RxJava 2 types. A lazily created singleton hands out create(), and each call to create assembles
 * a fresh HTTP client with two interceptors. One logs full bodies; the other stamps language,
 * content type, time zone and, when a token exists, the access token header on every request. The
 * base address passes through YMServerUrl.map before use.
 */
package de.telvador.data.api;

import com.google.gson.Gson;

import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.util.YMServerUrl;

import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private final static String BASE_URL = "https://api.app.example/";
    private static final String HEADER_TOKEN = "x-api-token";
    private static final String TIMEZONE = "x-api-timezone";
    private static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ApiClient instance;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        // Reads the field once into a local, so the fast path needs only one volatile read.
        ApiClient localInstance = instance;
        if (localInstance == null) {
            synchronized (ApiClient.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                localInstance = instance;
                if (localInstance == null) instance = localInstance = new ApiClient();
            }
        }
        return localInstance;
    }

    private HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers plus the full request and response bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    private OkHttpClient provideOkHttpClient() {


        // Interceptors run in the order they are added, so the logger sees each request before the
        // request interceptor adds its headers.
        return new OkHttpClient.Builder()
                .addInterceptor(provideLoggingInterceptor())
                .addInterceptor(provideRequestInterceptor())
                .build();
    }

    private Interceptor provideRequestInterceptor() {
        return chain -> {
            Request request = chain.request();

            // The token is looked up on each request rather than once when the client is built.
            YMAccessToken accessToken = YMAccessToken.currentToken();

            // header replaces any existing value of the same name. Example: a German default
            // locale sends "de", and in Berlin the short standard-time zone name is "CET".
            Request.Builder builder = request.newBuilder()
                    .header(HEADER_ACCEPT_LANGUAGE, Locale.getDefault().getLanguage())
                    .header(CONTENT_TYPE, CONTENT_TYPE_JSON)
                    .header(TIMEZONE, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
                    .method(request.method(), request.body());

            // With no current token the request goes out without the token header.
            if (accessToken != null) {
                builder.header(HEADER_TOKEN, accessToken.accessToken);
            }

            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        };
    }

    /**
     * Each call builds a new Retrofit and OkHttp client; the returned proxy turns interface
     * methods into requests, using the RxJava 2 adapter and the Gson converter.
     */
    public <T> T create(final Class<T> service) {

        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .baseUrl(YMServerUrl.map(BASE_URL))
                .client(provideOkHttpClient())
                .build()
                .create(service);

    }
}
