/*
 * Builds a RecyclerView home feed from a list of typed items, where each nested delegate inflates
 * and fills one kind of row: a profile header, a row of category buttons, a celebrity follow
 * section, social posts, favourites and a star badge message, plus delegates whose code lives
 * elsewhere. createDelegates hands the delegate list to the base adapter, and each delegate's
 * bindViewHolder casts the holder and item to its own classes before filling views. The favourites
 * and celebrity delegates keep state across binds: the last bound holder, a card pager adapter
 * built on the first bind with cards and appended to afterwards, and a page listener. Their items
 * also carry one-shot requests, a new button count or a removal, that the next bind applies to the
 * stored cards and then clears. Callers set those fields and rebind, and read pager pages back
 * through the position getters.
 */
package unnamed;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.CustomView.HeaderView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CelebParticipant;
import com.galrivik.zoom.model.MediaVideo;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.SocialModel;
import com.galrivik.zoom.model.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFeedAdapter extends MultiTypeAdapter {

    /**
     * These three are kept so the position getters and setPagerEnabled can reach their delegates
     * later; all of them stay null until createDelegates has run.
     */
    private RecommendedCardDelegate pagerDelegate;
    private FavoritesDelegate favoritesDelegate;
    private CelebFollowDelegate celebFollowDelegate;

    public HomeFeedAdapter(List<ItemType> items) {
        super(items);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        // The order of this list is the order handed to the base adapter; the capacity of 5 is
        // only a sizing hint, and the list grows to hold every delegate added below.
        List<ViewTypeDelegate> delegates = new ArrayList<>(5);
        delegates.add(new ProfileHeaderDelegate());
        delegates.add(new CategoryBottomDelegate());
        celebFollowDelegate = new CelebFollowDelegate();
        delegates.add(celebFollowDelegate);
        delegates.add(new SocialDelegate());
        delegates.add(new AdViewBinder());
        favoritesDelegate = new FavoritesDelegate();
        delegates.add(favoritesDelegate);
        pagerDelegate = new RecommendedCardDelegate();
        delegates.add(pagerDelegate);
        delegates.add(new AdViewBinder());
        delegates.add(new StarBadgeDelegate());
        return delegates;
    }

    /**
     * Returns the page now showing in the celebrity card pager, or -1 when createDelegates has not
     * run yet or that delegate has not bound a holder.
     */
    public int getCelebFollowPosition(){
        return celebFollowDelegate != null ? celebFollowDelegate.getCurrentPosition() : -1;
    }

    /**
     * Same rule as getCelebFollowPosition, read from the recommended card delegate.
     */
    public int getPagerPosition(){
        return pagerDelegate != null ? pagerDelegate.getCurrentPosition(): -1;
    }

    /**
     * Same rule as getCelebFollowPosition, read from the favourites pager.
     */
    public int getFavoritesPosition(){
        return favoritesDelegate != null ? favoritesDelegate.getCurrentPosition() : -1;
    }

    /**
     * pagerDelegate is used without a null check, so this may be called only after createDelegates
     * has built the delegates.
     */
    public void setPagerEnabled(boolean enabled){
        pagerDelegate.setFirstLoad(enabled);
    }

    /**
     * Fills the profile header row from a ProfileHeaderItem; it keeps no fields, so one instance
     * can serve every header holder.
     */
    public static class ProfileHeaderDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createProfileHeaderHolder(parent);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item,
                                   int position, OnItemClickListener itemClickListener) {
            bindProfileHeader((ProfileHeaderHolder)holder, (ProfileHeaderItem)item,
                    position, itemClickListener);
        }

        @Override
        public int getViewType() {
            // Equal to ProfileHeaderItem.getViewType, the item class that bindViewHolder casts to.
            return 0;
        }

        public ProfileHeaderHolder createProfileHeaderHolder(ViewGroup parent){
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving attachment to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.turn_me_on_header_layout, parent, false);
            return new ProfileHeaderHolder(view);
        }

        public void bindProfileHeader(final ProfileHeaderHolder holder, final ProfileHeaderItem item, int position,
                                      OnItemClickListener itemClickListener){
            if (TextUtils.isEmpty(item.imageUrl) && item.imageBitmap != null)
                holder.profileImage.setImageBitmap(item.imageBitmap);
            else if (item.imageUrl.contains("file://")){
                // new File collapses the repeated slashes after the scheme, so the prefix left in
                // the path is "file:/", and that is what gets stripped before decoding.
                File imageFile = new File(item.imageUrl);
                // BitmapFactory.decodeFile returns null when the file cannot be read or decoded,
                // and passing that null to setImageBitmap leaves the view without an image.
                Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.getPath()
                        .replace("file:/", ""));
                holder.profileImage.setImageBitmap(imageBitmap);
            } else
                Glide.with(holder.profileImage.getContext()).load(item.imageUrl)
                    .asBitmap().listener(new RequestListener<String, Bitmap>(){
                    // Both callbacks return false, so the listener consumes nothing and Glide goes
                    // on to place the bitmap, or its error handling, on the target itself.
                    @Override
                    public boolean onException(Exception e, String model,
                                     Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target,
                                     boolean fromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).placeholder(R.drawable.profile_pic).into(holder.profileImage);
            // profile must be set on the item before the row binds, because these calls read it
            // without a check.
            holder.userName.setText(item.profile.getUserName());
            holder.level.setText(item.profile.getUserLevel());
            holder.points.setText(item.profile.getUserPoints());
            holder.nerdTitle.setText(item.profile.getLevelName());
            // The badge is loaded from the profile's thumbnail, showing the default badge drawable
            // until the download completes.
            Glide.with(holder.badge.getContext())
                    .load(item.profile.getImageThumb()).placeholder(R.drawable.badge).into(holder.badge);
            holder.editProfile.setEnabled(true);
            // The listener is replaced on every bind so a recycled holder always reports taps for
            // the item bound now; profileClickListener must be set before the user can tap.
            holder.editProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.profileClickListener.onProfileClick();
                }
            });
        }

    }

    /**
     * Draws a CategoryBottomItem's buttons into a LinearLayout, applying at most one pending like
     * change to the button with id 9 and appending a saved videos button once per item.
     */
    public static class CategoryBottomDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createCategoryHolder(parent);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item,
                                   int position, OnItemClickListener itemClickListener) {
            bindCategoryButtons((CategoryBottomHolder)holder, (CategoryBottomItem)item,
                    position, itemClickListener);
        }

        @Override
        public int getViewType() {
            return 1;
        }

        public CategoryBottomHolder createCategoryHolder(ViewGroup parent){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_bottom_view, parent, false);
            return new CategoryBottomHolder(view);
        }

        public void bindCategoryButtons(final CategoryBottomHolder holder, CategoryBottomItem item, int position,
                                        OnItemClickListener itemClickListener){
            ButtonOptions buttonOptions;
            // The container comes from an id lookup in the holder; when the inflated layout lacks
            // it, the bind draws nothing and leaves the item untouched.
            if(holder.buttonContainer != null){
                // Holders are recycled, so views left from an earlier bind are removed before the
                // row is rebuilt.
                if(holder.buttonContainer.getChildCount()>0)
                    holder.buttonContainer.removeAllViews();
                for (int i = 0; i < item.buttons.size(); i++) {
                    buttonOptions = item.buttons.get(i);
                    // A pending change touches only the id 9 button: liked adds one to its numeric
                    // count and not liked subtracts one, so "12" becomes "13" or "11". pending is
                    // then cleared so a later bind does not apply it twice. The count must be
                    // integer text, since Integer.parseInt throws NumberFormatException otherwise.
                    if (item.pending && buttonOptions.getButtonId() == 9){
                        if(item.liked)
                            buttonOptions.setCount(Integer.parseInt(buttonOptions.getCount()) + 1 + "");
                        else
                            buttonOptions.setCount(Integer.parseInt(buttonOptions.getCount()) - 1 + "");
                        item.setPending(false);
                    }
                    // Selection follows the count text alone: any value other than "0" marks the
                    // button selected, so "3" selects it and "0" clears it.
                    if (!TextUtils.equals(buttonOptions.getCount(), "0"))
                            buttonOptions.setSelected(true);
                        else
                            buttonOptions.setSelected(false);
                }
                // savedVideoAdded lets the saved videos button join the item's list only once,
                // although the item is bound many times; it is added after the loop, so on this
                // first bind its selection comes from createSavedVideosButton.
                if(!item.savedVideoAdded){
                    item.savedVideoAdded = true;
                    item.buttons.add(createSavedVideosButton(holder.itemView.getContext()));
                }
                if(holder.buttonContainer != null){
                    holder.buttonContainer.setBackgroundColor(AppUtils.getColorCompat(
                            holder.buttonContainer.getContext(), R.color.white));
                    // CategoryBottomRow receives the container and the full button list, including
                    // the saved videos button, and the created object is not kept.
                    new CategoryBottomRow(holder.buttonContainer.getContext(),
                            item.buttons, holder.buttonContainer, 0);
                }
            }
        }

        /**
         * Builds the button with id 10 from the number of stored MediaVideo records: with 4
         * records it gets the saved video label, count "4" and selected; with none it gets the no
         * saved video label, leaves the count unset and is not selected.
         */
        private ButtonOptions createSavedVideosButton(Context context){
            List<MediaVideo> videos = MediaVideo.listAll(MediaVideo.class);
            ButtonOptions buttons = new ButtonOptions();
            buttons.setButtonId(10);
            if(videos.size()>0){
                buttons.setButtonName(context.getString(R.string.saved_video));
                buttons.setCount(String.valueOf(videos.size()));
                buttons.setSelected(true);
            }else{
                buttons.setButtonName(context.getString(R.string.no_saved_video));
                buttons.setSelected(false);
            }
            return buttons;
        }

    }

    public static class CategoryBottomHolder extends RecyclerView.ViewHolder {

        public LinearLayout buttonContainer;

        public CategoryBottomHolder(View view) {
            super(view);
            // The view with this id must be a LinearLayout, or the cast throws ClassCastException
            // when the holder is created.
            buttonContainer = (LinearLayout)view.findViewById(R.id.category_bottom_recycler);
        }
    }

    /**
     * Row data for the category buttons; pending and liked describe one like change waiting for
     * the next bind, and savedVideoAdded records that the saved videos button is already in
     * buttons.
     */
    public static class CategoryBottomItem implements ItemType {

        /**
         * Replacing this list after the saved videos button was appended does not append it again,
         * because savedVideoAdded stays true.
         */
        private List<ButtonOptions>  buttons;
        private boolean pending, liked;
        private boolean savedVideoAdded = false;

        @Override
        public int getViewType() {
            return 1;
        }

        public void setButtons(List<ButtonOptions> buttons) {
            this.buttons = buttons;
        }

        public void setLiked(boolean liked){
            this.liked = liked;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }

    }

    public static class ProfileHeaderHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once when the holder is created, so each bind only sets their
         * content.
         */
        private ImageView profileImage, editProfile, badge;
        private TextView userName, level, points, nerdTitle;

        public ProfileHeaderHolder(View view) {
            super(view);
            profileImage = (ImageView)view.findViewById(R.id.profileImage);
            userName = (TextView)view.findViewById(R.id.userName);
            level = (TextView)view.findViewById(R.id.level);
            points = (TextView)view.findViewById(R.id.points);
            nerdTitle = (TextView)view.findViewById(R.id.nerdTitle);
            editProfile = (ImageView)view.findViewById(R.id.editProfile);
            badge = (ImageView)view.findViewById(R.id.badge);
        }
    }

    /**
     * Data for the header row; imageUrl decides how the picture is loaded in bindProfileHeader,
     * and profile and profileClickListener must both be set before the row binds.
     */
    public static class ProfileHeaderItem implements ItemType {

        private Bitmap imageBitmap;
        private UserProfile profile;
        private String imageUrl;
        private FollowListener profileClickListener;

        public void setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        public void setProfileClickListener(FollowListener listener) {
            this.profileClickListener = listener;
        }

        public void setProfile(UserProfile profile) {
            this.profile = profile;
        }

    }

    /**
     * Shows favourites cards in a ViewPager. One instance serves every favourites row, so
     * lastHolder, pageTracker and cardAdapter are shared across binds: the first bind with cards
     * builds the pager, and later binds append cards or apply one pending count or removal.
     */
    public static class FavoritesDelegate implements ViewTypeDelegate{

        /**
         * Replaced on every bind, so getCurrentPosition reads the pager of the holder bound most
         * recently.
         */
        private FavoritesHolder lastHolder;
        private RecommendedPageListener pageTracker;
        private CardPagerAdapter cardAdapter;

        @Override
        public int getViewType() {
            return 14;
        }

        /**
         * Returns -1 until the first bind has stored a holder.
         */
        public int getCurrentPosition(){
            return lastHolder != null ? lastHolder.cardPager.getCurrentItem() : -1;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createRecommendedHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindFavorites((FavoritesHolder)holder, (RecommendedItem)item,
                    position, itemClickListener);
        }

        public FavoritesHolder createRecommendedHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_recommended_layout, parent, false);
            return new FavoritesHolder(view);
        }

        public void bindFavorites(final FavoritesHolder holder, RecommendedItem item, int position,
                                     OnItemClickListener itemClickListener) {
            lastHolder = holder;
            boolean hasItems = false;

            // Colours and title are set on each bind so a recycled holder always shows the
            // favourites styling.
            holder.divider.setVisibility(View.VISIBLE);
            holder.cardStackContainer.setBackgroundColor(AppUtils.getColorCompat(
                    holder.cardStackContainer.getContext(),R.color.indigo));
            holder.header.setTitle(holder.header.getContext().getString(R.string.favorites));
            // hasItems becomes true only when recommendedData is set and holds at least one
            // result; it decides between the cards and the empty message below.
            if (item.recommendedData != null){
                if (item.recommendedData.getResultItems().size() > 0) {
                    hasItems = true;
                    // Every card is tagged "Favorite" on each bind, since the loop runs over the
                    // item's whole result list.
                    for (int i = 0; i < item.recommendedData.getResultItems().size(); i++)
                       item.recommendedData.getResultItems().get(i).setCardType("Favorite");

                    // The branches are exclusive and checked in this order: a pending count wins
                    // over a removal, and cards are created or appended only when neither is
                    // pending. A removal clears removeItem right away. updateFavoriteButton clears
                    // count when it finds a button with id 0, or when no card has the story id.
                    if (!TextUtils.isEmpty(item.count))
                        updateFavoriteButton(item);
                    else if (item.removeItem){
                        removeFavorite(item);
                        item.setRemoveItem(false);
                    }else {
                        // The first bind with cards builds the listener and the adapter. The
                        // adapter is installed before setCurrentItem so the saved pagerPosition
                        // refers to its pages, and the page change listener is added only here, so
                        // later binds do not stack more listeners on the pager.
                        if (cardAdapter == null) {
                            pageTracker = new RecommendedPageListener();
                            pageTracker.setPageAdapter(item.adInfo);
                            pageTracker.setSectionName("favourites");
                            pageTracker.setScreenName(item.getLabel());
                            pageTracker.getNextListener().onRefresh();
                            cardAdapter = new CardPagerAdapter(item.recommendedData.getResultItems());
                            holder.cardPager.setAdapter(cardAdapter);
                            // Keeps one page on each side of the current page attached to the
                            // pager.
                            holder.cardPager.setOffscreenPageLimit(1);
                            holder.cardPager.addOnPageChangeListener(pageTracker);
                            holder.cardPager.setPageTransformer(true, new FadeScalePageTransformer());
                            holder.cardPager.setCurrentItem(item.pagerPosition);
                            cardAdapter.setClickListener(item.shareInfo, "favourites");
                        } else if (!item.skipUpdate) {
                            cardAdapter.addItems(item.recommendedData.getResultItems());
                            // footerInfo is called only on this append path, so it must be set
                            // before the second bind that carries cards.
                            item.footerInfo.onText("favourites");
                            holder.cardPager.setCurrentItem(item.pagerPosition);
                            pageTracker.setSectionName("favourites");
                            pageTracker.setScreenName(item.getLabel());
                            pageTracker.getNextListener().onRefresh();
                        }

                        // The tracker receives the latest data on every bind that is neither a
                        // count update nor a removal, whether or not cards were appended.
                        pageTracker.setRecommendation(item.recommendedData);
                    }
                }
            }
            // With no cards the strip and pager are hidden and the empty favourites text is shown;
            // otherwise the reverse. This also runs after a count update or removal, because both
            // of those paths require hasItems.
            if(!hasItems){
                holder.stripContainer.setVisibility(View.GONE);
                holder.recommendContainer.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText(holder.messageView.getResources().getString(R.string.empty_fav));
            } else {
                holder.stripContainer.setVisibility(View.VISIBLE);
                holder.recommendContainer.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.GONE);
            }
        }

        /**
         * Removes the first card whose story id equals item.storyId from the item's result list,
         * and changes nothing when no card matches; the adapter is refreshed only when
         * notifyAdapter is set.
         */
        private void removeFavorite(RecommendedItem item){
            ArrayList<RecommendedForYouResultItem> recommendedItems = item.recommendedData.getResultItems();
            int index = -1;
            for (int row=0; row < recommendedItems.size(); row++)
                if (item.storyId == recommendedItems.get(row).getStoryId()) {
                    index = row;
                    break;
                }
            if (index > -1) {
                recommendedItems.remove(index);
                if (item.notifyAdapter)
                    cardAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Finds the first card with item.storyId and copies count and selected onto every one of
         * its buttons with id 0; for example storyId 42 with count "7" sets that card's id 0
         * button to "7". The button loop does not stop at the first match.
         */
        private void updateFavoriteButton(RecommendedItem item){
            ArrayList<RecommendedForYouResultItem> recommendedItems = item.recommendedData.getResultItems();
            int index = -1;
            for (int row=0; row < recommendedItems.size(); row++)
                if (item.storyId == recommendedItems.get(row).getStoryId()) {
                    index = row;
                    break;
                }
            if (index == -1) {
                item.setCount("");
                return;
            }
            for (int button=0; button< recommendedItems.get(index).getButtonList().size(); button++)
                if (recommendedItems.get(index).getButtonList().get(button).getButtonId()
                        == 0){
                    recommendedItems.get(index).getButtonList().get(button).setCount(item.count);
                    recommendedItems.get(index).getButtonList().get(button).setSelected(item.selected);
                    item.setCount("");
                    if (item.notifyAdapter)
                        cardAdapter.notifyDataSetChanged();
                }
        }
    }

    /**
     * Lists social posts inside one container row, building one view per post according to its
     * network type.
     */
    public static class SocialDelegate implements ViewTypeDelegate{

        @Override
        public int getViewType() {
            return 5;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createSocialHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindSocial((SocialHolder)holder, (SocialItem)item, position,
                    itemClickListener);
        }

        public SocialHolder createSocialHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_container, parent, false);
            return new SocialHolder(view);
        }

        public void bindSocial(SocialHolder holder, final SocialItem item, final int position, OnItemClickListener itemClickListener){
            holder.outerContainer.setBackgroundColor(AppUtils.getColorCompat(
                    holder.outerContainer.getContext(), R.color.indigo));
            holder.header.setTitle(holder.header.getContext().getString(R.string.social));
            // Post views from an earlier bind are removed first, because the holder may have shown
            // another item's posts.
            if (holder.postsContainer.getChildCount()>0)
                holder.postsContainer.removeAllViews();

            // Without social data the view more link, the divider and the title are all hidden,
            // leaving an empty row.
            if (item.social != null){
                holder.header.setVisibility(View.VISIBLE);
                holder.viewMore.setVisibility(View.VISIBLE);
                int elementCount = item.social.getResultItems().size();
                for (int i=0;i<elementCount;i++){
                    // Account type 1 builds a Twitter view, 2 a Facebook view and 3 an Instagram
                    // view; any other type adds nothing, so fewer views than results can appear.
                    switch (item.social.getResultItems().get(i).getAccountType()){
                        case 1:
                            holder.postsContainer.addView(createTwitterView(holder.itemView.getContext(),
                                    item.social.getResultItems().get(i)));
                            break;
                        case 2:
                            holder.postsContainer.addView(createFacebookView(holder.itemView.getContext(),
                                    item.social.getResultItems().get(i)));
                            break;
                        case 3:
                            holder.postsContainer.addView(createInstagramView(holder.itemView.getContext(),
                                    item.social.getResultItems().get(i)));
                            break;
                    }
                }
                // The link is hidden once every post is already shown, comparing the list size
                // with the total result count: 3 of 3 hides it, while 3 of 10 keeps it. Hiding it
                // also hides the header divider and title.
                if (elementCount >= item.social.getResultCount()){
                    holder.viewMore.setVisibility(View.GONE);
                    holder.header.hideDivider();
                    holder.header.hideTitle();
                }else
                    holder.viewMore.setVisibility(View.VISIBLE);
                // The view more tap calls feed.onBack(), so feed must be set whenever social is
                // set.
                holder.viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.feed.onBack();
                    }
                });
            }else {
                holder.viewMore.setVisibility(View.GONE);
                holder.header.hideDivider();
                holder.header.hideTitle();
            }
        }

        /**
         * Builds a Facebook styled SocialItemView; with a null model an empty view of that style
         * is still returned and added to the row.
         */
        private View createFacebookView(Context context, SocialModel model){
            SocialItemView SIV = new SocialItemView(context, SocialNetwork.FB, false);
            if (model != null){
                SIV.loadPostImage(context, model.getImageUri(), model.getMediaType());
                SIV.setfaceBookTime(model.getPostedTime());
                SIV.setNameAndComment(model.getName(), model.getComment());
                SIV.setPageId(model.getPostId());
                SIV.setSocialImg(R.drawable.facebook_social);
                SIV.loadProfileImage(context, model.getProfilepPic());
            }
            return SIV;
        }

        /**
         * Like the Facebook view but also shows the time text and the screen name; the post id
         * must be numeric text, because Long.parseLong throws NumberFormatException otherwise.
         */
        private View createTwitterView(Context context, SocialModel model){
            SocialItemView SIV = new SocialItemView(context, SocialNetwork.TWITTER, false);
            if (model != null){
                SIV.loadPostImage(context, model.getImageUri(), model.getMediaType());
                SIV.setNameAndComment(model.getName(), model.getComment());
                SIV.showTimeText();
                SIV.setTwitterTime(model.getPostedTime());
                SIV.setTwitterscreenName(model.getScreenName());
                SIV.setSocialImg(R.drawable.twitter_social);
                SIV.setTwitterId(Long.parseLong(model.getPostId()));
                SIV.loadProfileImage(context, model.getProfilepPic());
            }
            return SIV;
        }

        private View createInstagramView(Context context, SocialModel model){
            // Inflating with a null parent drops the layout root's own layout params, so the row's
            // LinearLayout applies its default params when the view is added.
            View view = LayoutInflater.from(context).inflate(R.layout.social_insta_layout, null);
            ImageView profileImage = (ImageView)view.findViewById(R.id.iv_profile);
            TextView name = (TextView)view.findViewById(R.id.tv_name);
            ImageView postImage = (ImageView)view.findViewById(R.id.iv_insta_post);
            TextView date = (TextView)view.findViewById(R.id.tv_location);
            TextView comment = (TextView)view.findViewById(R.id.tv_comment);

            if (model != null){

                comment.setText(model.getComment());
                date.setText(model.getPostedTime());

                name.setText(model.getName());
                // Video posts hide the post image instead of loading a still; every other media
                // type loads the image at size with a placeholder.
                if (TextUtils.equals(model.getMediaType(), "video")){
                    postImage.setVisibility(View.GONE);
                }else {
                    postImage.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithSize(context, model.getImageUri(), postImage,
                            R.drawable.placeholder_1_1);
                }
                ImageUtils.loadCircularImageUrl(context, profileImage, model.getProfilepPic());

            }
            return view;
        }
    }

    public static class SocialHolder extends RecyclerView.ViewHolder {
        public LinearLayout postsContainer;
        private LinearLayout outerContainer;
        private HeaderView header;
        private final View viewMore;

        public SocialHolder(View view) {
            super(view);
            // Views are looked up once per holder; viewMore is final because it is never replaced
            // after construction.
            postsContainer = (LinearLayout)view.findViewById(R.id.ll_container);
            outerContainer = (LinearLayout)view.findViewById(R.id.outerContainer);
            header = (HeaderView)view.findViewById(R.id.headerview);
            viewMore = view.findViewById(R.id.view_more);
        }
    }

    /**
     * Data for the social row; a null social binds an empty row, and feed handles the view more
     * tap.
     */
    public static class SocialItem implements ItemType {

        private Social social;
        private BackListener feed;

        @Override
        public int getViewType() {
            return 5;
        }

        public void setSocial(Social social) {
            this.social = social;
        }

        public void setFeed(BackListener feed) {
            this.feed = feed;
        }

    }

    /**
     * Shows a horizontal participants list above a pager of follow cards. Like FavoritesDelegate,
     * one instance keeps the last holder, the card adapter, the participants adapter and the page
     * listener across binds, and items carry one pending count or state change that a bind applies
     * and then clears.
     */
    public static class CelebFollowDelegate implements ViewTypeDelegate{

        private CelebFollowHolder holder;
        private RecommendedPageListener pageTracker;
        private CardPagerAdapter cardAdapter;
        private ParticipantsAdapter participantsAdapter;

        @Override
        public int getViewType() {
            return 8;
        }

        /**
         * Returns -1 until the first bind has stored a holder.
         */
        public int getCurrentPosition(){
            return holder != null ? holder.cardPager.getCurrentItem() : -1;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createCelebHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindCelebFollow((CelebFollowHolder)holder, (CelebFollowItem)item,
                    position, itemClickListener);
        }

        public CelebFollowHolder createCelebHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.turnmeon_participate_layout, parent, false);
            return new CelebFollowHolder(view);
        }

        /**
         * The first call sets a horizontal layout manager and an adapter with follow enabled.
         * Later calls only scroll to currentPage and hand over the new participants, skipping an
         * empty list so the ones already shown stay.
         */
        private void bindParticipants(final CelebFollowHolder holder, ArrayList<CelebParticipant> participants,
                                      ParticipantClickListener participantClickListener, CountListener followListener,
                                      int currentPage){
            if (participantsAdapter == null){
                holder.participantsList.setLayoutManager(new LinearLayoutManager(
                        holder.participantsList.getContext(), LinearLayoutManager.HORIZONTAL, false));
                participantsAdapter = new ParticipantsAdapter(participants);
                participantsAdapter.setParticipantClickListener(participantClickListener);
                participantsAdapter.setFollowEnabled(true);
                participantsAdapter.setFollowListener(followListener);
                holder.participantsList.setAdapter(participantsAdapter);
            }else {
                holder.participantsList.scrollToPosition(currentPage);
                if (participants.size() > 0)
                    participantsAdapter.updateParticipants(participants);
            }
        }

        public void bindCelebFollow(CelebFollowHolder holder, CelebFollowItem item, int position,
                                    OnItemClickListener itemClickListener){
            // Counts empty sections during this bind: one for no participants and one for no
            // cards.
            int participantCard = 0;
            boolean hasItems = false;
            this.holder = holder;
            holder.header.setTitle(holder.header.getContext().getString(R.string.celeb_follow));
            holder.header.hideDivider();
            holder.participantsContainer.setBackgroundColor(
                    AppUtils.getColorCompat(holder.participantsContainer.getContext(), R.color.indigo));

            // Participants are touched only on plain binds, never while a count or removal is
            // pending, and only with followEnabled; participants must be non-null then, since its
            // size is read. An empty list hides the list and counts one empty section.
            if (TextUtils.isEmpty(item.count) && !item.removeItem && item.followEnabled){
                if (item.participants.size() ==0){
                    participantCard ++;
                    holder.participantsList.setVisibility(View.GONE);
                }else{
                    bindParticipants(holder, item.participants, item.participantClickListener, item.followListener,
                            item.pagerPosition);
                }
            }
            if (item.recommendedData != null){
                if (item.recommendedData.getResultItems().size() > 0) {
                    hasItems = true;

                    for (int i = 0; i < item.recommendedData.getResultItems().size(); i++)
                        item.recommendedData.getResultItems().get(i).setCardType("Follow");

                    // Same exclusive order as the favourites row: a pending count first, then a
                    // removal, and only otherwise is the card adapter built or appended to.
                    if (!TextUtils.isEmpty(item.count))
                        updateFollowCount(item);
                    else if (item.removeItem){
                            // A removal here does not drop the card; it updates the follow
                            // button's selected state, and removeItem is cleared afterwards.
                            updateFollowState(item);
                            item.setRemoveItem(false);
                    }else {
                        // As in the favourites row, the page change listener is attached only when
                        // the adapter is first created, so it is added to the pager once.
                        if (cardAdapter == null) {
                            pageTracker = new RecommendedPageListener();
                            pageTracker.setPageAdapter(item.adInfo);
                            pageTracker.setSectionName("celebUpdates");
                            pageTracker.setScreenName(item.getLabel());
                            pageTracker.getNextListener().onRefresh();
                            cardAdapter = new CardPagerAdapter(item.recommendedData.getResultItems());
                            holder.cardPager.setAdapter(cardAdapter);
                            holder.cardPager.setOffscreenPageLimit(1);
                            holder.cardPager.addOnPageChangeListener(pageTracker);
                            cardAdapter.setClickListener(item.shareInfo, "celebUpdates");
                            holder.cardPager.setPageTransformer(true, new FadeScalePageTransformer());
                            holder.cardPager.setCurrentItem(item.pagerPosition);
                        }else if (!item.skipUpdate){
                            cardAdapter.addItems(item.recommendedData.getResultItems());
                            item.footerInfo.onText("celebUpdates");
                            pageTracker.setSectionName("celebUpdates");
                            pageTracker.setScreenName(item.getLabel());
                            holder.cardPager.setCurrentItem(item.pagerPosition);
                            pageTracker.getNextListener().onRefresh();
                        }
                        pageTracker.setRecommendation(item.recommendedData);
                    }
                }
            }
            if (!hasItems){
                holder.stripContainer.setVisibility(View.GONE);
                holder.cardContainer.setVisibility(View.GONE);
                // With followEnabled false, or a count or removal pending, participantCard is
                // still 0 before this line and reaches only 1, so no message appears; empty
                // participants with no cards give 1 + 1 = 2.
                participantCard = participantCard + 1;
                // the message shows only when there are neither participants nor cards
                if (participantCard == 2){
                    holder.messageView.setVisibility(View.VISIBLE);
                    holder.messageView.setText(holder.messageView.getResources()
                            .getString(R.string.empty_celebs_follow));
                }
            }
        }

        /**
         * Sets the selected flag of every button with id 5 on the first card matching storyId; no
         * match leaves the item as it is. Clearing count does not change later branching, because
         * this path runs only when count was already empty.
         */
        private void updateFollowState(CelebFollowItem item){
            ArrayList<RecommendedForYouResultItem> recommendedItems = item.recommendedData.getResultItems();
            int index = -1;
            for (int row=0; row < recommendedItems.size(); row++)
                if (item.storyId == recommendedItems.get(row).getStoryId()) {
                    index = row;
                    break;
                }
            if (index == -1)
                return;
            for (int button=0; button< recommendedItems.get(index).getButtonList().size(); button++)
                if (recommendedItems.get(index).getButtonList().get(button).getButtonId()
                        == 5){
                    recommendedItems.get(index).getButtonList().get(button).setSelected(item.selected);
                    item.setCount("");
                    if (item.notifyAdapter)
                        cardAdapter.notifyDataSetChanged();
                }
        }

        /**
         * Matches buttons by item.buttonId instead of a fixed id: buttonId 5 with count "120" sets
         * that card's id 5 buttons to "120". count is cleared when no card matches or after each
         * matching button, so a card without that button keeps the request pending for the next
         * bind.
         */
        private void updateFollowCount(CelebFollowItem item){
            ArrayList<RecommendedForYouResultItem> recommendedItems = item.recommendedData.getResultItems();
            int index = -1;
            for (int row=0; row < recommendedItems.size(); row++)
                if (item.storyId == recommendedItems.get(row).getStoryId()) {
                    index = row;
                    break;
                }
            if (index == -1) {
                item.setCount("");
                return;
            }
            for (int button=0; button< recommendedItems.get(index).getButtonList().size(); button++)
                if (recommendedItems.get(index).getButtonList().get(button).getButtonId()
                        == item.buttonId){
                    recommendedItems.get(index).getButtonList().get(button).setCount(item.count);
                    recommendedItems.get(index).getButtonList().get(button).setSelected(item.selected);
                    item.setCount("");
                    if (item.notifyAdapter)
                        cardAdapter.notifyDataSetChanged();
                }
        }
    }

    /**
     * Each view is found once; the casts require the layout's views to have exactly these types.
     */
    public static class CelebFollowHolder extends RecyclerView.ViewHolder {
        private FrameLayout cardContainer;
        private ViewPager cardPager;
        public RecyclerView participantsList;
        public LinearLayout participantsContainer;
        private HeaderView header;
        public TextView noFollowText;
        private TextView messageView;
        private RelativeLayout stripContainer;

        public CelebFollowHolder(View view) {
            super(view);
            cardContainer = (FrameLayout)view.findViewById(R.id.fm_for_recomend);
            cardPager = (ViewPager)view.findViewById(R.id.cardViewPager);
            participantsList = (RecyclerView)view.findViewById(R.id.hs_participate);
            participantsContainer = (LinearLayout)view.findViewById(R.id.participantContainer);
            header = (HeaderView)view.findViewById(R.id.participantHeader);
            noFollowText = (TextView)view.findViewById(R.id.noCelebFollow);
            messageView = (TextView) view.findViewById(R.id.participant_view_message);
            stripContainer = (RelativeLayout) view.findViewById(R.id.rl_strip_image);
        }
    }

    /**
     * Data and one-shot requests for the celebrity row: count together with storyId, buttonId and
     * selected asks for a button update; removeItem with storyId asks for a follow state update.
     * skipUpdate suppresses appending cards, and notifyAdapter decides whether the card adapter is
     * refreshed after a change.
     */
    public static class CelebFollowItem implements ItemType {

        private RecommendedForYou recommendedData;
        private ParticipantClickListener participantClickListener;
        private ChoiceListener adInfo;
        private ArrayList<CelebParticipant> participants;
        private ItemClickListener shareInfo;
        private TextListener footerInfo;
        private CountListener followListener;
        /**
         * pagerPosition serves both as the card pager page and as the scroll position of the
         * participants list.
         */
        private int pagerPosition, storyId, buttonId;
        private String count;
        private boolean selected, removeItem, followEnabled, notifyAdapter;
        private String label;
        private boolean skipUpdate;

        /**
         * Never returns null, so the result can go straight to the page tracker's screen name.
         */
        public String getLabel(){
            return TextUtils.isEmpty(label) ? "" : label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public int getViewType() {
            return 8;
        }

        public void setParticipants(ArrayList<CelebParticipant> participants){
            this.participants = participants;
        }

        public void setRecommendedData(RecommendedForYou recommendedData) {
            this.recommendedData = recommendedData;
        }

        public void setShareInfo(ItemClickListener shareInfo) {
            this.shareInfo = shareInfo;
        }

        public void setAdInfo(ChoiceListener adInfo) {
            this.adInfo = adInfo;
        }

        public void setPagerPosition(int pagerPosition) {
            this.pagerPosition = pagerPosition;
        }

        public void setParticipantClickListener(ParticipantClickListener participantClickListener) {
            this.participantClickListener = participantClickListener;
        }

        public void setFooterInfo(TextListener footerInfo) {
            this.footerInfo = footerInfo;
        }

        public void setFollowListener(CountListener listener) {
            this.followListener = listener;
        }

        public void setSkipUpdate(boolean skipUpdate) {
            this.skipUpdate = skipUpdate;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setStoryId(int storyId) {
            this.storyId = storyId;
        }

        public void setNotifyAdapter(boolean notifyAdapter) {
            this.notifyAdapter = notifyAdapter;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }

        public void setRemoveItem(boolean removeItem) {
            this.removeItem = removeItem;
        }

        public void setFollowEnabled(boolean followEnabled) {
            this.followEnabled = followEnabled;
        }

    }

    /**
     * Views are found once per holder; the casts require the favourites layout's views to have
     * exactly these types.
     */
    public static class FavoritesHolder extends RecyclerView.ViewHolder {

        private FrameLayout recommendContainer;
        private LinearLayout cardStackContainer;
        private View divider;
        private HeaderView header;
        private ViewPager cardPager;
        private TextView messageView;
        private RelativeLayout stripContainer;

        public FavoritesHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            recommendContainer = (FrameLayout)view.findViewById(R.id.fm_for_recomend);
            cardStackContainer = (LinearLayout)view.findViewById(R.id.cardStackOuterContainer);
            cardPager = (ViewPager)view.findViewById(R.id.cardViewPager);
            header = (HeaderView)view.findViewById(R.id.headerview);
            messageView = (TextView)view.findViewById(R.id.text_view_message);
            stripContainer = (RelativeLayout)view.findViewById(R.id.rl_strip_image);
        }
    }

    /**
     * Data for the favourites row, with the same request fields as CelebFollowItem, except that a
     * pending count always targets the button with id 0.
     */
    public static class RecommendedItem implements ItemType {

        private RecommendedForYou recommendedData;
        private ChoiceListener adInfo;
        private ItemClickListener shareInfo;
        private TextListener footerInfo;
        private int pagerPosition;
        private String label;
        private boolean refreshNeeded, skipUpdate;
        private int storyId, buttonIndex;
        private boolean selected, removeItem, notifyAdapter;
        private String count;

        /**
         * Never returns null, so the result can go straight to the page tracker's screen name.
         */
        public String getLabel(){
            return TextUtils.isEmpty(label) ? "" : label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public int getViewType() {
            return 14;
        }

        public void setRemoveItem(boolean removeItem) {
            this.removeItem = removeItem;
        }

        public void setNotifyAdapter(boolean notifyAdapter) {
            this.notifyAdapter = notifyAdapter;
        }

        public void setButtonIndex(int buttonIndex) {
            this.buttonIndex = buttonIndex;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setStoryId(int storyId) {
            this.storyId = storyId;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setSkipUpdate(boolean skipUpdate) {
            this.skipUpdate = skipUpdate;
        }

        public void setFooterInfo(TextListener footerInfo) {
            this.footerInfo = footerInfo;
        }

        public void setRefreshNeeded(boolean refresh){
            this.refreshNeeded = refresh;
        }

        public void setPagerPosition(int position){
            this.pagerPosition = position;
        }

        public void setRecommendedData(RecommendedForYou recommendedData) {
            this.recommendedData = recommendedData;
        }

        public void setShareInfo(ItemClickListener shareInfo) {
            this.shareInfo = shareInfo;
        }

        public void setAdInfo(ChoiceListener adInfo) {
            this.adInfo = adInfo;
        }
    }

    /**
     * Shows a message row on an indigo background; a null text leaves whatever text the recycled
     * holder or the layout already shows.
     */
    public static class StarBadgeDelegate implements ViewTypeDelegate{

        @Override
        public int getViewType() {
            return 15;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createStarBadgeHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindStarBadge((StarBadgeHolder)holder, (StarBadgeItem)item, position,
                    itemClickListener);
        }

        public StarBadgeHolder createStarBadgeHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.star_badge_layout, parent, false);
            return new StarBadgeHolder(view);
        }

        public void bindStarBadge(StarBadgeHolder holder, StarBadgeItem item, int position,
                                  OnItemClickListener itemClickListener){
            holder.container.setBackgroundColor(AppUtils.getColorCompat(
                    holder.container.getContext(), R.color.indigo));
            if (item.text != null)
                holder.message.setText(item.text);
        }
    }

    public static class StarBadgeHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView message;

        public StarBadgeHolder(View view) {
            super(view);
            container = (LinearLayout)view.findViewById(R.id.star_badge_container);
            message = (TextView)view.findViewById(R.id.star_message);
        }
    }

    /**
     * Data for the star badge row; text may be null, in which case the bind keeps the view's
     * current text.
     */
    public static class StarBadgeItem implements ItemType {

        private String text;

        @Override
        public int getViewType() {
            return 15;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
