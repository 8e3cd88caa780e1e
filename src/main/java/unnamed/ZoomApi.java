/*
 * Retrofit declaration of the server endpoints. GET calls go to .php scripts and take an action
 * string plus ids, channel, fields, userId and startIndex/limit paging. POST calls send a model as
 * the request body. Most responses are GenericResponse wrapping a payload model, and a few use
 * their own envelopes. Every method returns a Call that must be executed or enqueued, and paths
 * resolve against the base URL of whichever Retrofit instance creates this interface.
 */
package unnamed;

import com.galrivik.zoom.model.AddPoints;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.AppConfig;
import com.galrivik.zoom.model.ArticleResponseModel;
import com.galrivik.zoom.model.BaseEvent;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.CategoryEventChild;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CategoryResponse;
import com.galrivik.zoom.model.CelebResponse;
import com.galrivik.zoom.model.CommentModel;
import com.galrivik.zoom.model.Comments;
import com.galrivik.zoom.model.DeviceInfo;
import com.galrivik.zoom.model.FavoriteModel;
import com.galrivik.zoom.model.FeedBackModel;
import com.galrivik.zoom.model.FollowCeleb;
import com.galrivik.zoom.model.ForgotPasswordRequest;
import com.galrivik.zoom.model.GenericModel;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.InfoDescriptionResponse;
import com.galrivik.zoom.model.InfoTabResponse;
import com.galrivik.zoom.model.LikeModel;
import com.galrivik.zoom.model.ListicleResponseModel;
import com.galrivik.zoom.model.MovieRatingModel;
import com.galrivik.zoom.model.MovieResponse;
import com.galrivik.zoom.model.PhotoResponseModel;
import com.galrivik.zoom.model.PostCommentModel;
import com.galrivik.zoom.model.PostNotification;
import com.galrivik.zoom.model.ProfileSetting;
import com.galrivik.zoom.model.QuizCeleb;
import com.galrivik.zoom.model.QuizResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.ReminderModel;
import com.galrivik.zoom.model.ResendLink;
import com.galrivik.zoom.model.ScheduleHeaderResponse;
import com.galrivik.zoom.model.ScheduleModel;
import com.galrivik.zoom.model.ScheduleResponse;
import com.galrivik.zoom.model.SearchBaseResponse;
import com.galrivik.zoom.model.SettingResponse;
import com.galrivik.zoom.model.ShowResponse;
import com.galrivik.zoom.model.SignUpRequestForSocial;
import com.galrivik.zoom.model.SigninRequest;
import com.galrivik.zoom.model.SignupRequest;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.SubmitQuiz;
import com.galrivik.zoom.model.TagQuizBaseModel;
import com.galrivik.zoom.model.TrendingCelebResponse;
import com.galrivik.zoom.model.TurnMeOnModel;
import com.galrivik.zoom.model.TvDataModel;
import com.galrivik.zoom.model.UserModel;
import com.galrivik.zoom.model.UserProfile;
import com.galrivik.zoom.model.UserRatingResponce;
import com.galrivik.zoom.model.VideoResponseModel;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ZoomApi {
    //home page
    @GET("home.php")
    Call<GenericResponse> getHomeSimple(@Query("action") String action, @Query("userId") String userId);

    //settings
    @GET("settings.php")
    Call<GenericResponse<SettingResponse>> getSettings(@Query("action") String action, @Query
            ("deviceId") String deviceId, @Query("channel") String channel);

    //track hitcount
    @POST("hitcount.php")
    Call<GenericResponse> postHitCount(@Query("id") String id);

    //post comment
    @POST("comments")
    Call<GenericResponse> postComment(@Body PostCommentModel model);

    //post question
    @POST("postQuestion")
    Call<GenericResponse> postQuestion(@Body CommentModel model);

    //update Profile Settings
    @POST("profileSettings")
    Call<GenericResponse> updateProfileSettings(@Body ProfileSetting model);

    //update User Settings
    @POST("userSettings")
    Call<GenericResponse> updateUserSettings(@Body PostNotification model);

    //update Master Settings
    @POST("masterSettings")
    Call<GenericResponse> updateMasterSettings(@Body PostNotification model);

    //update favourite
    @POST("favourites")
    Call<GenericModel> updateFavourite(@Body FavoriteModel favoriteModel);

    /**
     * Shares the signup path with signUpSocial but returns an untyped GenericResponse instead of a
     * UserProfile payload.
     */
    @POST("signup")
    Call<GenericResponse> signUp(@Body SignupRequest body);

    //upload profile image
    @Multipart
    @POST("profilePic")
    Call<ResponseBody> uploadProfilePic(@Part("userId") RequestBody userId,
                                        @Part("encrContent") RequestBody encrContent,
                                        @Part("extn") RequestBody extn,
                                        @Part("size") RequestBody size,
                                        @Part("fileMime") RequestBody fileMime
                                        );

    /**
     * The response payload is typed as UserProfile, the same as signUpSocial.
     */
    @POST("signin")
    Call<GenericResponse<UserProfile>> signIn(@Body SigninRequest body);

    /**
     * Sign-out sends a UserModel body rather than query parameters.
     */
    @POST("signout")
    Call<GenericResponse> signOut(@Body UserModel userModel);

    /**
     * The ForgotPasswordRequest is posted as the body, and the result is an untyped
     * GenericResponse.
     */
    @POST("forgotpassword")
    Call<GenericResponse> forgotPassword(@Body ForgotPasswordRequest body);

    /**
     * Posts a ResendLink body; only the generic envelope comes back.
     */
    @POST("resendlink")
    Call<GenericResponse> resendLink(@Body ResendLink body);

    /**
     * The FeedBackModel body is serialized whole by the converter.
     */
    @POST("feedback")
    Call<GenericResponse> sendFeedback(@Body FeedBackModel feedBackModel);

    /**
     * The only parameter is action. AppConfig is the type whose interstitial settings
     * FragmentNavigator reads.
     */
    @GET("appConfig.php")
    Call<GenericResponse<AppConfig>> getAppConfig(@Query("action") String action);

    /**
     * The four consumption.php methods send identical query parameters and differ only in the
     * model the body is decoded into, so the caller picks the method that matches the story type.
     * The Java moviId and statIndex are sent as storyId and startIndex.
     */
    @GET("consumption.php")
    Call<GenericResponse<ArticleResponseModel>> getArticleConsumption
            (@Query("action") String action,
             @Query("storyId") int moviId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String userId,
             @Query("startIndex") int statIndex,
             @Query("limit") int limit);

    /**
     * Same query as getArticleConsumption, decoded as PhotoResponseModel.
     */
    @GET("consumption.php")
    Call<GenericResponse<PhotoResponseModel>> getPhotoConsumption
            (@Query("action") String action,
             @Query("storyId") int moviId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String userId,
             @Query("startIndex") int statIndex,
             @Query("limit") int limit);

    /**
     * Same query again, decoded as ListicleResponseModel.
     */
    @GET("consumption.php")
    Call<GenericResponse<ListicleResponseModel>> getListicleConsumption
            (@Query("action") String action,
             @Query("storyId") int moviId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String userId,
             @Query("startIndex") int statIndex,
             @Query("limit") int limit);

    /**
     * Same query again, decoded as VideoResponseModel.
     */
    @GET("consumption.php")
    Call<GenericResponse<VideoResponseModel>> getVideoConsumption
            (@Query("action") String action,
             @Query("storyId") int moviId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String userId,
             @Query("startIndex") int statIndex,
             @Query("limit") int limit);

    /**
     * Category details keyed by the integer catId; no channel or paging parameters are sent.
     */
    @GET("category.php")
    Call<GenericResponse<CategoryResponse>> getCategoryDetails
            (@Query("action") String action,
             @Query("catId") int catId,
             @Query("fields") String fields);

    /**
     * pageId is a String here, unlike the integer ids used by most other calls.
     */
    @GET("basic.php")
    Call<GenericResponse<InfoDescriptionResponse>> getInfoDescription
            (@Query("action") String action,
             @Query("pageId") String pageId);

    /**
     * Menu tabs are selected by channel, with a fields selector.
     */
    @GET("menu.php")
    Call<GenericResponse<InfoTabResponse>> getInfoTabs
            (@Query("action") String action,
             @Query("channel") String channel,
             @Query("fields") String fields);

    /**
     * Same paging shape as the consumption calls, keyed by quizId.
     */
    @GET("quiz.php")
    Call<GenericResponse<QuizResponse>> getQuiz
            (@Query("action") String action,
             @Query("quizId") int quizId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String userId,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * Celeb page keyed by celebId, with the usual fields and paging.
     */
    @GET("celeb.php")
    Call<GenericResponse<CelebResponse>> getCeleb
            (@Query("action") String action,
             @Query("celebId") int celebId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String userId,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * Movie page keyed by movieId, with the usual fields and paging.
     */
    @GET("movie.php")
    Call<GenericResponse<MovieResponse>> getMovie
            (@Query("action") String action,
             @Query("movieId") int movieId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String userId,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * In this parameter list movieId follows channel, unlike getMovie, so positional calls must
     * follow this order. No fields parameter is sent.
     */
    @GET("ratings.php")
    Call<GenericResponse<UserRatingResponce>> getMovieRatings
            (@Query("action") String action,
             @Query("channel") String channel,
             @Query("movieId") int movieId,
             @Query("userId") String userId,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * sortBy and storyIdToOmit are Strings, so passing null leaves them out of the URL. startIndex
     * and limit are always sent.
     */
    @GET("home.php")
    Call<GenericResponse<RecommendedForYou>> getHomeFeed
            (@Query("action") String action,
             @Query("channel") String channel,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit,
             @Query("sortBy") String sortBy,
             @Query("userId") String userId,
             @Query("storyIdToOmit") String storyIdToOmit);

    /**
     * Returns a CategoryEventHeader instead of a GenericResponse, so this category.php response is
     * parsed with a different envelope.
     */
    @GET("category.php")
    Call<CategoryEventHeader<CategoryEventChild>> getCategoryEvents
            (@Query("action") String action,
             @Query("channel") String channel);

    /**
     * episodeId and storyIdToOmit are Strings and drop out when null. showId, startIndex and limit
     * are ints and are always sent.
     */
    @GET("show.php")
    Call<GenericResponse<ShowResponse>> getShowDetails
            (@Query("action") String action,
             @Query("showId") int showId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String userId,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit,
             @Query("episodeId") String episodeId,
             @Query("storyIdToOmit") String storyIdToOmit);

    /**
     * catId and tagId are both ints and always sent, so a caller must pass a value for each. The
     * Java user is sent as userId.
     */
    @GET("tag.php")
    Call<GenericResponse<RecommendedForYou>> getTagContent
            (@Query("action") String action,
             @Query("catId") int catId,
             @Query("sortBy") String sortBy,
             @Query("channel") String channel,
             @Query("userId") String user,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit,
             @Query("catName") String catName,
             @Query("tagId") int tagId
             );

    /**
     * Event page keyed by eventId; the Java user is sent as userId.
     */
    @GET("event.php")
    Call<GenericResponse<BaseEvent>> getEvents
            (@Query("action") String action,
             @Query("eventId") int eventId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("userId") String user,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * quizIds carries many ids as one String, named list in Java. count and type are ints and
     * always sent.
     */
    @GET("quiz.php")
    Call<GenericResponse<TagQuizBaseModel>> getTagQuizzes
            (@Query("action") String action,
             @Query("catId") int catId,
             @Query("channel") String channel,
             @Query("userId") String user,
             @Query("count") int count,
             @Query("type") int type,
             @Query("quizIds") String list);

    /**
     * Comments for an item id, paged by startIndex and limit.
     */
    @GET("comment.php")
    Call<GenericResponse<Comments>> getComments
            (@Query("action") String action,
             @Query("id") int id,
             @Query("channel") String channel,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * Same script as getComments, but it adds screenType and decodes a Social payload.
     */
    @GET("comment.php")
    Call<GenericResponse<Social>> getSocialComments
            (@Query("action") String action,
             @Query("id") int id,
             @Query("screenType") int screenType,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit,
             @Query("channel") String channel);

    /**
     * Like getTagContent but adds screenType; it sends no catName.
     */
    @GET("tag.php")
    Call<GenericResponse<RecommendedForYou>> getTagRecommendations
            (@Query("action") String action,
             @Query("tagId") int tagId,
             @Query("catId") int catId,
             @Query("sortBy") String sortBy,
             @Query("channel") String channel,
             @Query("userId") String userId,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit,
             @Query("screenType") int screenType);

    /**
     * The payload is a List of ScheduleHeaderResponse inside GenericResponse, the only list-typed
     * payload in this interface.
     */
    @GET("currentweek.php")
    Call<GenericResponse<List<ScheduleHeaderResponse>>> getCurrentWeekSchedule
            (@Query("action") String action);

    /**
     * Uses its own ScheduleModel envelope. The date String is sent exactly as given, apart from
     * URL encoding.
     */
    @GET("perdayschedule.php")
    Call<ScheduleModel<ScheduleResponse>> getDailySchedule
            (@Query("action") String action,
             @Query("channel") String channel,
             @Query("date") String date);

    /**
     * Trending celebs per channel, paged.
     */
    @GET("trending.php")
    Call<GenericResponse<TrendingCelebResponse>> getTrendingCelebs
            (@Query("action") String action,
             @Query("channel") String channel,
             @Query("userId") String userId,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * Live TV data with a fields selector and paging.
     */
    @GET("livetv.php")
    Call<GenericResponse<TvDataModel>> getLiveTv
            (@Query("action") String action,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit,
             @Query("userId") String userId);

    /**
     * subType is an int and always sent. The search text is URL-encoded by Retrofit.
     */
    @GET("searchResults.php")
    Call<GenericResponse<RecommendedForYou>> searchContent
            (@Query("action") String action,
             @Query("channel") String channel,
             @Query("search") String search,
             @Query("subType") int subType,
             @Query("sortBy") String sortBy,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * ids is sent as one String. The response uses CategoryEventHeader, as getCategoryEvents does.
     */
    @GET("buttons.php")
    Call<CategoryEventHeader<ButtonHeaderOptions>> getButtons
            (@Query("action") String action,
             @Query("channel") String channel,
             @Query("userId") String userId,
             @Query("ids") String ids);

    /**
     * Options are fetched for a userId and channel, with paging.
     */
    @GET("turnMeOn.php")
    Call<GenericResponse<TurnMeOnModel>> getTurnMeOnOptions
            (@Query("action") String action,
             @Query("userId") String userId,
             @Query("channel") String channel,
             @Query("fields") String fields,
             @Query("startIndex") int startIndex,
             @Query("limit") int limit);

    /**
     * celebId, count and type are ints and always sent. imageStyle is dropped when null.
     */
    @GET("quiz.php")
    Call<GenericResponse<QuizCeleb>> getCelebQuiz
            (@Query("action") String action,
             @Query("userId") String userId,
             @Query("channel") String channel,
             @Query("imageStyle") String imageStyle,
             @Query("count") int count,
             @Query("celebId") int celebId,
             @Query("type") int type);


    /**
     * postLike and followCeleb return GenericModel, as updateFavourite does, rather than
     * GenericResponse.
     */
    @POST("likes")
    Call<GenericModel> postLike(@Body LikeModel likeModel);

    /**
     * The FollowCeleb body is posted as is.
     */
    @POST("followCeleb")
    Call<GenericModel> followCeleb(@Body FollowCeleb celeb);

    /**
     * Quiz answers travel in the SubmitQuiz body.
     */
    @POST("submitQuiz")
    Call<GenericResponse> submitQuiz(@Body SubmitQuiz submitQuiz);

    /**
     * The MovieRatingModel body carries the rating.
     */
    @POST("rateMovie")
    Call<GenericResponse> rateMovie(@Body MovieRatingModel movieRatingModel);

    /**
     * The DeviceInfo body is posted; the response is untyped.
     */
    @POST("registerDevice")
    Call<GenericResponse> registerDevice(@Body DeviceInfo deviceInfo);

    /**
     * Posts an AddPoints body.
     */
    @POST("addPoints")
    Call<GenericResponse> addPoints(@Body AddPoints addPoints);

    /**
     * Posts a ReminderModel body.
     */
    @POST("setReminder")
    Call<GenericResponse> setReminder(@Body ReminderModel reminderModel);

    /**
     * Takes no parameters. AdsConfigResponse is the type whose entries getInterstitialAdCode scans
     * by key.
     */
    @GET("adConfig.php")
    Call<AdsConfigResponse> getAdsConfig();

    /**
     * Every argument is a named query parameter, so pass null for any that should not appear. The
     * response is a SearchBaseResponse, outside the GenericResponse envelope.
     */
    @GET("browse")
    Call<SearchBaseResponse> searchArticles(@Query("q") String q,
                                            @Query("dateboost") String dateboost,
                                            @Query("sort") String sort,
                                            @Query("qf") String qf,
                                            @Query("pf") String pf,
                                            @Query("stopwords") String stopwords,
                                            @Query("lowercaseOperators") String lowercaseOperators,
                                            @Query("wt") String wt,
                                            @Query("fq") String fq);

    //sign up for social
    @POST("signup")
    Call<GenericResponse<UserProfile>> signUpSocial(@Body SignUpRequestForSocial body);

}
