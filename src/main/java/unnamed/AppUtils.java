/*
 * Static helpers with no state of their own, used across screens. They read colors and drawables
 * the right way for each API level and check login state through stored user ids. Section ids and
 * slugs become codes, type numbers and names, and showDetailFragment turns a type number into the
 * matching detail fragment. State changes travel between screens as local broadcasts in
 * send/register/unregister triples, where each register call needs a later unregister on the same
 * context. The rest covers card and banner sizes, recommendation list helpers and fade animations.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.MovieDetails.MovieDetailFragment;
import com.galrivik.zoom.View.Consumption.Quiz.LongQuizFragment;
import com.galrivik.zoom.View.Consumption.Quiz.QuizSurveyFragment;
import com.galrivik.zoom.View.Consumption.ShowDetails.ShowDetailsFragment;
import com.galrivik.zoom.View.Consumption.Video.VideoConsumptionFragment;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;
import com.galrivik.zoom.View.Consumption.listicle.ListicleFragment;
import com.galrivik.zoom.View.Consumption.photo.PhotoFragment;
import com.galrivik.zoom.View.event.EventConsumptionFragment;
import com.galrivik.zoom.View.livetv.TvFragment;
import com.galrivik.zoom.View.webViewMainHolder.WebFragment;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.PageHit;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * API 23 and up resolve the color against the context's theme; older devices use the
     * theme-less call.
     */
    @SuppressWarnings("deprecation")
    public static int getColorCompat(Context context, int colorId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getResources().getColor(colorId, context.getTheme())
                : context.getResources().getColor(colorId);
    }

    /**
     * Same split as getColorCompat, but the themed drawable lookup starts at API 21.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawableCompat(Context context, int drawableId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? context.getResources().getDrawable(drawableId, context.getTheme())
                : context.getResources().getDrawable(drawableId);
    }

    public static boolean isUserLoggedIn(Context context) {
        // A missing "userId" preference defaults to "-1", so a fresh install and an empty id both
        // count as logged out.
        String userId = PrefStore.getInstance(context).getString("userId", "-1");
        return !TextUtils.isEmpty(userId) && !userId.equals("-1");
    }

    /**
     * 100 gives "Live Event" and 102 gives "Past Event". Every other status, unknown values
     * included, falls through to "Upcoming Event".
     */
    public static String getEventStatusLabel(int status) {
        if (status == 100) {
            return "Live Event";
        } else if (status == 102) {
            return "Past Event";
        }
        return "Upcoming Event";
    }

    /**
     * Linear scan that matches the id against each item's view type and returns the first index
     * that matches. Returns -1 when none matches or the list is empty.
     */
    public static int findPositionById(ArrayList<MultiTypeAdapter.ItemType> itemTypeList, int id) {
        for(int i = 0; i < itemTypeList.size(); i++) {
            MultiTypeAdapter.ItemType itemType = itemTypeList.get(i);
            if (itemType.getViewType() == id) {
                return i;
            }
        }
        return -1;
    }

    public static void openWebPage(String url, Context context) {
        if (url != null) {
            String webpage = url;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                webpage = "http://" + url;
            }

            Bundle bundle = new Bundle();
            bundle.putString("weburl", webpage);
            WebFragment webFragment = new WebFragment();
            webFragment.setArguments(bundle);
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            FragmentNavigator.showFragment(
                    fragmentManager,
                    R.id.base_container,
                    webFragment,
                    WebFragment.class.getSimpleName()
            );
        }
    }

    /**
     * The code depends on the section id and on whether the call comes from "category_screen". For
     * example, 156 from the category screen gives "7" and from anywhere else "18". A null fromType
     * counts as not the category screen. Ids 218 and 160 ignore fromType, and unknown ids return
     * "".
     */
    public static String getSectionCode(int sectionId, String fromType) {
        String code = "";
        switch (sectionId) {
            case 156:
                code = TextUtils.equals(fromType, "category_screen")
                        ? "7" : "18";
                break;
            case 157:
                code = TextUtils.equals(fromType, "category_screen")
                        ? "8" : "16";
                break;
            case 89:
                code = TextUtils.equals(fromType, "category_screen")
                        ? "10" : "17";
                break;
            case 88:
                code = TextUtils.equals(fromType, "category_screen")
                        ? "9" : "19";
                break;
            case 141:
                code = TextUtils.equals(fromType, "category_screen")
                        ? "11" : "20";
                break;
            case 158:
                code = TextUtils.equals(fromType, "category_screen")
                        ? "12" : "21";
                break;
            case 218:
                code = "13";
                break;
            case 134:
                code = TextUtils.equals(fromType, "category_screen")
                        ? "14" : "22";
                break;
            case 160:
                code = "15";
                break;
        }
        return code;
    }

    // Maps a section slug to its section type; unknown slugs give 0
    public static int getSectionType(String section) {
        // Lowercasing lets "Video" and "VIDEO" match. A null section throws NullPointerException.
        // The negative results are the non-story types that showDetailFragment and getSectionName
        // switch on, and quiz and survey share -6.
        switch (section.toLowerCase()) {
            case "article":
                return 1;
            case "imagegallery":
                return 2;
            case "video":
                return 3;
            case "listicle":
                return 4;
            case "bollywood-hindi-movies":
                return -2;
            case "bollywood-events-parties":
                return -4;
            case "celebrities":
                return -3;
            case "tv-schedule":
                return -1;
            case "shows":
                return -5;
            case "quiz":
            case "survey":
                return -6;
            default:
                return 0;
        }
    }

    /**
     * Every fragment except TvFragment gets the same bundle of story id, category name and primary
     * tag. The sectionType values follow getSectionType, so getSectionType("video") gives 3 and
     * opens VideoConsumptionFragment. Types with no case, 0 included, leave the screen unchanged.
     * episodeId is used only by the show and quiz cases.
     */
    public static void showDetailFragment(FragmentManager fragmentManager, int containerId, int  sectionType, int episodeId, int storyId, String categoryName, String primaryTag) {

        Bundle bundle = new Bundle();
        bundle.putInt("story_id", storyId);
        bundle.putString("categoryname", categoryName);
        bundle.putString("primarytag", primaryTag);
        switch (sectionType) {
            case 1:
                ArticleFragment articleFragment = new ArticleFragment();
                articleFragment.setArguments(bundle);
                FragmentNavigator.showFragment(fragmentManager, containerId, articleFragment, ArticleFragment.FRAGMENT_TAG);
                break;
            case 2:
                PhotoFragment photoFragment = new PhotoFragment();
                photoFragment.setArguments(bundle);
                FragmentNavigator.showFragment(fragmentManager, containerId, photoFragment, PhotoFragment.TAG);
                break;
            case 3:
                VideoConsumptionFragment videoConsumptionFragment = new VideoConsumptionFragment();
                videoConsumptionFragment.setArguments(bundle);
                FragmentNavigator.showFragment(fragmentManager, containerId, videoConsumptionFragment, VideoConsumptionFragment.TAG);
                break;
            case 4:
                ListicleFragment listicleFragment = new ListicleFragment();
                listicleFragment.setArguments(bundle);
                FragmentNavigator.showFragment(fragmentManager, containerId, listicleFragment, ListicleFragment.TAG);
                break;
            case -2:
                MovieDetailFragment movieDetailFragment = new MovieDetailFragment();
                movieDetailFragment.setArguments(bundle);
                FragmentNavigator.showFragment(fragmentManager, containerId, movieDetailFragment, MovieDetailFragment.TAG);
                break;
            case -3:
                CelebrityFragment celebrityFragment = new CelebrityFragment();
                celebrityFragment.setArguments(bundle);
                FragmentNavigator.showFragment(fragmentManager, containerId, celebrityFragment, CelebrityFragment.TAG);
                break;
            case -4:
                EventConsumptionFragment eventConsumptionFragment = new EventConsumptionFragment();
                eventConsumptionFragment.setArguments(bundle);
                FragmentNavigator.showFragment(fragmentManager, containerId, eventConsumptionFragment, EventConsumptionFragment.FRAGMENT_TAG);
                break;
            case -1:
            case -5:
                // Types -1 and -5 both open ShowDetailsFragment, but only -5 passes an episode id
                // along.
                if (sectionType == -5) {
                    bundle.putInt("episode_id", episodeId);
                }
                ShowDetailsFragment showDetailsFragment = new ShowDetailsFragment();
                showDetailsFragment.setArguments(bundle);
                FragmentNavigator.showFragment(fragmentManager, containerId, showDetailsFragment, ShowDetailsFragment.TAG);
                break;
            case -6:
                // For quiz/survey cards the second id selects the quiz kind
                if (episodeId == 2) {
                    LongQuizFragment longQuizFragment = new LongQuizFragment();
                    longQuizFragment.setArguments(bundle);
                    FragmentNavigator.showFragment(fragmentManager, containerId, longQuizFragment, LongQuizFragment.TAG);
                } else if (episodeId == 3) {
                    QuizSurveyFragment quizSurveyFragment = new QuizSurveyFragment();
                    quizSurveyFragment.setArguments(bundle);
                    FragmentNavigator.showFragment(fragmentManager, containerId, quizSurveyFragment, QuizSurveyFragment.TAG);
                }
                // An episodeId other than 2 or 3 opens nothing for a quiz or survey card.
                break;
            case -10:
                // The live TV fragment gets no arguments at all.
                TvFragment tvFragment = new TvFragment();
                FragmentNavigator.showFragment(fragmentManager, containerId, tvFragment, TvFragment.TAG);
                break;
            default:
        }
    }

    /**
     * Labels mirror the type numbers of getSectionType. Types -5, -10 and any unknown type return
     * an empty string.
     */
    public static String getSectionName(int sectionType) {
        switch (sectionType) {
            case 1:
                return "Article";
            case 2:
                return "Photo";
            case 3:
                return "Video";
            case 4:
                return "Listicle";
            case -2:
                return "Movie";
            case -4:
                return "Event";
            case -3:
                return "Celeb";
            case -1:
                return "Shows";
            case -6:
                return "Quiz";
            default:
                return "";
        }
    }

    public static void trackPageHit(int id) {
        // The id goes out as a string, so 42 is sent as "42".
        PageHit pageHit = new PageHit();
        pageHit.setId(id+"");
        // All three callbacks are empty. The hit is sent and forgotten, and failures and errors
        // are dropped without notice.
        new ZoomApiRequests().sendPageHit(new RequestCallback() {

            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Object error) {
            }
        }, pageHit);
    }

    public static void sendDeleteVideoStatus(Context context, int storyId) {
        // Local broadcast, delivered only inside this app to receivers added by
        // registerDeleteVideoReceiver. Receivers read the story under "story_id".
        Intent intent = new Intent();
        intent.setAction("delete_video_status");
        intent.putExtra("story_id", storyId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerDeleteVideoReceiver(Context context, BroadcastReceiver receiver) {
        // A null context or receiver makes this do nothing, so the matching unregister call finds
        // nothing to remove.
        if (context!= null && receiver != null) {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("delete_video_status");
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, mIntentFilter);
        }
    }

    public static void unregisterDeleteVideoReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            // LocalBroadcastManager drops the receiver from every action it was registered for,
            // not only "delete_video_status".
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    public static void sendCountStatus(Context context, String commentCount, boolean rated, int position, String cardType, int storyId) {
        // The comment count travels as a string. Receivers must read each value by the extra key
        // it is stored under here.
        Intent intent = new Intent();
        intent.setAction("count_status");
        intent.putExtra("count_value", commentCount);
        intent.putExtra("is_selected", rated);
        intent.putExtra("story_id", position);
        intent.putExtra("card_type", cardType);
        intent.putExtra("call_to_action", storyId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerCountReceiver(Context context, BroadcastReceiver receiver) {
        if (context!= null && receiver != null) {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("count_status");
            // The filter also takes "Key_notification" broadcasts, which nothing in this class
            // sends. The receiver must tell the two actions apart by the intent's action.
            mIntentFilter.addAction("Key_notification");
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, mIntentFilter);
        }
    }

    public static void unregisterCountReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            // Removes the receiver from both actions registered by registerCountReceiver.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    public static void sendFavoriteStatus(Context context, boolean rated, int storyId) {
        // Carries the new favorite flag and the story id to receivers added through
        // registerFavoriteReceiver.
        Intent intent = new Intent();
        intent.setAction("favorite_status");
        intent.putExtra("is_selected", rated);
        intent.putExtra("story_id", storyId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerFavoriteReceiver(Context context, BroadcastReceiver receiver) {
        if (context!= null && receiver != null) {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("favorite_status");
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, mIntentFilter);
        }
    }

    public static void unregisterFavoriteReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            // Unregistering removes every registration of this receiver with the local manager.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it finds an Activity. It returns
     * null for a null context, or once the chain reaches a context that is not a wrapper and no
     * Activity has turned up.
     */
    public static Activity getActivity(Context context) {
        if (context == null)
        {
            return null;
        }
        else if (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            else
            {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }

    public static String getCurrentUserId() {
        String userId = UserProfile.getInstance().getUserId();
        // Empty or "-1" ids show as "Guest User". Any other id is returned unchanged.
        return (TextUtils.isEmpty(userId) || userId.equals("-1")) ? "Guest User" : userId;
    }

    public static float getCardWidth(Context context) {
        // Half the screen width, minus the 7dp dimension and the list padding, so two cards fit
        // side by side. For example, a screen width of 1080 with dimensions of 20 and 30 gives 540
        // - 50 = 490.
        return ((DeviceUtils.getScreenWidth(context) / 2) - (context.getResources().getDimensionPixelSize(R.dimen.dimen_7_dp) + context.getResources().getDimensionPixelSize(R.dimen.recyclerView_padding)));
    }
    public static float getCardHeight(Context context) {
        // A 16:9 card, so a width of 490 gives a height of 490 * 9 / 16 = 275.625.
        return (getCardWidth(context) * 9f) / 16f;
    }
    public static float getCardTallHeight(Context context) {
        // A tall 9:16 card, so a width of 490 gives a height of 490 * 16 / 9 ≈ 871.1.
        return (getCardWidth(context) * 16f) / 9f;
    }
    public static float getBannerHeight(Context context) {
        // A 16:9 banner across the full screen width, so a width of 1080 gives about 607.
        return (DeviceUtils.getScreenWidth(context) * 9) / 16;
    }

    public static String joinStoryIds(RecommendedForYou recommendedForYou) {
        // The result is comma-separated with no trailing comma: ids 5, 8 and 13 give "5,8,13". A
        // null argument or an empty list gives "".
        String storyIds = "";
        if(recommendedForYou != null){
            for(int i = 0; i<recommendedForYou.getResultItems().size(); i++){
                if(i<recommendedForYou.getResultItems().size() - 1)
                    storyIds = storyIds + recommendedForYou.getResultItems().get(i).getStoryId()+",";
                else
                    storyIds = storyIds + recommendedForYou.getResultItems().get(i).getStoryId();
            }
        }
        return storyIds;
    }

    public static void attachButtonHeaders (List<ButtonHeaderOptions> buttonHeaderOptionsList, ArrayList<RecommendedForYouResultItem> recommendedForYouItems) {
        // Every header is checked against every item. An item matching several headers keeps the
        // buttons of the last one, and the items are changed in place.
        for (ButtonHeaderOptions buttonHeaderOptions : buttonHeaderOptionsList) {
            for (RecommendedForYouResultItem recommendedForYouResultItem : recommendedForYouItems) {
                if (recommendedForYouResultItem.getStoryId() == buttonHeaderOptions.getId()) {
                    recommendedForYouResultItem.setButtonList(buttonHeaderOptions.getButtons());
                }
            }
        }
    }

    public static boolean isEmptyList(List<RecommendedForYouResultItem> recommendedForYouItems) {
        // Null and empty lists both count as empty.
        return (recommendedForYouItems  == null || recommendedForYouItems.size() <= 0);
    }

    public static boolean isIndexOutOfBounds( List<RecommendedForYouResultItem> recommendedForYouItems, int position) {
        boolean ruturnStatus;
        // Tests only the upper bound, so a negative position returns false. A null list throws
        // NullPointerException.
        ruturnStatus = (position >= recommendedForYouItems.size());
        return ruturnStatus;
    }

    public static void fadeOut(View view) {
        if (view != null) {
            // Fades from 0.8 alpha down to 0 over 600 ms. FillAfter keeps the view drawn
            // transparent at the end, but its visibility is not changed.
            AlphaAnimation alphaOutAniamtion = new AlphaAnimation(0.8F, 0.0F);
            alphaOutAniamtion.setDuration(600);
            alphaOutAniamtion.setFillAfter(true);
            view.startAnimation(alphaOutAniamtion);
        }
    }

    public static void fadeIn(View view) {
        if (view != null) {
            // Fades up to 0.8 alpha, not full opacity, and holds that level once the animation
            // ends.
            AlphaAnimation alphaInAnimation = new AlphaAnimation(0.0F, 0.8F);
            alphaInAnimation.setDuration(600);
            alphaInAnimation.setFillAfter(true);
            view.startAnimation(alphaInAnimation);
        }
    }
}
