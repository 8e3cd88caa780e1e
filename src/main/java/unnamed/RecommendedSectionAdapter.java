/*
 * Adapter for a recycler list with three kinds of row: a show summary with episode title,
 * description and a bottom button row, plus two horizontally paged card strips for latest episodes
 * and popular videos. createDelegates registers one delegate per row kind plus a recommended-card
 * delegate, and keeps references so callers can ask which pager page each strip shows. Each item
 * object carries the data for its row along with one-shot flags (a pending count, a reset request,
 * a pending-update switch). The delegates read these flags on bind and clear some of them after
 * applying, so a rebind after notifyItemChanged applies a button change once. Each pager delegate
 * keeps its pager adapter and page listener across binds: the first bind with cards creates them,
 * and later binds add the item's cards to them.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.CustomView.FlowLayout;
import com.galrivik.zoom.CustomView.HeaderView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.ShowDetails;

import java.util.ArrayList;
import java.util.List;

public class RecommendedSectionAdapter extends MultiTypeAdapter {

    /**
     * Null until createDelegates runs; setTopStoriesVisible and getTopStoriesPosition reach the
     * recommended-card delegate through this field.
     */
    private RecommendedCardDelegate topStoriesDelegate;
    private LatestEpisodesDelegate latestDelegate;
    private PopularVideosDelegate popularDelegate;

    public RecommendedSectionAdapter(List<ItemType> initialItems) {
        super(initialItems);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        // The capacity of 5 is only an initial size hint; four delegates are added below.
        List<ViewTypeDelegate> delegates = new ArrayList<>(5 );

        delegates.add(new SummaryDelegate());
        // The instances stored in the fields are the same ones returned in the list, so the
        // position getters read the delegates that actually bind rows.
        latestDelegate = new LatestEpisodesDelegate();
        delegates.add(latestDelegate);
        popularDelegate = new PopularVideosDelegate();
        delegates.add(popularDelegate);
        topStoriesDelegate = new RecommendedCardDelegate();
        delegates.add(topStoriesDelegate);
        return delegates;
    }

    /**
     * Must be called after createDelegates has assigned topStoriesDelegate; unlike the position
     * getters, this method does not check it for null.
     */
    public void setTopStoriesVisible(boolean isVisible) {
        topStoriesDelegate.setFirstLoad(isVisible);
    }

    /**
     * Rebinds whatever row sits at adapter position 0, which pushes any flags changed on that item
     * through its delegate's bind method again.
     */
    public void refreshFirstItem() {
        notifyItemChanged(0);
    }

    /**
     * Returns -1 while the delegate does not exist yet; otherwise returns whatever the
     * recommended-card delegate reports.
     */
    public int getTopStoriesPosition() {
        return topStoriesDelegate != null ? topStoriesDelegate.getCurrentPosition() : -1;
    }

    /**
     * Returns the current page of the pager in the holder that PopularVideosDelegate bound last,
     * or -1 when there is no delegate or no bound holder yet.
     */
    public int getPopularPosition() {
        return popularDelegate != null ? popularDelegate.getCurrentItemPosition() : -1;
    }


    /**
     * Same as getPopularPosition, but for the latest-episodes pager.
     */
    public int getLatestPosition() {
        return latestDelegate != null ? latestDelegate.getCurrentItemPosition() : -1;
    }

    /**
     * Binds view type 11 rows. One CardPagerAdapter and one RecommendedPageListener are kept in
     * this delegate across binds, so the cards survive a rebind of the row.
     */
    public static class PopularVideosDelegate implements ViewTypeDelegate {

        /**
         * Same value that PopularVideosItem.getViewType returns.
         */
        private static final int CARD_TYPE = 11;
        /**
         * Created on the first bind that has a non-empty result list and reused after that, for
         * every holder this delegate binds.
         */
        private CardPagerAdapter pagerAdapter;
        private RecommendedPageListener pageListener;
        /**
         * The holder from the most recent bind; getCurrentItemPosition reads its pager.
         */
        PopularVideosViewHolder currentHolder;

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindPopularVideos((PopularVideosViewHolder) holder, (PopularVideosItem) item, position, clickListener);
        }

        @Override
        public int getViewType() {
            return CARD_TYPE;
        }

        public PopularVideosViewHolder inflateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the RecyclerView attaches the row view itself. Both
            // pager delegates inflate this same layout.
            View view = inflater.inflate(R.layout.article_recommended_layout, parent, false);

            return new PopularVideosViewHolder(view);
        }


        public int getCurrentItemPosition() {
            return currentHolder != null ? currentHolder.viewPager.getCurrentItem() : -1;
        }

        /**
         * Checks run in this order: a non-empty countValue updates one button; otherwise
         * needsReset updates the selection; otherwise, if the shared pager adapter exists, the
         * cards are added to it unless pendingUpdate is set; otherwise the pager is built for the
         * first time. A null recommendation shows a message. A non-null but empty list changes
         * nothing beyond the header.
         */
        public void bindPopularVideos(final PopularVideosViewHolder holder, final PopularVideosItem item, int position, OnItemClickListener clickListener) {
            // The holder is recorded before any branch, so the position query follows the latest
            // bound row even when nothing else changes.
            currentHolder = holder;
            // Only the hidden state is set here; this method has no step that shows the divider
            // again.
            if (item.refreshHeader)
            {
                holder.headerView.hideDivider();
            }
            holder.headerView.setTitle(holder.itemView.getContext().getResources().getString(R.string.popular_vedio));
            if (item.recommendation != null)
            {
                if (item.recommendation.getResultItems().size() > 0) {
                    // Every card is tagged as a popular-videos card on every bind. This changes
                    // the card objects inside the item's recommendation.
                    for (int i = 0; i < item.recommendation.getResultItems().size(); i++) {
                        item.recommendation.getResultItems().get(i).setCardType("popularVideos");
                    }
                    // updateButtonCount sets countValue to "" once it finds a matching button, so
                    // the next bind goes on to the other branches.
                    if (!TextUtils.isEmpty(item.countValue)) {
                        updateButtonCount(item);
                    }
                    else if (item.needsReset){
                        updateSelectedButton(item);
                        item.setNeedsReset(false);
                    }
                    else if (pagerAdapter != null) {
                            // A new or recycled holder may have a pager with no adapter or with
                            // another adapter. Attaching the shared adapter again restores the
                            // cards. The listener is added only when the adapter is reattached, so
                            // it is not registered twice on the same pager.
                            if (holder.viewPager.getAdapter() != pagerAdapter) {
                                holder.viewPager.setAdapter(pagerAdapter);
                                holder.viewPager.addOnPageChangeListener(pageListener);
                            }
                            // With pendingUpdate set, the pager keeps its current cards and page,
                            // and only setRecommendation below runs.
                            if (!item.pendingUpdate) {
                                // addItems receives the whole current result list on every such
                                // bind.
                                pagerAdapter.addItems(item.recommendation.getResultItems());
                                item.analyticsTracker.onText("popularVideos");
                                holder.viewPager.setCurrentItem(item.currentPage);
                                pageListener.getNextListener().onRefresh();
                                pageListener.setSectionName("popularVideos");
                                pageListener.setScreenName(item.getPageKey());

                            }
                    } else {
                        // First bind with cards. The listener and pager adapter are built from
                        // this item. setCurrentItem comes last, after setAdapter, because a
                        // ViewPager can only move to a page once it has an adapter.
                        pageListener = new RecommendedPageListener();
                        pageListener.setPageAdapter(item.cardConfig);
                        pageListener.getNextListener().onRefresh();
                        pageListener.setScreenName(item.getPageKey());
                        pagerAdapter = new CardPagerAdapter(item.recommendation.getResultItems());
                        holder.viewPager.setAdapter(pagerAdapter);
                        // The ViewPager keeps one page alive on each side of the current one.
                        holder.viewPager.setOffscreenPageLimit(1);
                        holder.viewPager.addOnPageChangeListener(pageListener);
                        pagerAdapter.setClickListener(item.actionListener,"popularVideos");
                        pageListener.setSectionName("popularVideos");
                        // true asks the ViewPager to draw its pages in reverse order while the
                        // transformer is applied.
                        holder.viewPager.setPageTransformer(true, new FadeScalePageTransformer());
                        holder.viewPager.setCurrentItem(item.currentPage);
                    }
                    // Runs for every non-empty bind, whichever branch above was taken, so the
                    // listener always sees the latest recommendation once it exists.
                    if (pageListener != null) {
                        pageListener.setRecommendation(item.recommendation);
                    }
                }
            } else {
                // Only a null recommendation reaches this branch. An empty list skips both
                // branches and leaves the strip and message views as they were.
                holder.stripLayout.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText("No popular videos for you");
            }
        }

        /**
         * Finds the card whose story id equals item.storyId, then sets the selection on every
         * button with id 5 and clears countValue. Example: storyId 42 with cards whose ids are 7,
         * 42 and 9 gives cardIndex 1. The caller only gets here after checking that the list is
         * not empty, so cardList.get(0) exists for the fallback.
         */
        private void updateSelectedButton(PopularVideosItem item) {
            // falls back to the first card when no story id matches
            int cardIndex=0;
            ArrayList<RecommendedForYouResultItem> cardList = item.recommendation.getResultItems();
            for (int j = 0; j < cardList.size(); j++) {
                if (item.storyId==(cardList.get(j).getStoryId())) {
                    cardIndex = j;
                    break;
                }
            }

            for (int k=0;k<cardList.get(cardIndex).getButtonList().size();k++){
                if (cardList.get(cardIndex).getButtonList().get(k).getButtonId()== 5)
                {
                    cardList.get(cardIndex).getButtonList().get(k).setSelected(item.selected);
                    item.setCountValue("");
                    // notifyOnChange decides whether the pager redraws; the check runs once for
                    // each matching button.
                    if (item.notifyOnChange) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Same card lookup as updateSelectedButton, but it matches buttons by item.buttonId and
         * writes both the count and the selection. Example: buttonId 3 and countValue "15" set
         * button 3 on the matched card to count "15" and to item.selected, then countValue becomes
         * "".
         */
        private void updateButtonCount(PopularVideosItem item) {
            int cardIndex=0;
            ArrayList<RecommendedForYouResultItem> cardList = item.recommendation.getResultItems();
            for (int j = 0; j < cardList.size(); j++) {
                if (item.storyId==(cardList.get(j).getStoryId())) {
                    cardIndex = j;
                    break;
                }
            }

            for (int k=0;k<cardList.get(cardIndex).getButtonList().size();k++){
                if (cardList.get(cardIndex).getButtonList().get(k).getButtonId()== item.buttonId)
                {
                    cardList.get(cardIndex).getButtonList().get(k).setCount(item.countValue);
                    cardList.get(cardIndex).getButtonList().get(k).setSelected(item.selected);
                    item.setCountValue("");
                    if (item.notifyOnChange) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Caches the pager, header, message text and strip container from the recommended layout, so
     * bind does no view lookups.
     */
    public static class PopularVideosViewHolder extends RecyclerView.ViewHolder {
        private ViewPager viewPager;
        private HeaderView headerView;
        private TextView messageView;
        private RelativeLayout stripLayout;

        public PopularVideosViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.cardViewPager);
            headerView = (HeaderView) itemView.findViewById(R.id.headerview);
            messageView = (TextView) itemView.findViewById(R.id.text_view_message);
            stripLayout = (RelativeLayout) itemView.findViewById(R.id.rl_strip_image);
        }
    }

    /**
     * Data and flags for one popular-videos row. The fields are private, but the delegate reads
     * them directly because both are nested in the same outer class.
     */
    public static class PopularVideosItem implements ItemType {

        private RecommendedForYou recommendation;
        private ItemClickListener actionListener;
        private ChoiceListener cardConfig;
        /**
         * The page the pager is moved to on the first bind and on every bind that adds cards.
         */
        private int currentPage;
        private TextListener analyticsTracker;
        /**
         * When true, a bind with an existing pager adapter adds no cards and does not move the
         * page.
         */
        private boolean pendingUpdate;
        /**
         * A non-empty value asks the next bind to write this count to the button with buttonId on
         * the card matching storyId; the delegate resets it to "".
         */
        private String countValue;
        private boolean selected;
        /**
         * Compared with each card's story id to choose the card a button update applies to; the
         * first card is used when none match.
         */
        private int storyId;
        private int buttonId;
        private boolean notifyOnChange;
        private String pageKey;
        /**
         * One-shot request to apply the selected flag to button id 5 on the matched card; cleared
         * by the delegate after use.
         */
        private boolean needsReset;
        /**
         * Public with no setter. When true, bind hides the header divider.
         */
        public boolean refreshHeader;

        @Override
        public int getViewType() {
            // Matches PopularVideosDelegate's view type, 11.
            return 11;
        }

        public void setRecommendation(RecommendedForYou recommendation) {
            this.recommendation = recommendation;
        }

        public void setActionListener(ItemClickListener actionListener) {
            this.actionListener = actionListener;
        }

        public void setCardConfig(ChoiceListener cardConfig) {
            this.cardConfig = cardConfig;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setAnalyticsTracker(TextListener analyticsTracker) {
            this.analyticsTracker = analyticsTracker;
        }

        public void setPendingUpdate(boolean pendingUpdate) {
            this.pendingUpdate = pendingUpdate;
        }

        public void setCountValue(String countValue) {
            this.countValue = countValue;
        }

        public void setSelected(boolean selected) {
            this.selected=selected;

        }

        public void setStoryId(int storyId) {
            this.storyId=storyId;
        }

        public void setButtonId(int buttonId) {
            this.buttonId=buttonId;
        }

        public void setNotifyOnChange(boolean notifyOnChange) {
            this.notifyOnChange=notifyOnChange;
        }
        public String getPageKey() {
            // Both null and empty give "", so the page listener is never given a null screen name
            // from here.
            return TextUtils.isEmpty(pageKey) ? "" : pageKey;
        }
        public void setPageKey(String pageKey) {
            this.pageKey = pageKey;
        }

        public void setNeedsReset(boolean needsReset) {
            this.needsReset=needsReset;
        }

    }

    /**
     * Binds view type 13 rows. It works like the popular-videos delegate, with these differences:
     * the divider is always hidden, refreshHeader empties the pager before new cards are added,
     * button counts match cards by episode id, and the empty-list and null cases are handled the
     * other way round.
     */
    public static class LatestEpisodesDelegate implements ViewTypeDelegate {

        /**
         * Same value that LatestEpisodesItem.getViewType returns.
         */
        private static final int CARD_TYPE = 13;
        private CardPagerAdapter pagerAdapter;
        private RecommendedPageListener pageListener;
        private LatestEpisodesViewHolder currentHolder;

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindLatestEpisodes((LatestEpisodesViewHolder) holder, (LatestEpisodesItem) item, position, clickListener);
        }

        @Override
        public int getViewType() {
            return CARD_TYPE;
        }

        public LatestEpisodesViewHolder inflateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.article_recommended_layout, parent, false);

            return new LatestEpisodesViewHolder(view);
        }

        public int getCurrentItemPosition() {
            return currentHolder != null ? currentHolder.viewPager.getCurrentItem() : -1;
        }

        public void bindLatestEpisodes(final LatestEpisodesViewHolder holder, final LatestEpisodesItem item, int position, OnItemClickListener clickListener) {
            // Recorded first, so getCurrentItemPosition follows the most recently bound holder.
            currentHolder = holder;
            holder.headerView.setTitle(holder.itemView.getContext().getResources().getString(R.string.latest_episode));
            holder.headerView.hideDivider();
            if (item.recommendation != null) {
                if (item.recommendation.getResultItems().size() > 0) {
                    for (int i = 0; i < item.recommendation.getResultItems().size(); i++) {
                        item.recommendation.getResultItems().get(i).setCardType("latestVideos");
                    }
                    // Same one-shot order as the popular delegate: the pending count first, then
                    // the reset, then adding cards or the first setup.
                    if (!TextUtils.isEmpty(item.countValue)) {
                        updateButtonCount(item);
                    }
                    else if (item.needsReset){
                        updateSelectedButton(item);
                        item.setNeedsReset(false);
                    }
                    else {
                        if (pagerAdapter != null) {
                            if (!item.pendingUpdate) {
                                // When refreshHeader is true, clearing first leaves the pager with
                                // only the new list instead of the old cards followed by the new
                                // ones.
                                if (item.refreshHeader)
                                {
                                    pagerAdapter.clearItems();
                                }
                                pagerAdapter.addItems(item.recommendation.getResultItems());
                                item.analyticsTracker.onText("latestVideos");
                                holder.viewPager.setCurrentItem(item.currentPage);
                                pageListener.getNextListener().onRefresh();
                                // The click listener is set again on each bind that adds cards, so
                                // it follows the item that was bound last.
                                pagerAdapter.setClickListener(item.actionListener,"latestVideos");
                                pageListener.setSectionName("latestVideos");
                                pageListener.setScreenName(item.getPageKey());

                            }
                        } else {
                            // The first bind with cards builds the listener and the pager adapter
                            // together, so from here on both fields are non-null.
                            pageListener = new RecommendedPageListener();
                            pageListener.setPageAdapter(item.cardConfig);
                            pageListener.getNextListener().onRefresh();
                            pageListener.setScreenName(item.getPageKey());
                            pagerAdapter = new CardPagerAdapter(item.recommendation.getResultItems());
                            holder.viewPager.setAdapter(pagerAdapter);
                            holder.viewPager.setOffscreenPageLimit(1);
                            holder.viewPager.addOnPageChangeListener(pageListener);
                            pagerAdapter.setClickListener(item.actionListener,"latestVideos");
                            pageListener.setSectionName("latestVideos");
                            holder.viewPager.setPageTransformer(true, new FadeScalePageTransformer());
                            holder.viewPager.setCurrentItem(item.currentPage);
                        }
                        // Runs after both the add branch and the first-setup branch, and also when
                        // pendingUpdate is set. pageListener is non-null here because it is
                        // assigned together with pagerAdapter.
                        pageListener.setRecommendation(item.recommendation);
                    }
                } else {
                    // An empty list hides the strip and shows the message view with whatever text
                    // the layout gives it. A null recommendation changes neither view.
                    holder.stripLayout.setVisibility(View.GONE);
                    holder.messageView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Same lookup as the popular delegate: match by story id, falling back to card 0, then set
         * the selection on buttons with id 5. The caller has already checked that the list is not
         * empty.
         */
        private void updateSelectedButton(LatestEpisodesItem item) {
            // falls back to the first card when no story id matches
            int cardIndex=0;
            ArrayList<RecommendedForYouResultItem> cardList = item.recommendation.getResultItems();
            for (int j = 0; j < cardList.size(); j++) {
                if (item.storyId==(cardList.get(j).getStoryId())) {
                    cardIndex = j;
                    break;
                }
            }

            for (int k=0;k<cardList.get(cardIndex).getButtonList().size();k++){
                if (cardList.get(cardIndex).getButtonList().get(k).getButtonId()== 5)
                {
                    cardList.get(cardIndex).getButtonList().get(k).setSelected(item.selected);
                    item.setCountValue("");
                    if (item.notifyOnChange) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Each card's episode id string is parsed as a decimal int and compared with item.storyId.
         * For example, an episode id of "1203" matches storyId 1203. A null or non-numeric id
         * throws NumberFormatException.
         */
        private void updateButtonCount(LatestEpisodesItem item) {
            // latest cards are matched by episode id rather than story id
            int cardIndex=0;
            ArrayList<RecommendedForYouResultItem> cardList = item.recommendation.getResultItems();
            for (int j = 0; j < cardList.size(); j++) {
                if (item.storyId==(Integer.parseInt(cardList.get(j).getEpisodeId()))) {
                    cardIndex = j;
                    break;
                }
            }

            for (int k=0;k<cardList.get(cardIndex).getButtonList().size();k++){
                if (cardList.get(cardIndex).getButtonList().get(k).getButtonId()== item.buttonId)
                {
                    cardList.get(cardIndex).getButtonList().get(k).setCount(item.countValue);
                    cardList.get(cardIndex).getButtonList().get(k).setSelected(item.selected);
                    item.setCountValue("");
                    if (item.notifyOnChange) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Same four cached views as the popular-videos holder, from the same layout.
     */
    public static class LatestEpisodesViewHolder extends RecyclerView.ViewHolder {
        private ViewPager viewPager;
        private HeaderView headerView;
        private TextView messageView;
        private RelativeLayout stripLayout;

        public LatestEpisodesViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.cardViewPager);
            headerView = (HeaderView) itemView.findViewById(R.id.headerview);
            messageView = (TextView) itemView.findViewById(R.id.text_view_message);
            stripLayout = (RelativeLayout) itemView.findViewById(R.id.rl_strip_image);
        }
    }

    /**
     * Data and flags for one latest-episodes row. The flags have the same meaning as in
     * PopularVideosItem, except that storyId is matched against episode ids when a count is
     * written.
     */
    public static class LatestEpisodesItem implements ItemType {

        private RecommendedForYou recommendation;
        private ItemClickListener actionListener;
        private ChoiceListener cardConfig;
        private int currentPage;
        private boolean pendingUpdate;
        private TextListener analyticsTracker;
        private String countValue;
        private String pageKey;
        private boolean selected;
        private int storyId;
        private int buttonId;
        private boolean notifyOnChange;
        private boolean needsReset;
        /**
         * When set, the next bind that adds cards first clears the pager adapter. Nothing in the
         * shown code resets it to false.
         */
        private boolean refreshHeader = false;

        @Override
        public int getViewType() {
            // Matches LatestEpisodesDelegate's view type, 13.
            return 13;
        }

        public void setRecommendation(RecommendedForYou recommendation) {
            this.recommendation = recommendation;
        }

        public void setActionListener(ItemClickListener actionListener) {
            this.actionListener = actionListener;
        }

        public void setCardConfig(ChoiceListener cardConfig) {
            this.cardConfig = cardConfig;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setAnalyticsTracker(TextListener analyticsTracker) {
            this.analyticsTracker = analyticsTracker;
        }

        public void setPendingUpdate(boolean pendingUpdate) {
            this.pendingUpdate = pendingUpdate;
        }

        public void setCountValue(String countValue) {
            this.countValue = countValue;
        }

        public void setSelected(boolean selected) {
            this.selected=selected;

        }

        public String getPageKey() {
            return TextUtils.isEmpty(pageKey) ? "" : pageKey;
        }
        public void setPageKey(String pageKey) {
            this.pageKey = pageKey;
        }

        public void setStoryId(int storyId) {
            this.storyId=storyId;
        }

        public void setNotifyOnChange(boolean notifyOnChange) {
            this.notifyOnChange=notifyOnChange;
        }

        public void setButtonId(int buttonId) {
            this.buttonId=buttonId;
        }

        public void setNeedsReset(boolean needsReset) {
            this.needsReset=needsReset;

        }

        public void setRefreshHeader(boolean refreshHeader) {
            this.refreshHeader = refreshHeader;

        }
    }

    /**
     * Binds view type 1 summary rows. Unlike the pager delegates, it keeps no state between binds.
     */
    public static class SummaryDelegate implements ViewTypeDelegate {
        private static final int CARD_TYPE = 1;


        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindSummary((SummaryViewHolder) holder, (SummaryItem) item, position, clickListener);
        }

        @Override
        public int getViewType() {
            return CARD_TYPE;
        }

        public SummaryViewHolder inflateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.article_summary_layout, parent, false);

            return new SummaryViewHolder(view);
        }

        /**
         * Only the first episode is shown. The header and summary views start hidden (see
         * SummaryViewHolder) and become visible only when their text is non-empty. The bottom
         * button row is rebuilt on each bind, after any pending count has been applied to the
         * show's button list.
         */
        public void bindSummary(final SummaryViewHolder holder, final SummaryItem item, int position, OnItemClickListener clickListener) {
            if (item.details.getEpisodes().size() > 0) {
                if (!TextUtils.isEmpty(item.details.getEpisodes().get(0).getEpisodeName())) {
                    holder.headerInfo.setVisibility(View.VISIBLE);
                    holder.headerInfo.setText(item.details.getEpisodes().get(0).getEpisodeName());
                }
                if (!TextUtils.isEmpty(item.details.getEpisodes().get(0).getDescription())) {
                    holder.summaryView.setVisibility(View.VISIBLE);
                    // Html.fromHtml turns the description's markup into styled text.
                    holder.summaryView.setText(Html.fromHtml(item.details.getEpisodes().get(0).getDescription()));
                }
                // A new LayoutParams object replaces the divider's old one. Only a 15dp top margin
                // is set, and only when there is at least one episode.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, holder.divider.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_15_dp), 0, 0);
                holder.divider.setLayoutParams(params);
            }
            // Old children are removed first, so the CategoryBottomRow built below starts from an
            // empty bar.
            if (holder.buttonBar.getChildCount()>0) {
                holder.buttonBar.removeAllViews();
            }
            holder.categoryContainer.removeAllViews();
            if (holder.buttonBar!=null) {
                // A null or empty pendingCount means nothing is pending, so the row is rebuilt
                // from the current button list.
                if (TextUtils.isEmpty(item.pendingCount)) {
                    bindShareReminder(holder, item);
                }
                else {
                    // Each button whose id equals item.buttonId gets the count and selection.
                    // pendingCount is then set to "", so the next bind takes the plain path.
                    // Example: pendingCount "12" and buttonId 3 give button 3 the count "12". If
                    // no button matches, no row is built in this bind and pendingCount stays set.
                    for (int i = 0; i < item.details.getButtonList().size(); i++) {
                        if (item.details.getButtonList().get(i).getButtonId() == item.buttonId) {
                            // "-1" keeps the current count and only updates the selection
                            if (!TextUtils.equals(item.pendingCount, "-1"))
                                item.details.getButtonList().get(i).setCount(item.pendingCount);
                            item.details.getButtonList().get(i).setSelected(item.selected);
                            item.pendingCount="";
                            bindShareReminder(holder, item);
                        }
                    }
                }
            }
        }

        /**
         * Builds a CategoryBottomRow over the show's button list with buttonBar as its parent. It
         * passes the show title, the reminder time, days and show id, the first episode's id
         * parsed as an int, an empty card type, the analytics labels and the first episode's name
         * for sharing.
         */
        private void bindShareReminder(SummaryViewHolder holder, SummaryItem item) {
            CategoryBottomRow bottomRow = new CategoryBottomRow(holder.buttonBar.getContext(), item.details.getButtonList(), holder.buttonBar);
            bottomRow.setmTitle(item.details.getShowTitle());
            bottomRow.setmReminderTime(item.details.getTime());
            bottomRow.setReminderDays(item.details.getDays());
            bottomRow.setReminderStoryId(item.details.getShowId());
            if(item.details!=null && item.details.getEpisodes()!=null && item.details.getEpisodes().size()>0){
                // The episode id must be a decimal integer string, or Integer.parseInt throws.
                bottomRow.setStoryId(Integer.parseInt(item.details.getEpisodes().get(0).getEpisodeId()));
            }
            bottomRow.setCardType("");
            // getCategory must return non-null here. The last label is the fixed section name
            // "Shows".
            bottomRow.setAnalyticsIds(item.details.getCategory().getCategoryName(), item.trackingLabel, item.details.getShowTitle(), "Shows");
            if (item.details.getEpisodes().size() >0){
                bottomRow.setShareTittleName(item.details.getEpisodes().get(0).getEpisodeName());
            }
        }

    }

    /**
     * The constructor hides five views. bindSummary shows the header and summary only when they
     * have text. In the code shown, the date, event time and category container stay hidden.
     */
    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        public FlowLayout categoryContainer;
        public TextView headerInfo;
        public TextView dateView;
        public TextView summaryView;
        public TextView eventTimeView;
        public LinearLayout buttonBar;
        public View divider;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            headerInfo = (TextView) itemView.findViewById(R.id.txt_header_info);
            dateView = (TextView) itemView.findViewById(R.id.txt_date);
            summaryView = (TextView) itemView.findViewById(R.id.txt_summary_info);
            eventTimeView = (TextView) itemView.findViewById(R.id.txt_event_time);
            categoryContainer = (FlowLayout) itemView.findViewById(R.id.category_containor);
            buttonBar = (LinearLayout) itemView.findViewById(R.id.ctg_btm_view);
            divider = itemView.findViewById(R.id.view);
            categoryContainer.setVisibility(View.GONE);
            eventTimeView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
            headerInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Data for the summary row. pendingCount and buttonId describe a one-shot button update that
     * bindSummary applies and then clears.
     */
    public static class SummaryItem implements ItemType {
        private ShowDetails details;
        private String pendingCount;
        private boolean selected;
        private String trackingLabel;

        /**
         * Chooses which button in the show's button list gets pendingCount and the selected flag.
         */
        public void setButtonId(int buttonId) {
            this.buttonId=buttonId;
        }

        private int buttonId;


        @Override
        public int getViewType() {
            return 1;
        }

        public void setDetails(ShowDetails showDetails) {
            this.details = showDetails;
        }

        /**
         * "-1" keeps the button's current count and updates only the selection. null or "" means
         * no update is pending.
         */
        public void setPendingCount(String s) {
            this.pendingCount=s;

        }
        public void setSelected(boolean isSelected) {
            this.selected=isSelected;

        }

        /**
         * Passed on as the second analytics label of the bottom row.
         */
        public void setTrackingLabel(String trackingLabel) {
            this.trackingLabel = trackingLabel;

        }
    }


}
