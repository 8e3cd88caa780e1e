/*
 * Builds and maintains a scrolling feed of cards for the current user: a profile header, a buttons
 * row, followed celebs with their updates, a social card, favourites, recommendations, a tip of
 * the day, and ad cards placed between them. Loading runs as a chain of requests. The status
 * request leads to turn_me_on, which leads to buttons_info for the returned story ids, which leads
 * to the social request, and that request finally calls buildCards to replace the adapter. Later
 * pages for a section arrive through onChoice and onCount, five items at a given offset, and are
 * appended to that section's list and card. While the fragment is resumed, two local broadcast
 * receivers push favourite and count changes into the card showing the matching story id.
 */
package com.galrivik.zoom.View.Consumption.turnmeon;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.event.ViewMoreFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CelebParticipant;
import com.galrivik.zoom.model.CelebsFollowed;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.TurnMeOnModel;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdFeedItem;
import unnamed.AlertHelper;
import unnamed.AppConfigManager;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.AnalyticsManager;
import unnamed.BackButtonListener;
import unnamed.BackListener;
import unnamed.ChoiceListener;
import unnamed.CountListener;
import unnamed.DialogUtils;
import unnamed.FollowListener;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.HomeFeedAdapter;
import unnamed.ItemClickListener;
import unnamed.LogUtils;
import unnamed.MultiTypeAdapter.ItemType;
import unnamed.NetworkUtils;
import unnamed.ParticipantClickListener;
import unnamed.ActionListener;
import unnamed.PrefStore;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.RequestCallback;
import unnamed.ProgressListener;
import unnamed.TextListener;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

/**
 * Implements many listener interfaces so that the toolbar, the cards and the adapter all call back
 * into this single object; each card builder below passes this as several of its listeners.
 */
public class TurnMeOnFragment extends Fragment implements View.OnClickListener, BackButtonListener, ToggleListener, ItemClickListener, RecommendedListener, FollowListener, ChoiceListener,
		ParticipantClickListener, CountListener, TextListener, BackListener {
	public static final String TAG = TurnMeOnFragment.class.getSimpleName();
	/**
	 * Set in onAttach from the host context, which must implement ActionListener or attaching
	 * throws; handed to the toolbar and cleared in onDestroy and onDetach.
	 */
	private ActionListener popCornListener;
	/**
	 * Optional: stays null when the host does not implement ProgressListener, and the toolbar then
	 * receives null.
	 */
	private ProgressListener searchListener;
	private BaseToolbar toolbar;
	private RecyclerView recyclerView;
	private HomeFeedAdapter adapter;
	/**
	 * Backing list of the adapter, replaced by every buildCards call. Code that changes a card
	 * later finds it by view type (8 celeb card, 12 recommended card, 14 favourites card), which
	 * the casts elsewhere in this class rely on.
	 */
	private ArrayList<ItemType> cardItems;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecommendedCardItem recommendedCard;
	/**
	 * Offset of the last page requested for each section. Swipe refresh resets all three to 0.
	 * recommendedOffset is also sent by loadTurnMeOnData, so a reload that does not reset it asks
	 * for recommended items from that offset.
	 */
	private int recommendedOffset = 0;
	private int favouriteOffset = 0;
	private int celebOffset = 0;
	private RelativeLayout networkErrorLayout;
	private LinearLayout networkErrorButton;
	/**
	 * Kept as fields so the broadcast handlers can change a card in place and then ask the adapter
	 * to redraw it.
	 */
	private HomeFeedAdapter.RecommendedItem favouriteCard;
	private HomeFeedAdapter.CelebFollowItem celebCard;
	private HomeFeedAdapter.SocialItem profileCard;
	private HomeFeedAdapter.ProfileHeaderItem profilePicCard;
	private HomeFeedAdapter.CategoryBottomItem buttonsCard;
	private TurnMeOnModel turnMeOnModel;
	/**
	 * Accumulated result items per section: the first page from buildCards, plus every page
	 * appended later. onItemClick indexes these lists by the position a card reports, so they must
	 * grow in step with what the cards page through.
	 */
	private List<RecommendedForYouResultItem> recommendedItems;
	private ArrayList<RecommendedForYouResultItem> favouriteItems;
	private ArrayList<RecommendedForYouResultItem> celebUpdateItems;
	private Social social;
	private Handler handler = new Handler();
	/**
	 * Accumulated followed celebs; onParticipantClick indexes into it.
	 */
	private ArrayList<CelebParticipant> followedCelebList;
	/**
	 * Set to false only by appendRecommended when a recommended page comes back empty; onChoice
	 * then stops asking for more recommended items.
	 */
	private boolean hasMoreRecommended = true;
	/**
	 * Becomes true once a build has added a favourites card. From then on every build passes true
	 * to addRecommendedCard, which marks the recommended card as expanded.
	 */
	private boolean favouriteCardAdded = false;

	/**
	 * Handles "favorite_status": it sets the buttons card's liked flag, redraws it, and then tries
	 * both the recommended card and the celeb updates card, each of which acts only if its current
	 * story id matches.
	 */
	private BroadcastReceiver favouriteStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("favorite_status".equals(action)) {
				if (intent.getExtras() != null) {

					// A missing story_id reads as 0 and is compared like any other id.
					int storyId = intent.getIntExtra("story_id", 0);
					boolean status = intent.getBooleanExtra("is_selected", false);

					// Before the first buildCards the adapter is null, so any broadcast that
					// arrives earlier is dropped.
					if (adapter != null) {
						if (buttonsCard != null) {
							buttonsCard.setLiked(status);
							buttonsCard.setPending(true);
						}
						// Position 1 is the buttons card, because buildCards always adds the
						// profile card and then the buttons card first.
						adapter.notifyItemChanged(1);
						updateRecommendedStatus(status, storyId);
						updateFavouriteStatus(storyId, status);
					}
				}
			}
		}
	};

	/**
	 * Works on the celeb updates card, not the favourites card. It reads the adapter's current
	 * celeb page position, takes the item at that index in celebUpdateItems, and changes the card
	 * only if that item's story id matches and it has a button with id 5. Only the item currently
	 * shown is checked.
	 */
	private void updateFavouriteStatus(int storyId, boolean status) {
		if (adapter != null) {
			int celebUpdateIndex = adapter.getCelebFollowPosition();
			// A negative position, an empty list, or a position past the end of the list all
			// return without changing anything.
			if (celebUpdateIndex > -1) {
				if (AppUtils.isEmptyList(celebUpdateItems)) {
					return;
				} else {
					if (AppUtils.isIndexOutOfBounds(celebUpdateItems, celebUpdateIndex)) {
						return;
					}
				}
			} else {
				return;
			}
			int cardStoryId = celebUpdateItems.get(celebUpdateIndex).getStoryId();
			if (storyId == cardStoryId) {
				List<ButtonOptions> buttons = celebUpdateItems.get(celebUpdateIndex).getButtonList();
				// Each button with id 5 repeats the same update and redraw; with one such button
				// this gives a single refresh.
				for (int i = 0; i < celebUpdateItems.get(celebUpdateIndex).getButtonList().size(); i++) {
					if (buttons.get(i).getButtonId() == 5) {
						if (celebCard != null) {
							celebCard.setButtonId(5);
							celebCard.setRemoveItem(true);
							celebCard.setSelected(status);
							// Passes whether this fragment sits below the top of the fragment
							// stack, as computed by isTurnMeOnOnTop.
							celebCard.setNotifyAdapter(isTurnMeOnOnTop());
							celebCard.setStoryId(cardStoryId);
						}

						// The pager is disabled before the redraw. refreshCard enables it again
						// when an onText callback arrives for "recommended".
						adapter.setPagerEnabled(false);
						if (cardItems != null) {
							// 8 is the view type that the celeb card uses elsewhere in this class.
							adapter.notifyItemChanged(AppUtils.findPositionById(cardItems, 8));
						}
					}
				}
			}
		}

	}

	/**
	 * Returns true only when a TurnMeOnFragment is in the shared FragmentStack at an index below
	 * the top, so that some other screen sits above it. Example: with stack size 3 and this
	 * fragment at index 1, the result is true. With it only at index 2 (the top), the result is
	 * false. With size 1, the result is false without scanning.
	 */
	private boolean isTurnMeOnOnTop() {
		FragmentStack fragmentStack = FragmentStack.getInstance();
		boolean fragmentFound = false;
		if (fragmentStack.size() > 1) {
			// The scan runs downward from the top and stops at the first match below the top; a
			// match at the top index is passed over.
			for (int i = fragmentStack.size() - 1; i >= 0; i--) {
				if (fragmentStack.getFragment(i) instanceof TurnMeOnFragment) {
					if (i != fragmentStack.size() - 1) {
						fragmentFound = true;
						break;
					}
				}
			}
		}
		return fragmentFound;
	}

	/**
	 * Mirrors updateFavouriteStatus for the recommended card. It uses the adapter's pager position
	 * into recommendedItems, marks a pending selection for button 5, and redraws the card of view
	 * type 12.
	 */
	private void updateRecommendedStatus(boolean status, int storyId) {
		if (adapter != null) {
			int recommendedIndex = adapter.getPagerPosition();
			if (recommendedIndex > -1) {
				if (AppUtils.isEmptyList(recommendedItems)) {
					return;
				} else {
					if (AppUtils.isIndexOutOfBounds(recommendedItems, recommendedIndex)) {
						return;
					}
				}
			} else {
				return;
			}
			int cardStoryId = recommendedItems.get(recommendedIndex).getStoryId();
			if (storyId == cardStoryId) {
				List<ButtonOptions> buttons = recommendedItems.get(recommendedIndex).getButtonList();
				for (int i = 0; i < recommendedItems.get(recommendedIndex).getButtonList().size(); i++) {
					if (buttons.get(i).getButtonId() == 5) {
						if (recommendedCard != null) {
							recommendedCard.setButtonId(5);
							recommendedCard.setFiveSelectPending(true);
							recommendedCard.setSelected(status);
							recommendedCard.setNotifyOnChange(isTurnMeOnOnTop());
							recommendedCard.setStoryId(cardStoryId);
						}

						adapter.setPagerEnabled(false);
						if (cardItems != null) {
							adapter.notifyItemChanged(AppUtils.findPositionById(cardItems, 12));
						}
					}
				}
			}

		}
	}

	/**
	 * Routes "count_status" by card_type. "recommended", "Favorite" and "Follow" each go to a
	 * single updater. Any other value, including a missing one, goes to all three, and each of
	 * them acts only when its current story id matches. "Key_notification" refreshes the toolbar
	 * badge.
	 */
	private BroadcastReceiver countStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("count_status".equals(action)) {
				if (intent.getExtras() != null) {
					String cardType = intent.getStringExtra("card_type");
					int storyId = intent.getIntExtra("story_id", 0);
					int buttonId = intent.getIntExtra("call_to_action", -1);
					boolean status = intent.getBooleanExtra("is_selected", false);
					// The count arrives as a string and is passed on unchanged for the card to
					// display.
					String count = intent.getStringExtra("count_value");
					if (TextUtils.equals(cardType, "recommended")) {
						updateRecommendedCount(count, status, storyId, buttonId);
					} else if (TextUtils.equals(cardType, "Favorite")) {
						updateFavouriteCount(count, status, storyId, buttonId);
					} else if (TextUtils.equals(cardType, "Follow")) {
						updateFollowStatus(storyId, count, status, buttonId);
					} else {
						updateRecommendedCount(count, status, storyId, buttonId);
						updateFavouriteCount(count, status, storyId, buttonId);
						updateFollowStatus(storyId, count, status, buttonId);
					}
				}
			} else if ("Key_notification".equals(action)) {
				if (toolbar != null) {
					// loadNotifications sends this action after it resets the stored notification
					// count to 0.
					toolbar.updatePopcornBadge((BaseActivity) getActivity());
				}
			}
		}
	};

	/**
	 * Like updateFavouriteStatus, this targets the celeb updates card. Here the matching button is
	 * the one whose id equals the broadcast's call_to_action, and the card also receives the new
	 * count.
	 */
	private void updateFollowStatus(int storyId, String count, boolean status, int buttonId) {
		if (adapter != null) {
			int celebUpdateIndex = adapter.getCelebFollowPosition();
			if (celebUpdateIndex > -1) {
				if (AppUtils.isEmptyList(celebUpdateItems)) {
					return;
				} else {
					if (AppUtils.isIndexOutOfBounds(celebUpdateItems, celebUpdateIndex)) {
						return;
					} else {
						if (celebUpdateIndex < celebUpdateItems.size()) {

						} else {
							return;
						}
					}
				}
			} else {
				return;
			}
			int cardStoryId = celebUpdateItems.get(celebUpdateIndex).getStoryId();
			if (storyId == cardStoryId) {
				List<ButtonOptions> buttons = celebUpdateItems.get(celebUpdateIndex).getButtonList();
				for (int i = 0; i < celebUpdateItems.get(celebUpdateIndex).getButtonList().size(); i++) {
					if (buttons.get(i).getButtonId() == buttonId) {
						if (celebCard != null) {
							celebCard.setButtonId(buttonId);
							celebCard.setNotifyAdapter(isTurnMeOnOnTop());
							celebCard.setCount(count);
							celebCard.setSelected(status);
							celebCard.setStoryId(cardStoryId);
						}

						adapter.setPagerEnabled(false);
						if (cardItems != null) {
							adapter.notifyItemChanged(AppUtils.findPositionById(cardItems, 8));
						}
					}
				}
			}
		}
	}

	/**
	 * Targets the favourites card through the adapter's favourites position. When favourites were
	 * absent at build time, favouriteItems is empty and the method returns before it touches
	 * favouriteCard.
	 */
	private void updateFavouriteCount(String count, boolean status, int storyId, int buttonId) {
		if (adapter != null) {
			int favouriteIndex = adapter.getFavoritesPosition();
			if (favouriteIndex > -1) {
				if (AppUtils.isEmptyList(favouriteItems)) {
					return;
				} else {
					if (AppUtils.isIndexOutOfBounds(favouriteItems, favouriteIndex)) {
						return;
					}
				}
			} else {
				return;
			}
			int cardStoryId = favouriteItems.get(favouriteIndex).getStoryId();
			if (storyId == cardStoryId) {
				List<ButtonOptions> buttons = favouriteItems.get(favouriteIndex).getButtonList();
				for (int i = 0; i < favouriteItems.get(favouriteIndex).getButtonList().size(); i++) {
					if (buttons.get(i).getButtonId() == buttonId) {
						// The broadcast button id is stored through setButtonIndex, as the card
						// expects.
						favouriteCard.setButtonIndex(buttonId);
						favouriteCard.setNotifyAdapter(isTurnMeOnOnTop());
						favouriteCard.setCount(count);
						favouriteCard.setSelected(status);
						favouriteCard.setStoryId(cardStoryId);
						adapter.setPagerEnabled(false);
						adapter.notifyItemChanged(AppUtils.findPositionById(cardItems, 14));
					}
				}
			}
		}
	}

	/**
	 * Looks for a button with id 0 on the current recommended item rather than the broadcast's id.
	 * When it finds one, it stores the broadcast's button id and passes the count as the pending
	 * action.
	 */
	private void updateRecommendedCount(String count, boolean status, int storyId, int buttonId) {
		if (adapter != null) {
			int recommendedIndex = adapter.getPagerPosition();
			if (recommendedIndex > -1) {
				if (AppUtils.isEmptyList(recommendedItems)) {
					return;
				} else {
					if (AppUtils.isIndexOutOfBounds(recommendedItems, recommendedIndex)) {
						return;
					}
				}
			} else {
				return;
			}
			int cardStoryId = recommendedItems.get(recommendedIndex).getStoryId();
			if (storyId == cardStoryId) {
				List<ButtonOptions> buttons = recommendedItems.get(recommendedIndex).getButtonList();
				for (int i = 0; i < recommendedItems.get(recommendedIndex).getButtonList().size(); i++) {
					if (buttons.get(i).getButtonId() == 0) {
						if (recommendedCard != null) {
							recommendedCard.setButtonId(buttonId);
							recommendedCard.setPendingAction(count);
							recommendedCard.setSelected(status);
							recommendedCard.setStoryId(cardStoryId);
							recommendedCard.setNotifyOnChange(isTurnMeOnOnTop());
						}

						adapter.setPagerEnabled(false);
						adapter.notifyItemChanged(AppUtils.findPositionById(cardItems, 12));
					}
				}
			}
		}
	}

	/**
	 * Fragments need a public no-argument constructor so that the framework can recreate them.
	 */
	public TurnMeOnFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_turnmeon, container, false);
	}

	/**
	 * setupViews and setupToolbar run before loadNotificationCount, so the error layout and the
	 * toolbar exist before any request can fail or succeed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AnalyticsManager.getInstance().trackEvent("Popcorn", "Turn On", AppUtils
				.getCurrentUserId());
		setupViews();
		setupToolbar();
		loadNotificationCount();
		// Builds the screen name "Channel:" + ":" + "Turn On", giving "Channel::Turn On".
		AnalyticsManager.getInstance().trackScreen("Channel:".concat(":").concat("Turn On"));
	}

	/**
	 * Connects the toolbar to the listeners collected in onAttach and to this fragment's back
	 * handling.
	 */
	private void setupToolbar() {
		if (isAdded()) {
			toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
			toolbar.showTitle(TextSpacer.insertSpaces(getString(R.string.turn_me_on)), R.drawable.back);
			toolbar.setBackButtonClickListener(this);
			toolbar.setPopCornButtonClickListener(popCornListener);
			toolbar.setSearchButtonClickListener(searchListener);
			toolbar.updatePopcornBadge((BaseActivity) getActivity());
			toolbar.setCategorColor(AppUtils.getColorCompat(getContext(), R.color.indigo));
		}
	}

	/**
	 * Calls the host's sendDeviceInfo. It requires the host activity to be a
	 * LandingScreenActivity, or the cast fails.
	 */
	private void showProgress() {
		if (getActivity() != null) {
			((LandingScreenActivity) getActivity()).sendDeviceInfo();
		}

	}

	/**
	 * Calls the host's fetchNotificationCount, with the same host requirement as showProgress. It
	 * runs at the end of most request paths.
	 */
	private void hideProgress() {
		if (getActivity() != null) {
			((LandingScreenActivity) getActivity()).fetchNotificationCount();
		}
	}

	/**
	 * When offline, it shows the error layout and sends no request; the retry button then starts
	 * from loadTurnMeOnData.
	 */
	private void loadNotificationCount() {
		if (getActivity() != null) {
			if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
				loadNotifications();
			} else {
				showNetworkError();
			}
		}
	}

	private void loadNotifications() {
		if (isAdded()) {
			String userId = UserProfile.getInstance().getUserId();
			// With an empty user id nothing is requested and no error is shown, so the feed stays
			// empty.
			if (!TextUtils.isEmpty(userId)) {
				showProgress();
				ZoomApiRequests request = new ZoomApiRequests();
				request.fetchStatus(new RequestCallback() {
					@Override
					public void onFailure() {
						hideProgress();
						showNetworkError();
					}

					@Override
					public void onSuccess(Object data) {
						handleSuccess((GenericResponse<Notification>) data);
					}

					@Override
					public void onError(Object error) {
						handleError((GenericResponse<Notification>) error);
					}

					public void handleSuccess(GenericResponse<Notification> response) {
						if (response != null) {
							// The stored notification count is reset to 0 and "Key_notification"
							// is broadcast, so countStatusReceiver updates the badge. A null
							// response ends the chain here without building cards.
							PrefStore.getInstance(getActivity()).putInt("Key_notification", 0);
							Intent intent = new Intent("Key_notification");
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
							loadTurnMeOnData();
						}
					}

					public void handleError(GenericResponse<Notification> error) {
						hideProgress();
						showNetworkError();
					}
				}, "notification", userId);
			}
		}
	}

	/**
	 * Removing the item animator makes notifyItemChanged redraw a card without a change animation.
	 */
	private void setupViews() {
		if (getActivity() != null && isAdded()) {
			recyclerView = (RecyclerView) getView().findViewById(R.id.layout_recycler);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
			networkErrorLayout.setVisibility(View.GONE);
			recyclerView.setItemAnimator(null);
			recyclerView.setHasFixedSize(true);
			networkErrorButton = (LinearLayout) networkErrorLayout.findViewById(R.id.network_error_layout);
			networkErrorButton.setOnClickListener(this);
			swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
			setupSwipeRefresh();
		}
	}

	private void setupSwipeRefresh() {
		swipeRefreshLayout.setColorSchemeResources(R.color.submit_btn, R.color.white, R.color.submit_btn);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// All three offsets go back to 0 so that the reload starts every section at its
				// first page. The spinner is stopped by stopRefresh inside buildCards.
				swipeRefreshLayout.setRefreshing(true);
				recommendedOffset = 0;
				favouriteOffset = 0;
				celebOffset = 0;
				loadTurnMeOnData();
			}
		});
	}

	/**
	 * Throws when the host does not implement ActionListener. ProgressListener is taken only when
	 * the host offers it.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ActionListener) {
			popCornListener = (ActionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement mPopCornButtonClickListener");
		}
		if (context instanceof ProgressListener) {
			searchListener = (ProgressListener) context;
		}
	}

	/**
	 * Requests all six sections in one call, with a page size of 5 and recommended items starting
	 * at recommendedOffset. On success the model is replaced and the chain continues in
	 * loadButtonsInfo.
	 */
	private void loadTurnMeOnData() {
		if (getActivity() != null && isAdded()) {
			ZoomApiRequests requests = new ZoomApiRequests();
			requests.getTurnMeOn(new RequestCallback() {
				@Override
				public void onFailure() {
					if (isAdded()) {
						hideProgress();
						showNetworkError();
					}
				}

				@Override
				public void onSuccess(Object data) {
					handleSuccess((GenericResponse<TurnMeOnModel>) data);
				}

				@Override
				public void onError(Object error) {
					handleError((GenericResponse<TurnMeOnModel>) error);
				}

				public void handleSuccess(GenericResponse<TurnMeOnModel> response) {
					hideNetworkError();
					turnMeOnModel = response.getResponse();
					if (turnMeOnModel != null) {
						// The user name is saved in preferences and in UserProfile before the next
						// step; user details are read here without a null check.
						PrefStore.getInstance(getActivity()).putString("username", turnMeOnModel.getUserDetails().getUserName());
						UserProfile.getInstance().setUserName(turnMeOnModel.getUserDetails().getUserName());
						loadButtonsInfo();
					}
					// Runs right after loadButtonsInfo starts its request, not after that request
					// completes.
					hideProgress();
				}

				public void handleError(GenericResponse<TurnMeOnModel> error) {
					if (isAdded()) {
						hideProgress();
						showNetworkError();
					}
				}
			}, "turn_me_on", UserProfile.getInstance().getUserId(), "mobile", "userDetails,followedCelebs,celebUpdates,favourites,recommended,tipOfTheDay",
					recommendedOffset, 5);
		}
	}

	/**
	 * Attaches the button header options to the items of the recommended, celeb updates and
	 * favourites sections, for each section the model contains. It reads turnMeOnModel, so it must
	 * run after a successful turn_me_on load.
	 */
	private void mergeButtonHeaders(List<ButtonHeaderOptions> buttonHeaderOptions) {

		if (buttonHeaderOptions != null) {

			ArrayList<RecommendedForYouResultItem> resultItems = turnMeOnModel.getRecommendedForYou() != null ? turnMeOnModel.getRecommendedForYou().getResultItems() : null;

			if (resultItems != null) {
				AppUtils.attachButtonHeaders(buttonHeaderOptions, resultItems);
			}

			if (turnMeOnModel.getCelebUpdates() != null && turnMeOnModel.getCelebUpdates().getResultItems() != null) {
				AppUtils.attachButtonHeaders(buttonHeaderOptions, turnMeOnModel.getCelebUpdates().getResultItems());
			}

			if (turnMeOnModel.getFavourites() != null && turnMeOnModel.getFavourites().getResultItems() != null) {
				AppUtils.attachButtonHeaders(buttonHeaderOptions, turnMeOnModel.getFavourites().getResultItems());
			}
		}
	}

	/**
	 * Builds one comma-separated id list in the order favourites, recommended, celeb updates, with
	 * commas only between non-empty parts. Example: if the three joins give A, B and C, storyIds
	 * is "A,B,C"; with no favourites, it is "B,C". With all three empty, the request is sent with
	 * an empty string.
	 */
	private void loadButtonsInfo() {

		if (getActivity() != null && isAdded()) {
			ZoomApiRequests request = new ZoomApiRequests();
			String storyIds = "";

			if (turnMeOnModel != null) {

				if (turnMeOnModel.getFavourites() != null && turnMeOnModel.getFavourites().getResultItems() != null && turnMeOnModel.getFavourites()
						.getResultItems().size() > 0) {
					storyIds = storyIds.concat(AppUtils.joinStoryIds(turnMeOnModel.getFavourites()));
				}

				if (turnMeOnModel.getRecommendedForYou() != null && turnMeOnModel.getRecommendedForYou().getResultItems() != null && turnMeOnModel
						.getRecommendedForYou().getResultItems().size() > 0) {
					if (TextUtils.isEmpty(storyIds)) {
						storyIds = storyIds.concat(AppUtils.joinStoryIds(turnMeOnModel.getRecommendedForYou()));
					} else {
						storyIds = storyIds.concat(",").concat(AppUtils.joinStoryIds(turnMeOnModel.getRecommendedForYou()));
					}
				}

				if (turnMeOnModel.getCelebUpdates() != null && turnMeOnModel.getCelebUpdates().getResultItems() != null && turnMeOnModel.getCelebUpdates
						().getResultItems().size() > 0) {

					if (TextUtils.isEmpty(storyIds)) {
						storyIds = storyIds.concat(AppUtils.joinStoryIds(turnMeOnModel.getCelebUpdates()));
					} else {
						storyIds = storyIds.concat(",").concat(AppUtils.joinStoryIds(turnMeOnModel.getCelebUpdates()));
					}
				}
			}

			request.getButtonHeaders(new RequestCallback() {

				@Override
				public void onFailure() {
					if (isAdded()) {
						hideProgress();
					}
				}

				@Override
				public void onSuccess(Object data) {
					handleSuccess((CategoryEventHeader<ButtonHeaderOptions>) data);
				}

				@Override
				public void onError(Object error) {
					handleError((CategoryEventHeader<ButtonHeaderOptions>) error);
				}

				public void handleSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
					List<ButtonHeaderOptions> buttons = response.getButtonHeaderOptions();
					if (buttons != null) {
						mergeButtonHeaders(buttons);
					}
					// The user id string is parsed as an int for the social request. Without user
					// details the chain stops here and no cards are built.
					if (turnMeOnModel.getUserDetails() != null) {
						loadSocialData(Integer.parseInt(turnMeOnModel.getUserDetails().getUserId()));
					}
					hideProgress();
				}

				public void handleError(CategoryEventHeader<ButtonHeaderOptions> error) {
					if (isAdded()) {
						hideProgress();
					}
				}
			}, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);

		}
	}

	/**
	 * The failure callback and both result callbacks call buildCards, so the feed is built however
	 * the request ends. On error, social keeps its previous value.
	 */
	private void loadSocialData(int catId) {
		if (isAdded()) {
			ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
			zoomApiRequests.getSocial(new RequestCallback() {
				@Override
				public void onFailure() {
					if (isAdded()) {
						buildCards();
						hideProgress();
					}
				}

				@Override
				public void onSuccess(Object data) {
					handleSuccess((GenericResponse<Social>) data);
				}

				@Override
				public void onError(Object error) {
					handleError((GenericResponse<Social>) error);
				}

				public void handleSuccess(GenericResponse<Social> response) {
					social = response.getResponse();
					buildCards();
				}

				public void handleError(GenericResponse<Social> error) {
					if (isAdded()) {
						buildCards();
						hideProgress();
					}
				}
			}, "social_comments", catId, 3, 0, 5, "mobile");
		}
	}

	/**
	 * Rebuilds the whole feed from scratch: a new card list, new item lists and a new adapter. A
	 * second call replaces the cards rather than duplicating them. This matters because the social
	 * request builds on failure, success or error. The card order sets positions that
	 * other code relies on: the profile card is at 0 and the buttons card at 1.
	 */
	private void buildCards() {
		// Example of ad placement: with followed celebs, count reaches 2 at once, so an ad follows
		// the celeb card; then social gives 1 and favourites gives 2, and a second ad follows the
		// favourites card. Without followed celebs, count is 1 and social makes it 2, so an ad
		// follows the social card. The count is reset to 0 even when addAdCard adds nothing.
		if (isAdded()) {
			cardItems = new ArrayList<ItemType>();
			addProfileCard();
			addButtonsCard();
			addCelebCard();
			// an ad card goes in once two content cards have been counted
			int count = 0;
			if (turnMeOnModel.getFollowedCelebs() != null) {
				count = count + 2;
			} else {
				count += 1;
			}
			if (isCountTwo(count)) {
				addAdCard();
				count = 0;
			}
			addSocialCard();
			if (social != null) {
				count = count + 1;
			}
			if (isCountTwo(count)) {
				addAdCard();
				count = 0;
			}
			if (turnMeOnModel.getFavourites() != null) {
				// favouriteCardAdded is set before addRecommendedCard below, so whenever
				// favourites exist the recommended card is built as expanded.
				addFavouriteCard(favouriteCardAdded);
				count += 1;
				favouriteCardAdded = true;
			}
			if (isCountTwo(count)) {
				addAdCard();
			}
			// The recommended result list is read here without a null check; an empty list leaves
			// out the recommended card.
			if (turnMeOnModel.getRecommendedForYou() != null && turnMeOnModel.getRecommendedForYou().getResultItems().size() > 0) {
				addRecommendedCard(favouriteCardAdded);
			}
			addTipCard();
			// The item lists are rebuilt from the model, which drops any appended pages. This
			// matches the new cards, which also start at each section's first page.
			recommendedItems = new ArrayList<RecommendedForYouResultItem>();
			if (turnMeOnModel.getRecommendedForYou() != null) {
				recommendedItems.addAll(turnMeOnModel.getRecommendedForYou().getResultItems());
			}
			favouriteItems = new ArrayList<RecommendedForYouResultItem>();
			if (turnMeOnModel.getFavourites() != null) {
				favouriteItems.addAll(turnMeOnModel.getFavourites().getResultItems());
			}
			celebUpdateItems = new ArrayList<RecommendedForYouResultItem>();
			if (turnMeOnModel.getCelebUpdates() != null) {
				celebUpdateItems.addAll(turnMeOnModel.getCelebUpdates().getResultItems());
			}
			followedCelebList = new ArrayList<CelebParticipant>();
			if (turnMeOnModel.getFollowedCelebs() != null) {
				followedCelebList.addAll(turnMeOnModel.getFollowedCelebs().getCelebDetails());
			}
			// The adapter is replaced on every build, so the position lookups in the broadcast
			// handlers use this new instance.
			adapter = new HomeFeedAdapter(cardItems);
			recyclerView.setAdapter(adapter);
			stopRefresh();
		}
	}

	/**
	 * Adds nothing when no ad code is configured for this page's section key.
	 */
	private void addAdCard() {
		if (isAdded()) {
			String adCode = getAdCode();
			if (!TextUtils.isEmpty(adCode)) {
				AdFeedItem adFeedItem = new AdFeedItem();
				adFeedItem.setAdUnitId(adCode);
				adFeedItem.setLoaded(false);
				adFeedItem.setPosition(AppUtils.getColorCompat(getActivity(), R.color.indigo));
				cardItems.add(adFeedItem);
			}
		}
	}

	/**
	 * Looks up the ad code whose key matches the section key built from category 160 and an empty
	 * section, and returns the first match. It returns an empty string when there is no config or
	 * no match, which addAdCard treats as no ad.
	 */
	private String getAdCode() {
		int categoryId = 160;
		String section = "";
		String key = AppUtils.getSectionCode(categoryId, section);
		AdsConfigResponse adConfigResponse = AppConfigManager.getInstance().getAdsConfig();
		if (adConfigResponse != null) {
			ArrayList<AdsConfig> adsConfigs = adConfigResponse.getAdsConfigs();
			if (adsConfigs != null) {
				for (AdsConfig adsConfig : adsConfigs
						) {
					if (TextUtils.equals(adsConfig.getKey(), key)) {
						return adsConfig.getCode();
					}
				}
			}
		}
		return "";
	}

	private boolean isCountTwo(int count) {
		return count == 2;
	}

	private void stopRefresh() {
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Must be the first card added; other code assumes the buttons card directly after it sits at
	 * position 1.
	 */
	private void addProfileCard() {
		if (isAdded()) {
			profilePicCard = new HomeFeedAdapter.ProfileHeaderItem();
			profilePicCard.setProfile(turnMeOnModel.getUserDetails());
			profilePicCard.setImageUrl(turnMeOnModel.getUserDetails().getProfilePic());
			profilePicCard.setProfileClickListener(this);
			cardItems.add(profilePicCard);
		}
	}

	/**
	 * Shows the conditional tip when it is non-empty, and the general tip otherwise. The tip model
	 * is read without a null check.
	 */
	private void addTipCard() {
		if (isAdded()) {
			HomeFeedAdapter.StarBadgeItem starBadgeItem = new HomeFeedAdapter.StarBadgeItem();
			if (!TextUtils.isEmpty(turnMeOnModel.getTipOfTheDay().getConditionalTip())) {
				starBadgeItem.setText(turnMeOnModel.getTipOfTheDay().getConditionalTip());
			} else {
				starBadgeItem.setText(turnMeOnModel.getTipOfTheDay().getGeneralTip());
			}
			cardItems.add(starBadgeItem);
		}
	}

	/**
	 * Always added, with an empty participant list when no celebs are followed, so a view type 8
	 * card exists on every build. skipUpdate and follow are enabled here; appendCelebUpdates turns
	 * both off when a later page arrives.
	 */
	private void addCelebCard() {
		if (isAdded()) {
			celebCard = new HomeFeedAdapter.CelebFollowItem();
			celebCard.setParticipants(turnMeOnModel.getFollowedCelebs() != null ? turnMeOnModel.getFollowedCelebs().getCelebDetails() : new ArrayList<CelebParticipant>());
			celebCard.setRecommendedData(turnMeOnModel.getCelebUpdates());
			celebCard.setParticipantClickListener(this);
			celebCard.setFollowListener(this);
			celebCard.setAdInfo(this);
			celebCard.setShareInfo(this);
			celebCard.setFooterInfo(this);
			celebCard.setSkipUpdate(true);
			celebCard.setFollowEnabled(true);
			celebCard.setLabel(getString(R.string.turn_me_on));
			celebCard.setPagerPosition(0);
			cardItems.add(celebCard);

		}
	}

	/**
	 * Sits at position 1, which favouriteStatusReceiver redraws directly.
	 */
	private void addButtonsCard() {
		if (isAdded()) {
			buttonsCard = new HomeFeedAdapter.CategoryBottomItem();
			buttonsCard.setButtons(turnMeOnModel.getUserDetails().getButtonList());
			cardItems.add(buttonsCard);
		}
	}

	private void addSocialCard() {
		if (isAdded()) {
			profileCard = new HomeFeedAdapter.SocialItem();
			profileCard.setSocial(social);
			profileCard.setFeed(this);
			cardItems.add(profileCard);
		}
	}

	/**
	 * Always starts at pager position 0 and asks the adapter for a refresh; appendFavourites later
	 * moves it to favouriteOffset.
	 */
	private void addFavouriteCard(boolean hasExpanded) {
		if (isAdded()) {
			favouriteCard = new HomeFeedAdapter.RecommendedItem();
			favouriteCard.setRefreshNeeded(true);
			favouriteCard.setRecommendedData(turnMeOnModel.getFavourites());
			favouriteCard.setAdInfo(this);
			favouriteCard.setShareInfo(this);
			favouriteCard.setFooterInfo(this);
			favouriteCard.setSkipUpdate(true);
			favouriteCard.setLabel(getString(R.string.turn_me_on));
			favouriteCard.setPagerPosition(0);
			cardItems.add(favouriteCard);
		}
	}

	/**
	 * Starts at offset 0; appendRecommended moves it to recommendedOffset as pages arrive.
	 */
	private void addRecommendedCard(boolean hasExpanded) {
		if (isAdded()) {
			recommendedCard = new RecommendedCardItem();
			recommendedCard.setAnalytics(this);
			recommendedCard.setCardSource(this);
			recommendedCard.setCardState(this);
			recommendedCard.setExpanded(hasExpanded);
			recommendedCard.setBackgroundColor("#4c2a65");
			recommendedCard.setData(turnMeOnModel.getRecommendedForYou());
			recommendedCard.setCategoryId(160);
			recommendedCard.setPageName(getString(R.string.turn_me_on));
			recommendedCard.setOffset(0);
			recommendedCard.setLayoutConfig(this);
			cardItems.add(recommendedCard);
		}
	}

	/**
	 * Opens the edit screen with request code 101 and passes the picture URL only when one exists;
	 * onActivityResult reloads the feed when the edit returns RESULT_OK.
	 */
	@Override
	public void onProfileClick() {
		if (getActivity() != null && isAdded()) {
			Intent intent = new Intent(getActivity(), TurnMeOnEditActivity.class);
			if (!TextUtils.isEmpty(turnMeOnModel.getUserDetails().getProfilePic())) {
				intent.putExtra("isImageUrl", true);
				intent.putExtra(AppConstants.profilePicUrlKey, turnMeOnModel.getUserDetails().getProfilePic());
			}
			intent.putExtra("username", turnMeOnModel.getUserDetails().getUserName());
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * 101 matches onProfileClick; only a RESULT_OK return reloads the data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {
				showProgress();
				loadTurnMeOnData();
			}
		}
	}

	/**
	 * Pops the shared FragmentStack instead of the fragment manager's back stack.
	 */
	@Override
	public void onBackClick() {
		if (getActivity() != null) {
			hideProgress();
			FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * Sets the slide-right transition on the host before this fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
		}
		popCornListener = null;
		super.onDestroy();
	}

	/**
	 * The receivers listen only between onResume and onPause. Broadcasts sent while the fragment
	 * is paused are missed, and the cards keep their earlier state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			AppUtils.registerCountReceiver(getActivity(), countStatusReceiver);
			AppUtils.registerFavoriteReceiver(getActivity(), favouriteStatusReceiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			AppUtils.unregisterCountReceiver(getActivity(), countStatusReceiver);
			AppUtils.unregisterFavoriteReceiver(getActivity(), favouriteStatusReceiver);
		}
	}

	@Override
	public void onOpen() {

	}

	@Override
	public void onClose2() {

	}

	/**
	 * The second step of paging. After fetchMoreItems gets a page, this fetches button headers for
	 * that page's story ids, attaches them, and hands the page to the append method for its
	 * section. Inside handleSuccess, data is the captured page, not the callback argument.
	 */
	private void loadCategoryItems(final String subType, final RecommendedForYou data) {
		if (getActivity() != null && isAdded() && data != null) {
			String storyIds = AppUtils.joinStoryIds(data);
			ZoomApiRequests request = new ZoomApiRequests();
			request.getButtonHeaders(new RequestCallback() {

				@Override
				public void onFailure() {
					if (isAdded()) {
						hideProgress();
					}
				}

				@Override
				public void onSuccess(Object data) {
					handleSuccess((CategoryEventHeader<ButtonHeaderOptions>) data);
				}

				@Override
				public void onError(Object error) {
					handleError((CategoryEventHeader<ButtonHeaderOptions>) error);
				}

				public void handleSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
					List<ButtonHeaderOptions> buttons = response.getButtonHeaderOptions();
					if (buttons != null && data.getResultItems() != null) {
						AppUtils.attachButtonHeaders(buttons, data.getResultItems());
					}
					if (TextUtils.equals(subType, "recommended")) {
						appendRecommended(data);
					} else if (TextUtils.equals(subType, "celebUpdates")) {
						appendCelebUpdates(data);
					} else if (TextUtils.equals(subType, "favourites")) {
						appendFavourites(data);
					}
					hideProgress();
				}

				public void handleError(CategoryEventHeader<ButtonHeaderOptions> error) {
					if (isAdded()) {
						hideProgress();
					}
				}
			}, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);

		}
	}

	/**
	 * Only offsets that are multiples of the page size 5 start a fetch. For example, 10 fetches
	 * and 7 is ignored. Recommended stops once hasMoreRecommended is false; the other sections
	 * stop at their resultCount. With a resultCount of 12, offsets 5 and 10 fetch and 15 does not.
	 */
	@Override
	public void onChoice(int offset, String subType) {
		LogUtils.logDebug("crash", subType + offset);
		if (offset % 5 == 0) {
			if (TextUtils.equals(subType, "recommended")) {
				if (hasMoreRecommended) {
					recommendedOffset = offset;
					fetchMoreItems(subType, recommendedOffset);
				}
			} else if (TextUtils.equals(subType, "celebUpdates")) {
				if (offset < turnMeOnModel.getCelebUpdates().getResultCount()) {
					celebOffset = offset;
					fetchMoreItems(subType, celebOffset);
				}
			} else if (TextUtils.equals(subType, "favourites")) {
				if (offset < turnMeOnModel.getFavourites().getResultCount()) {
					favouriteOffset = offset;
					fetchMoreItems(subType, favouriteOffset);
				}
			}
		}
	}

	/**
	 * Asks turn_me_on for just the one subType section, five items from the given offset. A
	 * failure shows the default DialogUtils alert, and an error shows the response alert.
	 */
	private void fetchMoreItems(final String subType, final int offset) {
		if (isAdded()) {
			showProgress();
			ZoomApiRequests requests = new ZoomApiRequests();
			requests.getTurnMeOn(new RequestCallback() {
				@Override
				public void onFailure() {
					hideProgress();
					showLoginPrompt();
				}

				@Override
				public void onSuccess(Object data) {
					handleSuccess((GenericResponse<TurnMeOnModel>) data);
				}

				@Override
				public void onError(Object error) {
					handleError((GenericResponse<TurnMeOnModel>) error);
				}

				public void handleSuccess(GenericResponse<TurnMeOnModel> response) {
					if (response != null && response.getResponse() != null) {
						if (TextUtils.equals(subType, "recommended")) {
							loadCategoryItems(subType, response.getResponse().getRecommendedForYou());
						} else if (TextUtils.equals(subType, "celebUpdates")) {
							loadCategoryItems(subType, response.getResponse().getCelebUpdates());
						} else if (TextUtils.equals(subType, "favourites")) {
							loadCategoryItems(subType, response.getResponse().getFavourites());
						}
					}
					hideProgress();
				}

				public void handleError(GenericResponse<TurnMeOnModel> error) {
					hideProgress();
					AlertHelper.showResponseAlert(getFragmentManager(), error);
				}
			}, "turn_me_on", UserProfile.getInstance().getUserId(), "mobile", subType, offset, 5);
		}
	}

	/**
	 * Empty pages are ignored. A non-empty page is added to celebUpdateItems, and the celeb card
	 * receives only the new page at pager position celebOffset, with skipUpdate and follow turned
	 * off before it is redrawn.
	 */
	private void appendCelebUpdates(RecommendedForYou data) {
		boolean isUpdateNeeded = false;
		int index = 0;
		if (isAdded() && data != null && data.getResultItems() != null && data.getResultItems().size() > 0) {
			celebUpdateItems.addAll(data.getResultItems());
			if (cardItems != null) {
				for (int i = 0; i < cardItems.size(); i++) {
					if (cardItems.get(i).getViewType() == 8) {
						HomeFeedAdapter.CelebFollowItem item = (HomeFeedAdapter.CelebFollowItem) cardItems.get(i);
						item.setRecommendedData(data);
						item.setPagerPosition(celebOffset);
						item.setSkipUpdate(false);
						item.setFollowEnabled(false);
						isUpdateNeeded = true;
						index = i;
						break;
					}
				}
			}
			if (isUpdateNeeded && adapter != null) {
				adapter.notifyItemChanged(index);
			}
		}
	}

	/**
	 * Same pattern as appendCelebUpdates for the favourites card (view type 14), moved to
	 * favouriteOffset.
	 */
	private void appendFavourites(RecommendedForYou data) {
		boolean isUpdateNeeded = false;
		int index = 0;
		if (isAdded() && data != null && data.getResultItems() != null && data.getResultItems().size() > 0) {
			favouriteItems.addAll(data.getResultItems());
			if (cardItems != null) {
				for (int i = 0; i < cardItems.size(); i++) {
					if (cardItems.get(i).getViewType() == 14) {
						HomeFeedAdapter.RecommendedItem item = (HomeFeedAdapter.RecommendedItem) cardItems.get(i);
						item.setRecommendedData(data);
						item.setRefreshNeeded(true);
						item.setPagerPosition(favouriteOffset);
						item.setSkipUpdate(false);
						isUpdateNeeded = true;
						index = i;
						break;
					}
				}
			}
			if (isUpdateNeeded && adapter != null) {
				adapter.notifyItemChanged(index);
			}
		}
	}

	/**
	 * An empty page marks the end of recommended items. A non-empty page is appended, the card
	 * receives it at recommendedOffset, and the pager is disabled after the redraw until
	 * refreshCard enables it again.
	 */
	private void appendRecommended(RecommendedForYou data) {
		boolean isUpdateNeeded = false;
		int index = 0;
		if (isAdded() && data != null && data.getResultItems() != null) {
			if (data.getResultItems().size() == 0) {
				hasMoreRecommended = false;
			} else {
				recommendedItems.addAll(data.getResultItems());
				if (cardItems != null) {
					for (int i = 0; i < cardItems.size(); i++) {
						if (cardItems.get(i).getViewType() == 12) {
							RecommendedCardItem item = (RecommendedCardItem) cardItems.get(i);
							item.setData(data);
							item.setOffset(recommendedOffset);
							isUpdateNeeded = true;
							index = i;
							break;
						}
					}
				}
				if (isUpdateNeeded && adapter != null) {
					adapter.notifyItemChanged(index);
					adapter.setPagerEnabled(false);
				}
			}
		}
	}

	/**
	 * position indexes the accumulated list for the section. Any subType other than celebUpdates
	 * or favourites reads recommendedItems. Without a network connection, the DialogUtils alert
	 * is shown instead.
	 */
	@Override
	public void onItemClick(int position, String subType) {
		if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
			RecommendedForYouResultItem item;
			if (TextUtils.equals(subType, "celebUpdates")) {
				item = celebUpdateItems.get(position);
			} else if (TextUtils.equals(subType, "favourites")) {
				item = favouriteItems.get(position);
			} else {
				item = recommendedItems.get(position);
			}
			String key = "";
			// The category is read without a null check. The tag key stays empty unless the item
			// has a non-empty home tag name.
			String categoryName = item.getCategory().getCategoryName();
			if (item.getHomeTag() != null && !TextUtils.isEmpty(item.getHomeTag().getTagName())) {
				key = item.getHomeTag().getTagName();
			}
			AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, item.getSubtype(), 0, item.getStoryId(),
					categoryName, key);
		} else {
			showLoginPrompt();
		}
	}

	/**
	 * Used both when offline and when a paging request fails.
	 */
	private void showLoginPrompt() {
		DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
	}

	/**
	 * celebId is used as an index into followedCelebList; the real celeb id passed to the detail
	 * screen is read from that entry. Nothing opens unless the model has followed celebs.
	 */
	@Override
	public void onParticipantClick(int celebId) {
		if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
			if (turnMeOnModel.getFollowedCelebs() != null) {
				String title = "Celeb";
				String entityName = followedCelebList.get(celebId).getCelebName();
				AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, -3, 0,
						followedCelebList.get(celebId).getCelebId(), title, entityName);
			}
		} else {
			showLoginPrompt();
		}
	}

	private void showNetworkError() {
		if (networkErrorLayout != null) {
			networkErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The error layout's retry reruns loadTurnMeOnData only, skipping the status request that
	 * loadNotifications sends.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.network_error_layout: {
				loadTurnMeOnData();
			}
			break;
			default: {

			}
			break;
		}
	}

	private void hideNetworkError() {
		if (networkErrorLayout != null) {
			networkErrorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unregisters countStatusReceiver through LocalBroadcastManager and detaches the toolbar from
	 * the host's listeners, so that the toolbar no longer holds them.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if (countStatusReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(countStatusReceiver);
		}
		if (toolbar != null) {
			toolbar.setPopCornButtonClickListener(null);
			toolbar.setSearchButtonClickListener(null);
			toolbar = null;
		}
		popCornListener = null;
		searchListener = null;
	}

	@Override
	public void onText(final String subType) {
		refreshCard(subType);
	}

	/**
	 * Posts to the main-thread handler. If the RecyclerView is in the middle of a layout pass, it
	 * posts itself again until the pass ends, because RecyclerView rejects change notifications
	 * during layout. The recommended card gets its pager enabled again; the celeb and favourites
	 * cards get skipUpdate set back to true.
	 */
	private void refreshCard(final String subType) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!recyclerView.isComputingLayout()) {
					if (TextUtils.equals(subType, "recommended")) {
						adapter.setPagerEnabled(true);
						for (int i = 0; i < cardItems.size(); i++) {
							if (cardItems.get(i).getViewType() == 12) {
								adapter.notifyItemChanged(i);
								break;
							}
						}
					} else if (TextUtils.equals(subType, "celebUpdates")) {
						for (int i = 0; i < cardItems.size(); i++) {
							if (cardItems.get(i).getViewType() == 8) {
								HomeFeedAdapter.CelebFollowItem item = (HomeFeedAdapter.CelebFollowItem) cardItems.get(i);
								item.setSkipUpdate(true);
								adapter.notifyItemChanged(i);
								break;
							}
						}
					} else if (TextUtils.equals(subType, "favourites")) {
						for (int i = 0; i < cardItems.size(); i++) {
							if (cardItems.get(i).getViewType() == 14) {
								HomeFeedAdapter.RecommendedItem item = (HomeFeedAdapter.RecommendedItem) cardItems.get(i);
								item.setSkipUpdate(true);
								adapter.notifyItemChanged(i);
								break;
							}
						}
					}
				} else {
					refreshCard(subType);
				}
			}
		});
	}

	/**
	 * Loads more celebs only at multiples of 5 below the total. With 12 followed celebs, offsets 5
	 * and 10 fetch and 15 does not. Followed celebs are read without a null check.
	 */
	@Override
	public void onCount(int offset) {
		if (offset < turnMeOnModel.getFollowedCelebs().getTotalCelebs() && offset % 5 == 0) {
			loadMoreCelebs(offset);
		}
	}

	/**
	 * Unlike the section pages, the celeb card receives the whole accumulated followedCelebList.
	 * Positions reported back through onParticipantClick therefore index into that list.
	 */
	private void loadMoreCelebs(final int offset) {
		if (isAdded()) {
			showProgress();
			ZoomApiRequests requests = new ZoomApiRequests();
			requests.getTurnMeOn(new RequestCallback() {
				@Override
				public void onFailure() {
					if (isAdded()) {
						hideProgress();
						showLoginPrompt();
					}
				}

				@Override
				public void onSuccess(Object data) {
					handleSuccess((GenericResponse<TurnMeOnModel>) data);
				}

				@Override
				public void onError(Object error) {
					handleError((GenericResponse<TurnMeOnModel>) error);
				}

				// The response model is read without a null check. New celebs are appended, and
				// the card gets the whole list at pager position offset; hideProgress runs even if
				// the fragment has been detached.
				public void handleSuccess(GenericResponse<TurnMeOnModel> response) {
					if (isAdded()) {
						boolean hasUpdated = false;
						int index = 0;
						CelebsFollowed celebsFollowed = response.getResponse().getFollowedCelebs();
						if (celebsFollowed != null && celebsFollowed.getCelebDetails() != null) {
							followedCelebList.addAll(celebsFollowed.getCelebDetails());
						}
						if (cardItems != null) {
							for (int i = 0; i < cardItems.size(); i++) {
								if (cardItems.get(i).getViewType() == 8) {
									HomeFeedAdapter.CelebFollowItem item = (HomeFeedAdapter.CelebFollowItem) cardItems.get(i);
									item.setParticipants(followedCelebList);
									item.setPagerPosition(offset);
									item.setSkipUpdate(false);
									hasUpdated = true;
									index = i;
									break;
								}
							}
						}
						if (hasUpdated && adapter != null) {
							adapter.notifyItemChanged(index);
						}
					}
					hideProgress();
				}

				public void handleError(GenericResponse<TurnMeOnModel> error) {
					if (isAdded()) {
						hideProgress();
						AlertHelper.showResponseAlert(getFragmentManager(), error);
					}
				}
			}, "turn_me_on", UserProfile.getInstance().getUserId(), "mobile", "followedCelebs", offset, 5);
		}
	}

	/**
	 * Parses the user id string as an int, so a non-numeric id throws NumberFormatException before
	 * the fragment opens.
	 */
	@Override
	public void onBack() {
		ViewMoreFragment fragment = ViewMoreFragment.newInstance(0, Integer.parseInt(
				turnMeOnModel.getUserDetails().getUserId()), 3, 5, 20,
				"#4c2a65");
		FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, fragment, ViewMoreFragment.TAG);
	}

	/**
	 * Replaces the contents of recommendedItems with what the card now holds, so that onItemClick
	 * positions index the same items. When the field is null, it adopts the passed list itself, so
	 * later appends change that list.
	 */
	@Override
	public void onRecommendedLoaded(List<RecommendedForYouResultItem> data) {
		if (recommendedItems != null) {
			recommendedItems.clear();
			recommendedItems.addAll(data);
		} else {
			recommendedItems = data;
		}
	}
}
