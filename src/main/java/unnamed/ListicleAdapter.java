/*
 * Drives a RecyclerView listicle screen through MultiTypeAdapter, where each item and its delegate
 * here return the same view-type number. There are four visible row types: a header (0) with
 * image, title, date/source line and rating; a summary row (1) and a bottom row (2) that rebuild a
 * CategoryBottomRow from story buttons; and image rows (9) that combine a sized picture, a caption
 * and an HTML description in a WebView. Item objects carry state set by the caller before a
 * refresh. The summary and bottom delegates consume their pending rating text by clearing it
 * during binding, and the adapter keeps two delegates in fields so callers can query and configure
 * rating state.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.View.webViewMainHolder.WebFragment;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.GalleryImage;
import com.galrivik.zoom.model.ListicleStory;

import java.util.ArrayList;
import java.util.List;

public class ListicleAdapter extends MultiTypeAdapter {

    /**
     * Kept so getRatedIndex and setRatingEnabled can reach it; null until createDelegates runs.
     */
    private RecommendedCardDelegate ratingDelegate;
    private WebCardDelegate articleInfoDelegate;

    /**
     * The item order matters: refreshRatingViews uses the fixed positions 2 and 5, and
     * ImageDelegate maps positions with an offset of 3.
     */
    public ListicleAdapter(List<ItemType> items) {
        super(items);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        List<ViewTypeDelegate> delegates = new ArrayList<>(5);
        delegates.add(new HeaderDelegate());
        articleInfoDelegate = new WebCardDelegate();
        delegates.add(articleInfoDelegate);
        delegates.add(new SummaryDelegate());
        delegates.add(new ImageDelegate());
        delegates.add(new BottomDelegate());
        ratingDelegate = new RecommendedCardDelegate();
        delegates.add(ratingDelegate);
        return delegates;
    }

    /**
     * Returns -1 while the rating delegate has not been created yet.
     */
    public int getRatedIndex() {
        if (ratingDelegate != null) {
            return ratingDelegate.getCurrentPosition();
        } else {
            return -1;
        }
    }

    /**
     * Rebinds only adapter positions 2 and 5, so the caller's list must place the rows that need
     * redrawing at exactly those positions.
     */
    public void refreshRatingViews() {

        notifyItemChanged(2);
        notifyItemChanged(5);
    }

    /**
     * Forwards the flag to the rating delegate; it has no effect before the delegates exist.
     */
    public void setRatingEnabled(boolean isFirstLoad) {

        if (ratingDelegate != null) {
            ratingDelegate.setFirstLoad(isFirstLoad);
        }
    }

    /**
     * The story supplies every header field, and the listener receives clicks on the rating area.
     * Its view type 0 matches HeaderDelegate.
     */
    public static class HeaderItem implements ItemType {
        private ListicleStory story;
        private PagingListener pagingListener;

        public void setStory(ListicleStory story) {
            this.story = story;
        }

        public void setRatingModel(PagingListener pagingListener){
            this.pagingListener=pagingListener;
        }

        @Override
        public int getViewType() {
            return 0;
        }
    }


    public static class HeaderDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createHeaderHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindHeader((HeaderViewHolder) holder, (HeaderItem) item, position, listener);
        }

        @Override
        public int getViewType() {
            return 0;
        }

        public HeaderViewHolder createHeaderHolder(ViewGroup parent) {

            final View head = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_header_layout, parent, false);
            return new HeaderViewHolder(head);
        }

        /**
         * Does nothing when no story is set. GIF URLs load through loadImage and all others
         * through loadRoundedImage, both with the square placeholder.
         */
        public void bindHeader(final HeaderViewHolder holder, final HeaderItem item, int position, OnItemClickListener listener) {
            if (item.story != null) {

                String image = DeviceUtils.getImageUrl(holder.itemView.getContext(), item.story);
                if (ImageUtils.isGif(image)) {
                    ImageUtils.loadImage(holder.image.getContext(), image, R.drawable.placeholder_1_1, holder.image, false);
                } else {
                    ImageUtils.loadRoundedImage(holder.image.getContext(), image, R.drawable.placeholder_1_1, holder.image, false);
                }

                holder.headerInfo.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.VISIBLE);
                holder.headerInfo.setText(item.story.getStoryTitle());
                // The date part stays empty unless pubDate is positive, which lets the branches
                // below drop the separator.
                String pubDate = "";
                if (item.story.getPubDate() > 0) {
                    pubDate = DateUtils.formatDate(item.story.getPubDate(), "MMM dd, yyyy");
                }


                // The source takes precedence over the byline. With a date and a source the line
                // reads "date | Source: name"; with only a byline it reads "date | byline"; with
                // neither and no date the line is hidden.
                if (!TextUtils.isEmpty(item.story.getSource())) {

                    if (TextUtils.isEmpty(pubDate)) {
                        holder.dateView.setText("Source: " + item.story.getSource());
                    } else {
                        holder.dateView.setText(pubDate + " | Source: " + item.story.getSource());
                    }
                } else if (!TextUtils.isEmpty(item.story.getByline())) {


                    if (TextUtils.isEmpty(pubDate)) {
                        holder.dateView.setText(item.story.getByline());
                    } else {
                        holder.dateView.setText(pubDate + " | " + item.story.getByline());
                    }
                } else {
                    if (TextUtils.isEmpty(pubDate)) {
                        holder.dateView.setVisibility(View.GONE);
                    } else {
                        holder.dateView.setText(pubDate);
                    }
                }


                // The rating UI shows only for rateable stories. The loop scans every button and
                // uses any whose id is 3 for the total label and the current rating.
                if (item.story.isCanRateStory()) {
                    holder.rateContainer.setVisibility(View.VISIBLE);
                    holder.rateText.setVisibility(View.VISIBLE);

                    for (int i = 0; i < item.story.getButtonList().size(); i++) {

                        ButtonOptions buttonOptions = item.story.getButtonList().get(i);
                        if (buttonOptions.getButtonId() == 3) {

                            if (!TextUtils.isEmpty(formatRatingLabel(buttonOptions.getTotalRating()))) {
                                holder.rateText.setVisibility(View.VISIBLE);
                                holder.rateText.setText(formatRatingLabel(buttonOptions.getTotalRating()));

                            }


                           holder.ratingBar.setFocusable(false);
                            if (!TextUtils.isEmpty(buttonOptions.getCurrentRating())) {

                                // The current rating string must parse as a float; for example,
                                // "3.5" becomes 3.5f.
                                holder.ratingBar.setRating(Float.parseFloat(buttonOptions.getCurrentRating()));
                            }


                        }
                    }
                    // Logged-in users trigger onLoadMore and everyone else triggers onRetry, so
                    // setRatingModel must have been called on the item before a click.
                    holder.ratingContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(AppUtils.isUserLoggedIn(holder.ratingContainer.getContext())){
                                item.pagingListener.onLoadMore();
                            }else {
                                item.pagingListener.onRetry();
                            }



                        }
                    });

                } else {

                    // Non-rateable stories hide both the rating container and its label.
                    holder.rateContainer.setVisibility(View.GONE);
                    holder.rateText.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Maps the total to a label. "0" and "" give an empty string, so no label is set, while
         * "12" gives "RATINGS (12)".
         */
        private String formatRatingLabel(String text) {

            return TextUtils.equals(text, "0") || TextUtils.equals(text, "") ? "" : "RATINGS (" + text + ")";

        }


    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        private TextView headerInfo;
        private TextView dateView;
        public TextView rateText;
        public RatingBar ratingBar;
        public LinearLayout rateContainer;
        public LinearLayout ratingContainer;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_article_large_img);
            headerInfo = (TextView) itemView.findViewById(R.id.txt_header_info);
            dateView = (TextView) itemView.findViewById(R.id.txt_date);
            rateText = (TextView) itemView.findViewById(R.id.txt_rate);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            rateContainer = (LinearLayout) itemView.findViewById(R.id.rate_container);
            ratingContainer=(LinearLayout)itemView.findViewById(R.id.rating_container);

        }
    }

    /**
     * The same list backs all image rows; each row picks its entry from its adapter position. Its
     * view type 9 matches ImageDelegate.
     */
    public static class ImagesItem implements ItemType {
        private List<GalleryImage> images;

        public void setImages(List<GalleryImage> images) {
            this.images = images;
        }

        @Override
        public int getViewType() {
            return 9;
        }
    }

    public static class ImageDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createImageHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindImage((ImageViewHolder) holder, (ImagesItem) item, position, listener);
        }

        @Override
        public int getViewType() {
            return 9;
        }

        public ImageViewHolder createImageHolder(ViewGroup parent) {

            final View head = LayoutInflater.from(parent.getContext()).inflate(R.layout.listicle_things_layout, parent, false);
            return new ImageViewHolder(head);
        }

        /**
         * Adapter position i maps to images[i - 3], so position 3 shows the first image. The image
         * rows must therefore start right after three leading rows.
         */
        public void bindImage(ImageViewHolder holder, ImagesItem item, int i, OnItemClickListener listener) {
            GalleryImage galleryImage = item.images.get(i - 3);
            int screenWidth = DeviceUtils.getScreenWidth(holder.container.getContext());
            // A dimension of 1 makes the box square at screen width; anything else gives 16:9. For
            // example, 1080px wide yields 1080 * 9 / 16 = 607px after integer division.
            if (galleryImage.getImgDimension() == 1) {


                holder.container.getLayoutParams().height = screenWidth;
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                int height = screenWidth * 9 / 16;

                holder.container.getLayoutParams().height = height;
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // The image's colour is applied only when it starts with "#". Empty, null or other
            // formats fall back to black.
            if (!TextUtils.isEmpty(galleryImage.getImgBgColor())) {
                if (galleryImage.getImgBgColor().startsWith("#")) {
                    holder.container.setBackgroundColor(Color.parseColor(galleryImage.getImgBgColor()));
                } else {
                    holder.container.setBackgroundColor(Color.BLACK);
                }

            } else {
                holder.container.setBackgroundColor(Color.BLACK);
            }


            String imageUrl = DeviceUtils.getImageUrl(holder.itemView.getContext(), galleryImage);
            String imgCaption = galleryImage.getImgTitle();
            if (TextUtils.isEmpty(imgCaption)) {
                holder.captionView.setVisibility(View.GONE);
            } else {
                holder.captionView.setVisibility(View.VISIBLE);
                holder.captionView.setText(imgCaption);
            }

            // Wraps the description in a page that loads Roboto from the app assets and caps
            // images, embeds and iframes at full width. getDescription must not return null here.
            StringBuilder html = new StringBuilder()
                    .append("<html><head><style type=text/css>@font-face {font-family: MyFont;src: url(file:///android_asset/fonts/Roboto-Regular.ttf)}")
                    .append("img{max-width: 100% !important; height : auto;}.media_embed {max-width: 100%}iframe {max-width: 100% }")
                    .append("body {line-height: 1.5;font-family: MyFont;color: #6c6c6c;}</style></head><body>")
                    .append(galleryImage.getDescription().toString())
                    .append("</body></html>");


            holder.webView.loadDataWithBaseURL(null, html.toString(), "text/html", "charset=utf-8", null);

            if (ImageUtils.isGif(imageUrl)) {
                ImageUtils.loadImage(holder.image.getContext(), imageUrl, R.drawable.placeholder_1_1, holder.image, false);
            } else {
                ImageUtils.loadRoundedImage(holder.image.getContext(), imageUrl, R.drawable.placeholder_1_1, holder.image, false);
            }


            // Every link tap is intercepted. With a network, the URL opens in a WebFragment in
            // base_container under the key "weburl"; without one, the no-network alert appears.
            // Returning true stops the WebView from navigating itself, and the WebView's context
            // must be an AppCompatActivity.
            holder.webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (NetworkUtils.isAnyNetworkConnected(holder.webView.getContext())) {
                        WebFragment webFragment = new WebFragment();
                        Bundle args = new Bundle();
                        args.putString("weburl", url);
                        webFragment.setArguments(args);
                        FragmentNavigator.showFragment(((AppCompatActivity) holder.webView.getContext()).getSupportFragmentManager(),
                                R.id.base_container, webFragment, WebFragment.class.getSimpleName());
                    } else {
                        DialogUtils.showAlert(holder.webView.getContext(), holder.webView.getContext().getResources().getString(R.string.no_network_title),
                                holder.webView.getContext().getResources().getString(R.string.no_network_msg));
                    }

                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Each finished load asks the host activity to fetch a notification count,
                    // which requires the WebView's context to be a LandingScreenActivity.
                    if (holder.webView.getContext() != null) {
                        ((LandingScreenActivity) holder.webView.getContext()).fetchNotificationCount();
                    }
                    super.onPageFinished(view, url);
                }


            });

            // Consume move events so the embedded WebView does not scroll on its own.
            holder.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {


                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                        return true;
                    }
                    // Other actions, including taps, go on to the WebView, so its links still
                    // fire.
                    return false;
                }
            });


        }

    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        private WebView webView;
        private ImageView image;
        private TextView captionView;
        private LinearLayout container;

        /**
         * Looks up the four views once per inflated row; rebinds reuse them.
         */
        public ImageViewHolder(View rowView) {
            super(rowView);
            webView = (WebView) rowView.findViewById(R.id.webView);
            image = (ImageView) rowView.findViewById(R.id.iv_listicle_large_img);
            captionView = (TextView) rowView.findViewById(R.id.image_exp_tv);
            container=(LinearLayout)rowView.findViewById(R.id.listicleContainer);

            // Margins of 15dp at the sides and 20dp at the top and bottom are set before the three
            // WebViewConfig calls run.
            ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)webView.getLayoutParams();
            params.leftMargin=webView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_15_dp);
            params.rightMargin=webView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_15_dp);
            params.bottomMargin=webView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20_dp);
            params.topMargin=webView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20_dp);
            webView.setLayoutParams(params);
            WebViewConfig.applyStandardMargins(webView);
            WebViewConfig.applyFontSize(webView);
            WebViewConfig.applySettings(webView);

        }
    }


    /**
     * A non-empty ratingCount marks a pending update, which the next bind applies to the button
     * list and then clears.
     */
    public static class BottomItem implements ItemType {
        private List<ButtonOptions> buttons;
        /**
         * Used as the row's story id on the plain and id-0 paths; the id-5 path uses
         * story.getStoryId() instead.
         */
        private int storyId;
        private String ratingCount;
        private boolean selected;
        private ListicleStory story;
        private String sectionTitle;
        private boolean ratingPending;
        private int position;

        @Override
        public int getViewType() {
            return 2;
        }


        public void setButtons(List<ButtonOptions> buttons) {
            this.buttons = buttons;
        }

        public void setStoryId(int storyId) {
            this.storyId = storyId;
        }

        public void setRatingCount(String ratingCount) {
            this.ratingCount = ratingCount;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setStory(ListicleStory story) {
            this.story = story;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public void setRatingPending(boolean ratingPending) {
            this.ratingPending = ratingPending;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public static class BottomDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createBottomHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindBottom((BottomViewHolder) holder, (BottomItem) item, position, listener);
        }

        @Override
        public int getViewType() {
            return 2;
        }

        public BottomViewHolder createBottomHolder(ViewGroup parent) {
            final View head = LayoutInflater.from(parent.getContext()).inflate(R.layout.listicle_bottom_recycler, parent, false);
            return new BottomViewHolder(head);
        }

        /**
         * Clears the container and rebuilds the row on every bind. An empty or null ratingCount
         * builds it straight from the buttons; otherwise the loop updates matching buttons in
         * place and rebuilds after each match.
         */
        public void bindBottom(BottomViewHolder holder, BottomItem item, int position, OnItemClickListener listener) {
            if (holder.bottomContainer != null) {
                holder.bottomContainer.removeAllViews();

                if (TextUtils.isEmpty(item.ratingCount)) {
                    CategoryBottomRow bottomRow = new CategoryBottomRow(holder.bottomContainer.getContext(), item.buttons, holder.bottomContainer);
                    bottomRow.setStoryId(item.storyId);
                    bottomRow.setAnalyticsIds(item.story.getCategory().getCategoryName(), item.sectionTitle, item.story.getStoryTitle(), "Listicle");
                    bottomRow.setShareTittleName(item.story.getStoryTitle());

                } else {

                    for (int v = 0; v < item.buttons.size(); v++) {
                        // With a pending rating, the button whose id is 0 takes the count and the
                        // selected flag; otherwise only the button whose id is 5 takes the
                        // selected flag. Clearing ratingCount sends the next bind down the plain
                        // path, so the change is applied once and stays on the ButtonOptions
                        // objects.
                        if (item.ratingPending) {
                            if (item.buttons.get(v).getButtonId() == 0) {
                                item.buttons.get(v).setCount(item.ratingCount);
                                item.buttons.get(v).setSelected(item.selected);
                                item.ratingCount = "";
                                holder.bottomContainer.removeAllViews();
                                CategoryBottomRow bottomRow = new CategoryBottomRow(holder.bottomContainer.getContext(), item.buttons, holder.bottomContainer);
                                bottomRow.setStoryId(item.storyId);
                                bottomRow.setAnalyticsIds(item.story.getCategory().getCategoryName(), item.sectionTitle, item.story.getStoryTitle(), "Listicle");
                                bottomRow.setShareTittleName(item.story.getStoryTitle());

                            }
                        } else {

                            if (item.buttons.get(v).getButtonId() == 5) {
                                item.buttons.get(v).setSelected(item.selected);
                                item.ratingCount = "";
                                holder.bottomContainer.removeAllViews();
                                CategoryBottomRow bottomRow = new CategoryBottomRow(holder.bottomContainer.getContext(), item.buttons, holder.bottomContainer);
                                bottomRow.setStoryId(item.story.getStoryId());
                                bottomRow.setAnalyticsIds(item.story.getCategory().getCategoryName(), item.sectionTitle, item.story.getStoryTitle(), "Listicle");
                                bottomRow.setShareTittleName(item.story.getStoryTitle());

                            }
                        }
                    }

                }

            }
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout bottomContainer;

        public BottomViewHolder(View itemView) {
            super(itemView);
            bottomContainer = (LinearLayout) itemView.findViewById(R.id.ctg_btm_view);
        }
    }

    public static class SummaryDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createSummaryHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindSummary((SummaryViewHolder) holder, (SummaryItem) item, position, listener);
        }

        @Override
        public int getViewType() {
            return 1;
        }

        public SummaryViewHolder createSummaryHolder(ViewGroup parent) {
            final View head = LayoutInflater.from(parent.getContext()).inflate(R.layout.listicle_summary_layout, parent, false);
            return new SummaryViewHolder(head);
        }

        /**
         * Follows the same pattern as bindBottom, but it works on the story's own button list and
         * rateable flag, and the item supplies the target button id.
         */
        public void bindSummary(SummaryViewHolder holder, SummaryItem summaryItem, int position, OnItemClickListener listener) {
            if (holder.bottomContainer != null) {
                holder.bottomContainer.removeAllViews();

                if (TextUtils.isEmpty(summaryItem.ratingText)) {
                    CategoryBottomRow bottomRow = new CategoryBottomRow(summaryItem.story.isCanRateStory(), holder.bottomContainer.getContext(), summaryItem.story.getButtonList(), holder.bottomContainer);
                    bottomRow.setStoryId(summaryItem.story.getStoryId());
                    bottomRow.setAnalyticsIds(summaryItem.story.getCategory().getCategoryName(), summaryItem.sectionTitle, summaryItem.story.getStoryTitle(), "Listicle");
                    bottomRow.setShareTittleName(summaryItem.story.getStoryTitle());

                } else {

                    for (int v = 0; v < summaryItem.story.getButtonList().size(); v++) {
                        // The pending case updates the button whose id equals buttonId; a
                        // ratingText of "-1" keeps the old count but still applies the selected
                        // flag. Without a pending rating, the button whose id is 5 takes only the
                        // selected flag.
                        if (summaryItem.ratingPending) {
                            if (summaryItem.story.getButtonList().get(v).getButtonId() == summaryItem.buttonId) {
                                if (!TextUtils.equals(summaryItem.ratingText, "-1")) {
                                    summaryItem.story.getButtonList().get(v).setCount(summaryItem.ratingText);
                                }
                                summaryItem.story.getButtonList().get(v).setSelected(summaryItem.selected);
                                // Cleared so later binds rebuild from the already updated buttons
                                // instead of applying the update again.
                                summaryItem.ratingText = "";
                                holder.bottomContainer.removeAllViews();
                                CategoryBottomRow bottomRow = new CategoryBottomRow(summaryItem.story.isCanRateStory(), holder.bottomContainer.getContext(), summaryItem.story.getButtonList(), holder.bottomContainer);
                                bottomRow.setStoryId(summaryItem.story.getStoryId());
                                bottomRow.setAnalyticsIds(summaryItem.story.getCategory().getCategoryName(), summaryItem.sectionTitle, summaryItem.story.getStoryTitle(), "Listicle");
                                bottomRow.setShareTittleName(summaryItem.story.getStoryTitle());

                            }
                        } else {

                            if (summaryItem.story.getButtonList().get(v).getButtonId() == 5) {
                                summaryItem.story.getButtonList().get(v).setSelected(summaryItem.selected);
                                summaryItem.ratingText = "";
                                holder.bottomContainer.removeAllViews();
                                CategoryBottomRow bottomRow = new CategoryBottomRow(summaryItem.story.isCanRateStory(), holder.bottomContainer.getContext(), summaryItem.story.getButtonList(), holder.bottomContainer);
                                bottomRow.setStoryId(summaryItem.story.getStoryId());
                                bottomRow.setAnalyticsIds(summaryItem.story.getCategory().getCategoryName(), summaryItem.sectionTitle, summaryItem.story.getStoryTitle(), "Listicle");
                                bottomRow.setShareTittleName(summaryItem.story.getStoryTitle());

                            }
                        }

                    }
                }

            }

        }
    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout bottomContainer;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            bottomContainer = (LinearLayout) itemView.findViewById(R.id.ctg_btm_view);
        }
    }


    /**
     * ratingText works like BottomItem's ratingCount as a one-shot update, and buttonId chooses
     * the button it applies to when a rating is pending.
     */
    public static class SummaryItem implements ItemType {

        private ListicleStory story;
        private boolean selected;
        private String ratingText;
        private String sectionTitle;
        private boolean ratingPending;
        private int buttonId;

        @Override
        public int getViewType() {
            return 1;
        }

        public void setStory(ListicleStory story) {
            this.story = story;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setRatingText(String ratingText) {
            this.ratingText = ratingText;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public void setRatingPending(boolean ratingPending) {
            this.ratingPending = ratingPending;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }
    }

}
