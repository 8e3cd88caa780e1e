/*
 * Builds the Retrofit client behind HomeApi. A lenient Gson converter parses the responses, and an
 * OkHttp interceptor stamps every outgoing request with a fixed Authorization header. The
 * constructor wires this up once, and getApi hands out the single proxy it created.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private HomeApi api;

    public ApiClient(String baseUrl) {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // header() replaces any Authorization value already on the request rather than
                // adding a second one. The request is rebuilt because OkHttp requests are
                // immutable.
                Request.Builder builder = request.newBuilder().header("Authorization", "auth-value");
                Request authed = builder.build();
                return chain.proceed(authed);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();

        api = retrofit.create(HomeApi.class);
    }

    public HomeApi getApi() {
        return api;
    }
}
