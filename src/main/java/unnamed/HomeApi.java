/*
 * Retrofit description of two GET endpoints whose payloads arrive wrapped in GenericResponse;
 * ApiClient creates the implementation. Each method returns a Call that does nothing until it is
 * executed or enqueued.
 */
package unnamed;

import com.galrivik.zoom.model.CategoryResponse;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.HomeResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paths are relative, so they resolve against the base URL given to ApiClient. Int parameters are
 * always sent, while null String arguments are left out of the query.
 */
public interface HomeApi {

    //category
    @GET("category.php")
    Call<GenericResponse<CategoryResponse>> getCategoryList(@Query("action") String action, @Query
            ("channel") String channel);

    //home list
    @GET("home.php")
    Call<GenericResponse<HomeResponseModel>> getHomeList(@Query("action") String action,
                                                         @Query("channel") String channel,
                                                         @Query("fields") String fields,
                                                         @Query("startIndex") int statIndex,
                                                         @Query("limit") int limit);

}
