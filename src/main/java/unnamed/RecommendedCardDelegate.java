/*
 * Binds the recommended card, a horizontal pager of recommendation results shown as one row of the
 * multi-type list. bindCard is the entry point. It tags each result, then either applies a pending
 * button change to the results or sets up the pager. To set up the pager, it splices extra blank
 * items into the results through insertAdSlots and hands the results to a CardPagerAdapter. The
 * adapter, the page listener and the insertion counters are fields, so they persist across binds
 * and result batches. The first bind creates them, and later binds with firstLoad false append new
 * batches.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.AppConfig;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

import java.util.ArrayList;

/**
 * The delegate keeps one pager adapter and one page listener, so every holder it binds shares
 * them.
 */
public class RecommendedCardDelegate implements MultiTypeAdapter.ViewTypeDelegate {
    private CardPagerAdapter adapter;

    /**
     * Last holder passed to bindCard; getCurrentPosition reads its pager.
     */
    private RecommendedCardHolder holder;
    private RecommendedPageListener pageTracker;
    /**
     * Running total of blanks insertAdSlots has added across all calls; bindCard adds it to the
     * item's offset when choosing the pager page.
     */
    private int adOffset = 0;
    /**
     * Becomes true at the first insertion and is never reset here, so later calls skip the
     * first-position rule and only apply the repeat spacing.
     */
    private boolean adInserted;
    /**
     * Set by bindCard before a later batch is processed; the first repeat insertion of that batch
     * then goes one slot earlier and restarts the counter at 1 instead of 0.
     */
    private boolean pendingAdShift;
    /**
     * Items passed since the last insertion, compared against the repeat position and carried over
     * between calls.
     */
    private int adCount;
    //sets if its called on first load from adapter
    private boolean firstLoad = true;

    /**
     * While true, a bind with an existing adapter only reattaches it to the pager and adds no
     * data.
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    @Override
    public int getViewType() {
        return 12;
    }

    /**
     * Returns -1 before any holder has been bound.
     */
    public int getCurrentPosition() {
        return holder != null ? holder.pager.getCurrentItem() : -1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public RecommendedCardHolder createHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_recommended_layout, parent, false);
        return new RecommendedCardHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, MultiTypeAdapter.ItemType item, int position, MultiTypeAdapter.OnItemClickListener callback) {
        bindCard((RecommendedCardHolder) holder, (RecommendedCardItem) item, position, callback);
    }

    /**
     * Writes the item's pending action into a button of the result whose story id matches the
     * item. The pending string becomes the button's count, the item's selected flag is copied, and
     * the pending action is cleared so the next bind takes the normal path. bindCard only calls
     * this with at least one result, which the fallback to index 0 needs.
     */
    private void updateButtonState(RecommendedCardItem item) {
        ArrayList<RecommendedForYouResultItem> data = item.getData().getResultItems();
        int i = 0;
        for (i = 0; i < data.size(); i++) {
            if (item.getStoryId() == data.get(i).getStoryId())
                break;
        }
        // fall back to the first item when the story isn't found
        if (i >= data.size())
            i = 0;
        // Every button whose id equals the item's button id is updated; if none match, the data
        // and the pending action are left as they were.
        for (int j = 0; j < data.get(i).getButtonList().size(); j++) {

            if (data.get(i).getButtonList().get(j).getButtonId()
                    == item.getButtonId()) {
                data.get(i).getButtonList().get(j)
                        .setCount(item.getPendingAction());
                data.get(i).getButtonList().get(j).setSelected(item.isSelected());
                item.setPendingAction("");
                // The pager adapter is refreshed only when the item asks for it.
                if (item.isNotifyOnChange()) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Like updateButtonState, but targets buttons with id 5 and copies only the selected flag, not
     * a count.
     */
    private void updateSelectedButton(RecommendedCardItem item) {
        ArrayList<RecommendedForYouResultItem> data = item.getData().getResultItems();
        int i = 0;
        for (i = 0; i < data.size(); i++) {
            if (item.getStoryId() == data.get(i).getStoryId())
                break;
        }
        // fall back to the first item when the story isn't found
        if (i >= data.size())
            i = 0;

        for (int j = 0; j < data.get(i).getButtonList().size(); j++) {
            if (data.get(i).getButtonList().get(j).getButtonId() == 5) {
                data.get(i).getButtonList().get(j).setSelected(item.isSelected());
                item.setPendingAction("");
                if (item.isNotifyOnChange()) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Splices blank result items, carrying the given category and subtype -500, into data in place
     * at the first and repeat positions from the app config. It returns early when the config or
     * its section is missing. Example on a first call with first position 2, repeat 3 and items A
     * to E: at i=2 a blank goes to index 1, giving A X B C D E. At i=3 the counter rises to 2. At
     * i=4, 3 equals 2+1, so a blank goes to index 4, giving A X B C X D E and adOffset 2.
     */
    private void insertAdSlots(ArrayList<RecommendedForYouResultItem> data, int categoryId) {
        AppConfig appConfig = AppConfigManager
                .getInstance()
                .getAppConfig();

        if (appConfig != null) {
            AppConfig.DfpApConfig dfpConfig = appConfig.getDfpApConfig();
            if (dfpConfig == null) return;

            // Index 0 is never checked, so positions are compared from 1 upward.
            final int ITEM_TO_COMPARE = 1;
            int firstPos = dfpConfig.getFirstPos();
            int otherPos = dfpConfig.getRepeatPos();
            int size = data.size();

            // size is refreshed after each insertion, so the loop also walks the items that were
            // shifted right.
            for (int i = ITEM_TO_COMPARE; i < size; i++) {
                if (!adInserted) {
                    if (firstPos == i) {
                        RecommendedForYouResultItem adItem = new RecommendedForYouResultItem();
                        adItem.setCategoryId(categoryId);
                        adItem.setSubtype(-500);
                        // Inserting at i-1 makes the blank the i-th item counting from 1; first
                        // position 2 puts it at index 1.
                        data.add(i - 1, adItem);
                        size = data.size();
                        adInserted = true;
                        adCount++;
                        adOffset++;
                    }
                } else {
                    // A repeat insertion happens once adCount+1 equals the repeat position;
                    // otherwise the counter just grows.
                    if (otherPos == adCount + 1) {

                        RecommendedForYouResultItem adItem = new RecommendedForYouResultItem();
                        adItem.setCategoryId(categoryId);
                        adItem.setSubtype(-500);

                        // On the first repeat insertion after pendingAdShift is set, the blank
                        // goes one slot earlier and the counter restarts at 1 rather than 0.
                        if (pendingAdShift) {
                            data.add(i - 1, adItem);
                            pendingAdShift = false;
                            adCount = 1;
                        } else {
                            data.add(i, adItem);
                            //reset ad counter
                            adCount = 0;
                        }
                        size = data.size();
                        adOffset++;

                    } else {
                        adCount++;
                    }

                }
            }
        }
    }

    /**
     * Branches in this order: a non-empty pending action updates button state, a pending selection
     * updates the id-5 button, and otherwise the pager is set up. The pager path creates the
     * adapter and listener on the first bind. Later binds reattach the adapter to a different
     * holder and, when firstLoad is false, append the item's results as a new batch.
     */
    public void bindCard(final RecommendedCardHolder holder, RecommendedCardItem item, int position, MultiTypeAdapter.OnItemClickListener callback) {
        this.holder = holder;

        String TITTLE = holder.itemView.getContext().getResources().getString(R.string.recommended);
        holder.header.setTitle(TITTLE);

        // A collapsed card loses its header divider and gets title padding.
        if (!item.isExpanded()) {
            holder.header.hideDivider();
            holder.header.applyTitlePadding();
        }


        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; only
        // non-empty values reach it.
        if (!TextUtils.isEmpty(item.getBackgroundColor()))
            holder.container.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));


        if (item.getData() != null) {

            final ArrayList<RecommendedForYouResultItem> data
                    = item.getData().getResultItems();

            // Every result is tagged with card type "recommended" before any branch, including the
            // button-update paths.
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setCardType("recommended");
                }

                if (!TextUtils.isEmpty(item.getPendingAction())) {
                    updateButtonState(item);
                } else {
                    if (item.isFiveSelectPending()) {
                        updateSelectedButton(item);
                        item.setFiveSelectPending(false);
                    } else {
                        if (adapter != null) {
                            // The identity check attaches the shared adapter and listener only to
                            // a holder that does not already show the adapter, so one pager never
                            // gets the listener twice.
                            if (holder.pager.getAdapter() != adapter) {
                                holder.pager.setAdapter(adapter);
                                holder.pager.setOffscreenPageLimit(1);
                                holder.pager.addOnPageChangeListener(pageTracker);
                                holder.pager.setPageTransformer(true, new FadeScalePageTransformer());
                            }
                            if (!firstLoad) {

                                pendingAdShift = true;
                                // pageOffset holds the blanks from earlier batches, read before
                                // this batch's insertions. The pager then moves to that count plus
                                // the item's offset: 2 earlier blanks and offset 5 select page 7.
                                // The listener afterwards gets the new total.
                                int pageOffset = adOffset;

                                insertAdSlots(data, item.getCategoryId());

                                adapter.setItemsListener(item.getLayoutConfig());
                                adapter.addItems(data);
                                item.getCardState().onText("recommended");

                                // Sets offset
                                holder.pager.setCurrentItem(pageOffset + item.getOffset());
                                pageTracker.getNextListener().onRefresh();
                                pageTracker.setScreenName(item.getPageName());
                                pageTracker.setPageOffset(adOffset);
                            }

                        } else {

                            // On the first bind, blanks are inserted before the listener reads
                            // adOffset, so it starts with this batch's count.
                            insertAdSlots(data, item.getCategoryId());

                            pageTracker = new RecommendedPageListener();
                            pageTracker.setPageAdapter(item.getAnalytics());
                            pageTracker.setPageOffset(adOffset);
                            pageTracker.setSectionName("recommended");
                            pageTracker.setScreenName(item.getPageName());
                            pageTracker.getNextListener().onRefresh();

                            // The adapter is built from the list that insertAdSlots has just
                            // modified.
                            adapter = new CardPagerAdapter(data);
                            holder.pager.setAdapter(adapter);
                            holder.pager.setOffscreenPageLimit(1);
                            holder.pager.addOnPageChangeListener(pageTracker);
                            holder.pager.setPageTransformer(true, new FadeScalePageTransformer());

                            adapter.setClickListener(item.getCardSource(), "recommended");
                            adapter.setItemsListener(item.getLayoutConfig());
                            adapter.notifyListener();
                        }

                        // Reached by both pager branches, including a bind with firstLoad true
                        // that adds nothing.
                        pageTracker.setRecommendation(item.getData());
                    }
                }
            } else {
                // An empty result list hides the strip and shows the message view; a null data
                // object changes neither.
                holder.imageStrip.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);

            }
        }
    }


}
