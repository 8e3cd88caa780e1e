/*
 * Carries the data and listeners for one recommended card, read by RecommendedCardDelegate during
 * bindCard. Besides the results, it holds one-shot requests. A non-empty pending action or the
 * fiveSelectPending flag makes the next bind update a button in the shared results instead of
 * setting up the pager. The delegate clears each request after applying it.
 */
package unnamed;

import android.text.TextUtils;

import com.galrivik.zoom.model.RecommendedForYou;

public class RecommendedCardItem implements MultiTypeAdapter.ItemType {
    private RecommendedForYou data;
    private TextListener cardState;
    private ChoiceListener analytics;

    private ItemClickListener cardSource;
    private RecommendedListener layoutConfig;

    private String pageName;
    private String backgroundColor;
    /**
     * Text copied into a button's count when non-empty; the delegate sets it back to an empty
     * string once it is applied.
     */
    private String pendingAction;
    /**
     * Added to the number of blanks inserted by earlier batches to choose the pager's start page.
     */
    private int offset;
    /**
     * storyId picks which result's buttons a pending update targets; categoryId is stamped on
     * every inserted blank item.
     */
    private int storyId, categoryId;
    private int buttonId;
    private int pageIndex = 0;
    private boolean selected;

    /**
     * When true, the delegate refreshes the pager adapter after applying a button update.
     */
    private boolean notifyOnChange;
    /**
     * False makes the delegate drop the header divider and add title padding.
     */
    private boolean expanded;


    private boolean fiveSelectPending;

    public void setPendingAction(String pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getPageName() {
        // Null and empty names both come back as an empty string.
        return TextUtils.isEmpty(pageName) ? "" : pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public int getViewType() {
        // Same value RecommendedCardDelegate reports, pairing this item with that delegate.
        return 12;
    }

    public RecommendedForYou getData() {
        return data;
    }

    public void setData(RecommendedForYou data) {
        this.data = data;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ChoiceListener getAnalytics() {
        return analytics;
    }

    public void setAnalytics(ChoiceListener analytics) {
        this.analytics = analytics;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public ItemClickListener getCardSource() {
        return cardSource;
    }

    public void setCardSource(ItemClickListener cardSource) {
        this.cardSource = cardSource;
    }

    public String getPendingAction() {
        return pendingAction;
    }


    public boolean isFiveSelectPending() {
        return fiveSelectPending;
    }

    public void setFiveSelectPending(boolean fiveSelectPending) {
        this.fiveSelectPending = fiveSelectPending;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCardState(TextListener cardState) {
        this.cardState = cardState;
    }

    public TextListener getCardState() {
        return cardState;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public boolean isNotifyOnChange() {
        return notifyOnChange;
    }

    public void setLayoutConfig(RecommendedListener layoutConfig) {
        this.layoutConfig = layoutConfig;
    }

    public RecommendedListener getLayoutConfig() {
        return layoutConfig;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
