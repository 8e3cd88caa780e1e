/*
 * Each public method builds a call on the CMS API service and passes it to enqueue, which runs it
 * asynchronously and routes the outcome to the RequestCallback. The callback is a raw type, so
 * bodies reach it without type checks. The calls are independent and can be made in any order.
 */
package unnamed;

import com.galrivik.zoom.Common.ZoomApplication;
import com.galrivik.zoom.model.ForgotPasswordRequest;
import com.galrivik.zoom.model.ResendLink;
import com.galrivik.zoom.model.SignUpRequestForSocial;
import com.galrivik.zoom.model.SigninRequest;
import com.galrivik.zoom.model.SignupRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account requests on the CMS client. Dispatches like ZoomApiRequests: a successful response goes
 * to onSuccess, an unsuccessful one to onError, a failed call to onFailure.
 */
public class AuthRepository {

    public void signIn(SigninRequest request, RequestCallback callback) {
        enqueue(ZoomApplication.getCmsApi().getApiService().signIn(request), callback);
    }

    public void signUp(SignupRequest request, RequestCallback callback) {
        enqueue(ZoomApplication.getCmsApi().getApiService().signUp(request), callback);
    }

    public void signUpSocial(SignUpRequestForSocial request, RequestCallback callback) {
        enqueue(ZoomApplication.getCmsApi().getApiService().signUpSocial(request), callback);
    }

    public void forgotPassword(ForgotPasswordRequest request, RequestCallback callback) {
        enqueue(ZoomApplication.getCmsApi().getApiService().forgotPassword(request), callback);
    }

    public void resendLink(ResendLink request, RequestCallback callback) {
        enqueue(ZoomApplication.getCmsApi().getApiService().resendLink(request), callback);
    }

    /**
     * The shared dispatch. A 2xx response goes to onSuccess with the parsed body, and any other
     * code goes to onError with response.body(). Retrofit fills body() only for 2xx responses, so
     * onError handlers should expect null.
     */
    private static <T> void enqueue(Call<T> call, final RequestCallback callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure();
            }
        });
    }
}
