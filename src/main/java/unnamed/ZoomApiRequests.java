/*
 * Wraps each backend endpoint in one asynchronous method: the method gets a Retrofit Call from one
 * of four services reached through ZoomApplication (Solr, ZoomTv, legacy ZoomTv and CMS), enqueues
 * it, and maps the outcome onto a RequestCallback. A 2xx response goes to onSuccess with the
 * parsed body. Any other HTTP status goes to onError with response.body(). A transport or
 * conversion failure goes to onFailure with no arguments. The class keeps no state between calls,
 * so the methods can be called in any order and each call sends one new request.
 */
package unnamed;

import com.galrivik.zoom.Common.ZoomApplication;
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
import com.galrivik.zoom.model.GenericModel;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.HomeResponseModel;
import com.galrivik.zoom.model.InfoDescriptionResponse;
import com.galrivik.zoom.model.InfoTabResponse;
import com.galrivik.zoom.model.LikeModel;
import com.galrivik.zoom.model.ListicleResponseModel;
import com.galrivik.zoom.model.MovieRatingModel;
import com.galrivik.zoom.model.MovieResponse;
import com.galrivik.zoom.model.PageHit;
import com.galrivik.zoom.model.PhotoResponseModel;
import com.galrivik.zoom.model.PostCommentModel;
import com.galrivik.zoom.model.PostNotification;
import com.galrivik.zoom.model.ProfileSetting;
import com.galrivik.zoom.model.QuizCeleb;
import com.galrivik.zoom.model.QuizResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.ReminderModel;
import com.galrivik.zoom.model.ScheduleHeaderResponse;
import com.galrivik.zoom.model.ScheduleModel;
import com.galrivik.zoom.model.ScheduleResponse;
import com.galrivik.zoom.model.SearchBaseResponse;
import com.galrivik.zoom.model.SettingResponse;
import com.galrivik.zoom.model.ShowResponse;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.SubmitQuiz;
import com.galrivik.zoom.model.TagQuizBaseModel;
import com.galrivik.zoom.model.TrendingCelebResponse;
import com.galrivik.zoom.model.TurnMeOnModel;
import com.galrivik.zoom.model.TvDataModel;
import com.galrivik.zoom.model.UserModel;
import com.galrivik.zoom.model.UserRatingResponce;
import com.galrivik.zoom.model.VideoResponseModel;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The only field is a static name constant, so instances can be shared or created freely. Every
 * public method returns void and reports only through the callback it is given, usually some time
 * after the method has returned.
 */
public class ZoomApiRequests {

    private final static String TAG = ZoomApiRequests.class.getSimpleName();

    /**
     * This is the only method routed to the Solr service. The nine strings go to searchArticles in
     * the declared order, so paging values such as from and size must already be formatted as text
     * by the caller. The callback is a raw RequestCallback, so nothing at compile time ties it to
     * SearchBaseResponse, and success handlers must cast the body themselves.
     */
    public void search(final RequestCallback callback, String term, String action, String lang,
                       String region, String query, String filter, String from, String size, String sort) {
        Call<SearchBaseResponse> call = ZoomApplication.getSolrApi().getApiService()
                .searchArticles(term, action, lang, region, query, filter, from, size, sort);
        // If the service hands back a null Call, nothing is sent and none of the three callback
        // methods runs. A caller that waits for a result, for example to hide a spinner, gets no
        // signal in that case. The same guard appears in most methods below.
        if (call != null) {
            call.enqueue(new Callback<SearchBaseResponse>() {
                @Override
                public void onResponse(Call<SearchBaseResponse> call, Response<SearchBaseResponse> response) {
                    // isSuccessful is true only for HTTP status 200 through 299, so a 404 or a 500
                    // takes the else branch. A body that fails to parse never reaches this branch,
                    // because Retrofit reports it through onFailure.
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        // For a non-2xx status Retrofit keeps the payload in errorBody(), which is
                        // not read here, so response.body() is normally null. Every onError
                        // handler used with this class must therefore accept a null argument.
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<SearchBaseResponse> call, Throwable t) {
                    // The Throwable is dropped. Callers only learn that the request did not
                    // complete, and cannot tell a timeout from a parse error, a cancellation or a
                    // network outage.
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Sends to getArticleConsumption on the ZoomTv service, forwarding category, id, action, lang,
     * region, host and position in that order. getPhotos, getListicles, getVideos and getCelebs
     * use the same seven-argument order. getShows uses it with term and query added at the end.
     * Keep the orders matched when either side changes.
     */
    public void getArticles(final RequestCallback callback, String category, int id, String action, String lang,
                            String region, int host, int position) {
        Call<GenericResponse<ArticleResponseModel>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getArticleConsumption(category, id, action, lang, region, host, position);
        // A null Call skips the request silently, exactly as in search.
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<ArticleResponseModel>>() {
                @Override
                public void onResponse(Call<GenericResponse<ArticleResponseModel>> call, Response<GenericResponse<ArticleResponseModel>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<ArticleResponseModel>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * This is one of two methods, the other being getHome, that reach the legacy ZoomTv service
     * through getApi() and not getApiService(). The body type GenericResponse<CategoryResponse> is
     * the same as in getCategoryById, so one success handler can serve both endpoints.
     */
    public void getLegacyCategories(final RequestCallback callback, String action, String type) {
        Call<GenericResponse<CategoryResponse>> call = ZoomApplication.getZoomTvLegacyApi().getApi().getCategoryList(action, type);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<CategoryResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<CategoryResponse>> call, Response<GenericResponse<CategoryResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<CategoryResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * There is no null check here. If getCurrentWeekSchedule returns null, a NullPointerException
     * is thrown on the caller's thread instead of the request being skipped. On success the body
     * is a GenericResponse that wraps a List of ScheduleHeaderResponse, not a single object.
     */
    public void getScheduleHeaders(final RequestCallback callback, String date) {
        ZoomApplication.getZoomTvApi().getApiService().getCurrentWeekSchedule(date).enqueue(new Callback<GenericResponse<List<ScheduleHeaderResponse>>>() {
            @Override
            public void onResponse(Call<GenericResponse<List<ScheduleHeaderResponse>>> call,
                                   Response<GenericResponse<List<ScheduleHeaderResponse>>> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.body());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<List<ScheduleHeaderResponse>>> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Despite its method name, this calls getDailySchedule with action, menu and query. It yields
     * a ScheduleModel<ScheduleResponse> and not a GenericResponse, so success handlers must not
     * assume the common envelope. Like getScheduleHeaders, it enqueues without a null check.
     */
    public void getCategories(final RequestCallback callback, String action, String menu, String query) {
        ZoomApplication.getZoomTvApi().getApiService().getDailySchedule(action, menu, query).enqueue(new Callback<ScheduleModel<ScheduleResponse>>() {
            @Override
            public void onResponse(Call<ScheduleModel<ScheduleResponse>> call,
                                   Response<ScheduleModel<ScheduleResponse>> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.body());
                }
            }

            @Override
            public void onFailure(Call<ScheduleModel<ScheduleResponse>> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The parameters arrive as (id, type, lang) but are forwarded as (type, id, lang). All three
     * are Strings, so reordering either signature compiles cleanly and silently swaps the values.
     * This method also has no null check on the Call.
     */
    public void getInfoTab(final RequestCallback callback, String id, String type, String lang) {
        ZoomApplication.getZoomTvApi().getApiService().getInfoTabs(type, id, lang).enqueue(new Callback<GenericResponse<InfoTabResponse>>() {
            @Override
            public void onResponse(Call<GenericResponse<InfoTabResponse>> call,
                                   Response<GenericResponse<InfoTabResponse>> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.body());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse<InfoTabResponse>> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Unlike getInfoTab, id and type are forwarded here in the order they are declared. The
     * CategoryResponse-style envelope is GenericResponse<InfoDescriptionResponse>.
     */
    public void getInfoDescription(final RequestCallback callback, String id, String type) {
        Call<GenericResponse<InfoDescriptionResponse>> call = ZoomApplication.getZoomTvApi().getApiService().getInfoDescription(id, type);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<InfoDescriptionResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<InfoDescriptionResponse>> call, Response<GenericResponse<InfoDescriptionResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<InfoDescriptionResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Sends to getPhotoConsumption on the ZoomTv service, with the same seven-argument order as
     * getArticles. id, host and position are ints, while the remaining four values are strings.
     */
    public void getPhotos(final RequestCallback callback, String category, int id, String action, String lang,
                          String region, int host, int position) {
        Call<GenericResponse<PhotoResponseModel>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getPhotoConsumption(category, id, action, lang, region, host, position);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<PhotoResponseModel>>() {
                @Override
                public void onResponse(Call<GenericResponse<PhotoResponseModel>> call, Response<GenericResponse<PhotoResponseModel>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<PhotoResponseModel>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Sends to getListicleConsumption using the shared seven-argument order. On success the body
     * is GenericResponse<ListicleResponseModel>.
     */
    public void getListicles(final RequestCallback callback, String category, int id, String action, String lang,
                             String region, int host, int position) {
        Call<GenericResponse<ListicleResponseModel>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getListicleConsumption(category, id, action, lang, region, host, position);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<ListicleResponseModel>>() {
                @Override
                public void onResponse(Call<GenericResponse<ListicleResponseModel>> call,
                                       Response<GenericResponse<ListicleResponseModel>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<ListicleResponseModel>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Uses the shared seven-argument order with term and query appended after position, and sends
     * it to getShowDetails. Both added values are Strings, so their relative order matters just as
     * much as in getInfoTab.
     */
    public void getShows(final RequestCallback callback, String category, int id, String action, String lang,
                         String region, int host, int position, String term, String query) {
        Call<GenericResponse<ShowResponse>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getShowDetails(category, id, action, lang, region, host, position, term, query);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<ShowResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<ShowResponse>> call, Response<GenericResponse<ShowResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<ShowResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Sends to getTagRecommendations, forwarding all nine values in the declared order. This is
     * the first of four methods, with getRecommendedForYouPaged, getRecommendedForYouByTag and
     * getRecommendedForYouByRange, whose success body is GenericResponse<RecommendedForYou>, so a
     * single handler can parse all four.
     */
    public void getRecommendedForYou(final RequestCallback callback, String action, int range, int flag,
                                     String hostTag, String subHostTag, String itemTag, int length, int mediaType, int alternateHost) {
        Call<GenericResponse<RecommendedForYou>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getTagRecommendations(action, range, flag, hostTag, subHostTag, itemTag, length, mediaType, alternateHost);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<RecommendedForYou>>() {
                @Override
                public void onResponse(Call<GenericResponse<RecommendedForYou>> call,
                                       Response<GenericResponse<RecommendedForYou>> response) {
                    // The same three-way split as in search applies: a 2xx status goes to
                    // onSuccess, another status goes to onError with a normally null body, and a
                    // thrown error goes to onFailure.
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<RecommendedForYou>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Sends to getTagContent in the declared order. mediaType and mediaTypeId are both ints, so
     * swapping them compiles silently; keep them aligned with the service declaration.
     */
    public void getRecommendedForYouPaged(final RequestCallback callback, String action, int id, String category, String subHostTag, String itemTag, int length, int mediaType, String type, int mediaTypeId) {
        Call<GenericResponse<RecommendedForYou>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getTagContent(action, id, category, subHostTag, itemTag, length, mediaType, type, mediaTypeId);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<RecommendedForYou>>() {
                @Override
                public void onResponse(Call<GenericResponse<RecommendedForYou>> call,
                                       Response<GenericResponse<RecommendedForYou>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<RecommendedForYou>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Sends to searchContent. ids is a single String that is forwarded unchanged, so any joining
     * of several ids has to happen before this call. alternateHost, mediaType and mediaTypeId are
     * ints and are passed in the declared order.
     */
    public void getRecommendedForYouByTag(final RequestCallback callback, String action, String ids, String idType,
                                          int alternateHost, String category, int mediaType, int mediaTypeId) {
        Call<GenericResponse<RecommendedForYou>> call = ZoomApplication.getZoomTvApi().getApiService()
                .searchContent(action, ids, idType, alternateHost, category, mediaType, mediaTypeId);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<RecommendedForYou>>() {
                @Override
                public void onResponse(Call<GenericResponse<RecommendedForYou>> call,
                                       Response<GenericResponse<RecommendedForYou>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<RecommendedForYou>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * The body type is CategoryEventHeader<CategoryEventChild>, which is the same envelope that
     * getButtonHeaders uses with a different child type. It is not a GenericResponse.
     */
    public void getCategoryEvents(final RequestCallback callback, String action, String lang) {
        Call<CategoryEventHeader<CategoryEventChild>> call = ZoomApplication.getZoomTvApi().getApiService().getCategoryEvents(action, lang);
        if (call != null) {
            call.enqueue(new Callback<CategoryEventHeader<CategoryEventChild>>() {
                @Override
                public void onResponse(Call<CategoryEventHeader<CategoryEventChild>> call, Response<CategoryEventHeader<CategoryEventChild>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<CategoryEventHeader<CategoryEventChild>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /**
     * Sends category, id and action to getCategoryDetails in the order they are declared. The body
     * type matches getLegacyCategories, even though this method uses the current ZoomTv service.
     */
    public void getCategoryById(final RequestCallback callback, String category, int id, String action) {
        Call<GenericResponse<CategoryResponse>> call = ZoomApplication.getZoomTvApi().getApiService().getCategoryDetails(category, id, action);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<CategoryResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<CategoryResponse>> call, Response<GenericResponse<CategoryResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<CategoryResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    public void getBaseEvents(final RequestCallback callback, String moduleType, int headerId,
                              String action, String type, int parentId,
                              int childId, String termId) {
        // The signature ends with parentId, childId and termId, but getEvents receives termId
        // ahead of parentId and childId. Because the types differ (a String and two ints), a
        // mismatch here is caught at compile time. parentId and childId, however, can still be
        // swapped unnoticed.
        Call<GenericResponse<BaseEvent>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getEvents(moduleType, headerId, action, type, termId, parentId, childId);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<BaseEvent>>() {
                @Override
                public void onResponse(Call<GenericResponse<BaseEvent>> call, Response<GenericResponse<BaseEvent>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<BaseEvent>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Getting TV feed */
    public void getTvData(final RequestCallback<GenericResponse<TvDataModel>> callback, String action,
                          String lang, String region, int offset, int limit, String order) {
        // Unlike most methods here, the callback is typed with the body class, so onSuccess
        // receives a GenericResponse<TvDataModel> without a cast. offset and limit are ints and
        // are forwarded to getLiveTv together with order, after action, lang and region.
        Call<GenericResponse<TvDataModel>> call = ZoomApplication.getZoomTvApi().getApiService().getLiveTv(action, lang, region, offset, limit, order);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<TvDataModel>>() {
                @Override
                public void onResponse(Call<GenericResponse<TvDataModel>> call, Response<GenericResponse<TvDataModel>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<TvDataModel>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* TV Videos API Request */
    public void getVideos(final RequestCallback<GenericResponse<VideoResponseModel>> callback,
                          String category, int id, String action, String lang, String region, int host, int position) {
        // This callback is also typed, so handlers receive a GenericResponse<VideoResponseModel>
        // directly. The seven values follow the shared order used by getArticles and go to
        // getVideoConsumption.
        Call<GenericResponse<VideoResponseModel>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getVideoConsumption(category, id, action, lang, region, host, position);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<VideoResponseModel>>() {
                @Override
                public void onResponse(Call<GenericResponse<VideoResponseModel>> call, Response<GenericResponse<VideoResponseModel>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<VideoResponseModel>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Quiz */
    public void getQuizzes (final RequestCallback callback, String moduleType, int parentId, String action, String type,
                            String termId, int childId, int headerId) {
        // The values go to getQuiz in the declared order. That order differs from getBaseEvents
        // even though both methods take moduleType, headerId, parentId, childId and termId, so
        // copying a call from one method to the other reorders the arguments.
        Call<GenericResponse<QuizResponse>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getQuiz(moduleType, parentId, action, type, termId, childId, headerId);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<QuizResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<QuizResponse>> call, Response<GenericResponse<QuizResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<QuizResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Celeb API Request */
    public void getCelebs(final RequestCallback callback, String category, int id, String action, String lang, String region, int host, int position) {
        // Sends to getCeleb on the ZoomTv service with the shared seven-argument order. On success
        // the body is GenericResponse<CelebResponse>.
        Call<GenericResponse<CelebResponse>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getCeleb(category, id, action, lang, region, host, position);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<CelebResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<CelebResponse>> call, Response<GenericResponse<CelebResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<CelebResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    // Turn me on UI Request
    public void getTurnMeOn(final RequestCallback callback, String category, String lang, String region, String term, int id, int position) {
        // Sends category, lang, region, term, id and position to getTurnMeOnOptions in the
        // declared order. id and position are the only int parameters.
        Call<GenericResponse<TurnMeOnModel>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getTurnMeOnOptions(category, lang, region, term, id, position);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<TurnMeOnModel>>() {
                @Override
                public void onResponse(Call<GenericResponse<TurnMeOnModel>> call, Response<GenericResponse<TurnMeOnModel>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<TurnMeOnModel>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    public void getMovies (final RequestCallback callback, String moduleType, int host, String action, String type, String termId,
                           int id, int position) {
        // The values go to getMovie in the declared order. host comes second here, before action,
        // which differs from the consumption methods where it follows region.
        Call<GenericResponse<MovieResponse>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getMovie(moduleType, host, action, type, termId, id, position);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<MovieResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<MovieResponse>> call, Response<GenericResponse<MovieResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<MovieResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Fetch Comments */

    public void getComments (final RequestCallback callback, String action, int host,
                             String postId, int alternateHost, int position) {
        // postId is a String while host, alternateHost and position are ints. All five values go
        // to getComments in the declared order.
        Call<GenericResponse<Comments>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getComments(action, host, postId, alternateHost, position);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<Comments>>() {
                @Override
                public void onResponse(Call<GenericResponse<Comments>> call, Response<GenericResponse<Comments>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<Comments>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Submit feedback */
    public void submitFeedback (final RequestCallback callback, FeedBackModel model) {
        // This is the first of the write calls that go to the CMS service, where the model object
        // is passed whole. The raw GenericResponse gives onSuccess no typed payload, so handlers
        // usually just treat arrival as confirmation.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .sendFeedback(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Submit movie rating */
    public void submitMovieRating (final RequestCallback callback, MovieRatingModel model) {
        // Sends the MovieRatingModel through rateMovie on the CMS service. The result follows the
        // same raw GenericResponse pattern as submitFeedback.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .rateMovie(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Post comment */
    public void postComment (final RequestCallback callback, PostCommentModel model) {
        // Sends a PostCommentModel through the postComment call on the CMS service. Compare
        // submitComment, which uses a different model and a different service call.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .postComment(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Submit Comments */
    public void submitComment (final RequestCallback callback, CommentModel model) {
        // Although the method is named for comments, it sends a CommentModel through postQuestion
        // and not through postComment. The two methods therefore differ in both the model type and
        // the endpoint.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .postQuestion(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Record a page hit */
    public void sendPageHit (final RequestCallback callback, PageHit hit) {
        // Only hit.getId() reaches postHitCount, and the call goes to the ZoomTv service, not to
        // CMS. A null hit throws a NullPointerException before any request is built.
        Call<GenericResponse> call = ZoomApplication.getZoomTvApi().getApiService()
                .postHitCount(hit.getId());
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Follow/UnFollow celeb */
    public void followCeleb (final RequestCallback callback, FollowCeleb model) {
        // The success body is a GenericModel, not a GenericResponse. followCeleb, likeItem and
        // saveFavorite are the three methods with this body type, and their handlers must cast to
        // it.
        Call<GenericModel> call = ZoomApplication.getCmsApi().getApiService()
                .followCeleb(model);
        if (call != null) {
            call.enqueue(new Callback<GenericModel>() {
                @Override
                public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericModel> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Set reminder */
    public void setReminder (final RequestCallback callback, ReminderModel model) {
        // Sends the ReminderModel through setReminder on the CMS service, with the same null-Call
        // guard as the other write calls.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .setReminder(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Like/Unlike Item */
    public void likeItem (final RequestCallback callback, LikeModel model) {
        // Sends the LikeModel through postLike. As with followCeleb, the body that reaches
        // onSuccess is a GenericModel.
        Call<GenericModel> call = ZoomApplication.getCmsApi().getApiService()
                .postLike(model);
        if (call != null) {
            call.enqueue(new Callback<GenericModel>() {
                @Override
                public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericModel> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Add points */
    public void addPoints (final RequestCallback callback, AddPoints model) {
        // Sends the AddPoints model through the addPoints call on the CMS service, and returns a
        // raw GenericResponse.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .addPoints(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Save favorite */
    public void saveFavorite (final RequestCallback callback, FavoriteModel model) {
        // Sends the FavoriteModel through updateFavourite, which uses the British spelling. The
        // success body is a GenericModel.
        Call<GenericModel> call = ZoomApplication.getCmsApi().getApiService()
                .updateFavourite(model);
        if (call != null) {
            call.enqueue(new Callback<GenericModel>() {
                @Override
                public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericModel> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Fetch user rating */
    public void getUserRating (final RequestCallback callback, String moduleType, String action, int id, String type,
                               int parentId, int childId) {
        // The values go to getMovieRatings on the ZoomTv service in the declared order. id sits
        // between action and type.
        Call<GenericResponse<UserRatingResponce>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getMovieRatings(moduleType, action, id, type, parentId, childId);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<UserRatingResponce>>() {
                @Override
                public void onResponse(Call<GenericResponse<UserRatingResponce>> call, Response<GenericResponse<UserRatingResponce>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<UserRatingResponce>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Get Settings */
    public void getSettings (final RequestCallback callback, String action, String category, String type) {
        // Sends action, category and type to getSettings in the declared order. The body is
        // GenericResponse<SettingResponse>.
        Call<GenericResponse<SettingResponse>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getSettings(action, category, type);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<SettingResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<SettingResponse>> call, Response<GenericResponse<SettingResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<SettingResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Send Notification */
    public void sendNotification (final RequestCallback callback, PostNotification model) {
        // Sends the PostNotification model through updateUserSettings on the CMS service.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .updateUserSettings(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Update Notification */
    public void updateNotification (final RequestCallback callback, PostNotification model) {
        // This takes the same PostNotification type as sendNotification but sends it through
        // updateMasterSettings. The same object can therefore be passed to either method, and only
        // the chosen method decides which setting is changed.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .updateMasterSettings(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Save Profile Setting */
    public void saveProfileSetting (final RequestCallback callback, ProfileSetting model) {
        // Sends the ProfileSetting model through updateProfileSettings on the CMS service.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .updateProfileSettings(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Save user */
    public void saveUser (final RequestCallback callback, UserModel model) {
        // The UserModel is sent through the service's signOut call, and the raw GenericResponse is
        // handed to the callback.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .signOut(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Home */
    public void getHome(final RequestCallback callback,
                        String action, String category, String type, int id, int position) {
        // This is the second method, with getLegacyCategories, to use the legacy ZoomTv service
        // via getApi(). The values go to getHomeList in the declared order: action, category,
        // type, id and then position.
        Call<GenericResponse<HomeResponseModel>> call = ZoomApplication.getZoomTvLegacyApi().getApi()
                .getHomeList(action, category, type, id, position);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<HomeResponseModel>>() {
                @Override
                public void onResponse(Call<GenericResponse<HomeResponseModel>> call, Response<GenericResponse<HomeResponseModel>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<HomeResponseModel>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    /* Image upload api */

    public void uploadImage(final RequestCallback<ResponseBody> callback, String name,
                                String imagePath, File file) {
        // The extension is everything after the last dot in the whole path. For example,
        // "/sdcard/pics/me.jpg" gives "jpg". A path with no dot gives lastIndexOf -1, plus 1 makes
        // 0, so the whole path is used. A dot only in a folder name, as in "/a.b/file", gives
        // "b/file". A null file throws a NullPointerException before any request is sent.
        String extension = file.getPath().substring(file.getPath().lastIndexOf(".")+1);
        final RequestBody requestImganeFile = RequestBody.create(MediaType.parse("image/*"), imagePath);

        // Creating a RequestBody from a String with a text/plain type that names no charset
        // encodes it as UTF-8.
        RequestBody ext = RequestBody.create(MediaType.parse("text/plain"), extension);
        RequestBody nam = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody size = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(file.getTotalSpace()));
        // The type part is built from the derived extension. For example, "jpg" becomes
        // "image/jpg", with no mapping to a standard MIME name.
        RequestBody t = RequestBody.create(MediaType.parse("text/plain"), "image/" + extension);

        // The five parts go to uploadProfilePic in this order: name, image, extension, size and
        // type. There is no null check on the Call. The callback is typed to ResponseBody, so
        // onSuccess receives the raw OkHttp body, which the handler should read or close.
        ZoomApplication.getCmsApi().getApiService().uploadProfilePic(nam, requestImganeFile, ext, size, t)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onFailure();
                    }
                });
    }

    /* Fetch Status */
    public void fetchStatus(final RequestCallback callback,
                            String module, String type) {
        // Sends module and type to getHomeSimple on the ZoomTv service. The body is a raw
        // GenericResponse with no typed payload.
        Call<GenericResponse> call = ZoomApplication.getZoomTvApi().getApiService().getHomeSimple(module, type);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    // Device Registration
    public void registerDevice(final RequestCallback<GenericResponse> callback, DeviceInfo Info) {
        // The callback is typed with GenericResponse. The Call is enqueued without a null check,
        // so a null from registerDevice throws a NullPointerException instead of being skipped.
        ZoomApplication.getCmsApi().getApiService().registerDevice(Info). enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response.body());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    // Quiz Submit
    public void submitQuiz (final RequestCallback callback, SubmitQuiz model) {
        // Sends the SubmitQuiz model through submitQuiz on the CMS service. This is the write-side
        // counterpart to the quiz reads on the ZoomTv service.
        Call<GenericResponse> call = ZoomApplication.getCmsApi().getApiService()
                .submitQuiz(model);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    // Fetch app config
    public void getAppConfig (final RequestCallback callback, String action) {
        // Passes only action to getAppConfig. On success the body is GenericResponse<AppConfig>.
        Call<GenericResponse<AppConfig>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getAppConfig(action);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<AppConfig>>() {
                @Override
                public void onResponse(Call<GenericResponse<AppConfig>> call, Response<GenericResponse<AppConfig>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<AppConfig>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    public void getAdsConfig (final RequestCallback callback) {
        // This is the only method that takes nothing but the callback. Its body is
        // AdsConfigResponse, which is not wrapped in GenericResponse.
        Call<AdsConfigResponse> call = ZoomApplication.getZoomTvApi().getApiService().getAdsConfig();
        if (call != null) {
            call.enqueue(new Callback<AdsConfigResponse>() {
                @Override
                public void onResponse(Call<AdsConfigResponse> call, Response<AdsConfigResponse> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<AdsConfigResponse> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    public void getRecommendedForYouByRange(final RequestCallback callback, String action, String category, int range, int length,
                                     String host, String host_id, String item) {
        // Sends to getHomeFeed in the declared order. Here host and host_id are Strings, while the
        // other recommendation methods pass host-like values as ints. Callers must therefore
        // convert them to text first.
        Call<GenericResponse<RecommendedForYou>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getHomeFeed(action, category, range, length, host, host_id, item);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<RecommendedForYou>>() {
                @Override
                public void onResponse(Call<GenericResponse<RecommendedForYou>> call,
                                       Response<GenericResponse<RecommendedForYou>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<RecommendedForYou>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    public void getSocial (final RequestCallback callback, String action, int host, int position,
                           int limit, int tab_position, String socialId) {
        // The values go to getSocialComments in the declared order: action, host, position, limit,
        // tab_position and socialId. socialId is the only String among the last five.
        Call<GenericResponse<Social>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getSocialComments(action, host, position, limit, tab_position, socialId);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<Social>>() {
                @Override
                public void onResponse(Call<GenericResponse<Social>> call,
                                       Response<GenericResponse<Social>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<Social>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    public void getQuizCelebs (final RequestCallback callback, String action, String category, String host,
                           String host_id, int range, int length, int flag) {
        // The values go to getCelebQuiz in the declared order. host and host_id are Strings here,
        // and range, length and flag are ints.
        Call<GenericResponse<QuizCeleb>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getCelebQuiz(action, category, host, host_id, range, length, flag);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<QuizCeleb>>() {
                @Override
                public void onResponse(Call<GenericResponse<QuizCeleb>> call,
                                       Response<GenericResponse<QuizCeleb>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<QuizCeleb>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    public void getTagQuizzes(final RequestCallback callback, String action, int range, String category,
                              String host, int length, int flag, String type) {
        // The values go to getTagQuizzes in the declared order. On success the body is
        // GenericResponse<TagQuizBaseModel>.
        Call<GenericResponse<TagQuizBaseModel>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getTagQuizzes(action, range, category, host, length, flag, type);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<TagQuizBaseModel>>() {
                @Override
                public void onResponse(Call<GenericResponse<TagQuizBaseModel>> call, Response<GenericResponse<TagQuizBaseModel>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<TagQuizBaseModel>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

    public void getButtonHeaders (final RequestCallback callback, String action, String category, String type, String lang) {
        // Sends action, category, type and lang to getButtons. The body is
        // CategoryEventHeader<ButtonHeaderOptions>, the same envelope as getCategoryEvents.
        Call<CategoryEventHeader<ButtonHeaderOptions>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getButtons(action, category, type, lang);
        if (call != null) {
            call.enqueue(new Callback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onResponse(Call<CategoryEventHeader<ButtonHeaderOptions>> call, Response<CategoryEventHeader<ButtonHeaderOptions>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<CategoryEventHeader<ButtonHeaderOptions>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }


    //Trending Celebs API Request
    public void getTrendingCelebs(final RequestCallback callback, String action, String category, String type, int length, int id) {
        // Sends action, category, type, length and id to getTrendingCelebs in the declared order.
        // On success the body is GenericResponse<TrendingCelebResponse>.
        Call<GenericResponse<TrendingCelebResponse>> call = ZoomApplication.getZoomTvApi().getApiService()
                .getTrendingCelebs(action, category,type,length,id);
        if (call != null) {
            call.enqueue(new Callback<GenericResponse<TrendingCelebResponse>>() {
                @Override
                public void onResponse(Call<GenericResponse<TrendingCelebResponse>> call, Response<GenericResponse<TrendingCelebResponse>> response) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(response.body());
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse<TrendingCelebResponse>> call, Throwable t) {
                    callback.onFailure();
                }
            });
        }
    }

}
