/*
 * Builds a Retrofit service for the given base URL, and every request it sends carries the user's
 * session token as the Authorization header. Lenient Gson parses the responses, and callers reach
 * the service through getApiService.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galrivik.zoom.model.UserProfile;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("Duplicates")
public class ApiClient2 {

    private ZoomApi apiService;
    private String sessionToken;

    public ApiClient2(String url) {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The token is read once, here. The interceptor sends this stored value, so a client built
        // before the token changes keeps sending the old one.
        sessionToken = UserProfile.getInstance().getSessionToken();

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

        // Adds the session token as the Authorization header to every request
        Interceptor interceptor = new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {

                return chain.proceed(chain.request().newBuilder()
                        .header("Authorization", sessionToken)
                        .build());
            }
        };

        okHttpClient.interceptors().add(interceptor);

        // Connecting and reading may each wait up to 120 seconds before the call fails with a
        // timeout.
        okHttpClient.connectTimeout(120, TimeUnit.SECONDS);
        okHttpClient.readTimeout(120, TimeUnit.SECONDS);

        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient.build())
                .build();
        apiService = mRetrofit.create(ZoomApi.class);
    }

    public ZoomApi getApiService() {
        return apiService;
    }
}
