/*
 * Draws one content or quiz card: an inflated layout with a rounded image, a headline, an optional
 * play icon and a bottom row of option buttons, with semicircular notches cut at both ends of a
 * divider line. A constructor inflates card_content, or celeb_card_content for subtype -3, and
 * bindViews sizes the image, headline and bottom row from the card height. Callers then set the
 * model, which loads the image through Glide and shapes its corners after layout, and the options,
 * which build a CategoryBottomRow from the button list. setType, setDownloadId and
 * setDeleteVideoListener must run before setItemOptions, which reads their fields. releaseViews
 * nulls most view references, so the image loaders must not be started after it.
 */
package unnamed;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.Quiz;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

public class ContentCardView extends LinearLayout {

    private SelectableRoundedImageView image;
    private TextView headlineView;
    private LinearLayout bottomView, bottomContainer, dividerGradient, contentContainer;
    private View divider;
    /**
     * Scratch geometry for the notches in dispatchDraw, rebuilt on each draw.
     */
    private RectF clipRect;
    /**
     * Created empty in bindViews; dispatchDraw adds one arc to it and then replaces it with a
     * fresh Path for the second arc.
     */
    private Path clipPath;
    /**
     * semicircleSize is the notch radius in pixels, from semicircle_dimen. cardHeight is the mode
     * value the adapter passes, and 0 switches bindViews to sizing from the screen width.
     */
    private int semicircleSize, cardHeight;
    private CategoryBottomRow optionsView;
    private ImageView playImage;
    /**
     * Forwarded to the options row only when it is nonzero.
     */
    private long downloadId;
    private String type;
    private PositionListener deleteVideoListener = null;

    public ContentCardView(Context context) {
        super(context);
    }

    public ContentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Quiz cards always inflate card_content and pass no item to bindViews, so the saved-videos
     * row height is never chosen for them.
     */
    public ContentCardView(Context context, Quiz quiz, int cardHeight){
        super(context);
        this.cardHeight = cardHeight;
        LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.card_content, this);
        bindViews(quiz.getSubType(), null);

    }

    public ContentCardView(Context context, RecommendedForYouResultItem recommendedForYouResultItem, int mode) {
        super(context);
        this.cardHeight = mode;
        // Only subtype -3 uses the celeb layout and sets contentContainer. A non-null
        // contentContainer is what switches dispatchDraw to notch geometry that adds that
        // container's offset.
        if(recommendedForYouResultItem.getSubtype() == -3){
            LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.celeb_card_content, this);
            contentContainer = (LinearLayout) findViewById(R.id.catContent);
        }else {
            LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.card_content, this);
        }
        bindViews(recommendedForYouResultItem.getSubtype(), recommendedForYouResultItem);
    }

    private void bindViews(int subtype, RecommendedForYouResultItem recommendedForYouResultItem) {
        semicircleSize = getResources().getDimensionPixelSize(R.dimen.semicircle_dimen);
        clipPath = new Path();
        headlineView = (TextView) findViewById(R.id.categoryHeadline);
        image = (SelectableRoundedImageView) findViewById(R.id.categoryImageView);
        bottomView = (LinearLayout) findViewById(R.id.ctg_btm_view);
        bottomContainer = (LinearLayout) findViewById(R.id.linear_bottom_container);
        dividerGradient = (LinearLayout) findViewById(R.id.dividerGradient);
        playImage  = (ImageView) findViewById(R.id.playImage);
        divider = findViewById(R.id.divider);
        final ImageView quizImage = (ImageView) findViewById(R.id.quiz_img);

        // On API levels 16 to 19 the view draws in software, so the canvas.clipPath calls in
        // dispatchDraw run on a software canvas there.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 19) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        if (subtype != -3) {
            // With a card height, the image takes 65% of it when the device has a navigation bar
            // and 68% otherwise, and the HDPI check switches that to 63%. The remainder is split
            // between the headline and the bottom row. For example, cardHeight 1000 with no
            // navigation bar gives an image of 680 and a bottomHeight of 320; with a 120px option
            // row, the headline gets 200.
            if (cardHeight != 0) {
                int bottomHeight = 0;
                if (DeviceUtils.hasNavigationBar(getContext())) {
                    image.getLayoutParams().height = (int) (cardHeight * 0.65);
                    bottomHeight = cardHeight - (int) (cardHeight * 0.65);
                } else {
                    image.getLayoutParams().height = (int) (cardHeight * 0.68);
                    bottomHeight = cardHeight - (int) (cardHeight * 0.68);
                    if (DeviceUtils.getDensityBucket(getContext()) == "HDPI") {
                        image.getLayoutParams().height = (int) (cardHeight * 0.63);
                        bottomHeight = cardHeight - (int) (cardHeight * 0.63);
                    }
                }
                int bottomRowHeight = 0;
                bottomRowHeight = (int) getContext().getResources().getDimension(R.dimen.bottom_option_height);
                // Saved-videos items use saved_video_bottom_option_height, and the headline
                // absorbs the difference. The check calls equals on the category tag, so a
                // non-null item needs a non-null tag here.
                if (recommendedForYouResultItem != null && recommendedForYouResultItem.getCategoryTag().equals("SAVED VIDEOS")) {
                    bottomRowHeight = (int) getContext().getResources().getDimension(R.dimen.saved_video_bottom_option_height);
                }

                headlineView.getLayoutParams().height = bottomHeight - bottomRowHeight;
                bottomView.getLayoutParams().height = bottomRowHeight;
            } else {
                int width = DeviceUtils.getScreenWidth(getContext());
                Drawable leftDrawable = getResources().getDrawable(R.drawable.left_slides);
                Drawable rightDrawable = getResources().getDrawable(R.drawable.right_slides);
                int leftWidth = leftDrawable.getIntrinsicWidth();
                int rightWidth = rightDrawable.getIntrinsicWidth();
                int topPadding = (int) getContext().getResources().getDimension(R.dimen.card_header_padding);
                int dim = (int) getContext().getResources().getDimension(R.dimen.dimen_30_dp);
                headlineView.setPadding(dim, topPadding, dim, topPadding);

                int imageViewHeight = (width - (leftWidth + rightWidth + getResources().getDimensionPixelSize(R.dimen.dimen_10_dp)));
                image.getLayoutParams().height = imageViewHeight;
                int bottomRowHeight = (int) getContext().getResources().getDimension(R.dimen.bottom_option_height);
                bottomView.getLayoutParams().height = bottomRowHeight;

            }
            // The quiz_img view is made visible only for subtype -6.
            if (subtype == -6) {
                quizImage.setVisibility(VISIBLE);
            }
        } else {
            // Subtype -3 keeps its layout sizes and only gives the bottom row the black_60_per
            // background.
            bottomView.setBackgroundColor(AppUtils.getColorCompat(getContext(), R.color.black_60_per));
        }
    }
    /**
     * The play icon shows for subtype 3, for items with a live URL whose tag id is 385, 386 or
     * 387, and for any saved-videos item; every other item hides it. When the category tag is
     * non-null, the headline and image are set again from the item, which starts another Glide
     * load.
     */
    public void setCardModel(RecommendedForYouResultItem recommendedForYouResultItem) {
        if (recommendedForYouResultItem != null) {
            if (recommendedForYouResultItem.getSubtype() == 3) {
                playImage.setVisibility(VISIBLE);
            } else if (!TextUtils.isEmpty(recommendedForYouResultItem.getLiveUrl())) {
                if(recommendedForYouResultItem.getTagId() == 385 || recommendedForYouResultItem.getTagId() == 386 || recommendedForYouResultItem.getTagId() == 387) {
                    playImage.setVisibility(VISIBLE);
                }
                else{
                    playImage.setVisibility(GONE);
                }
            } else {
                playImage.setVisibility(GONE);
            }
            if (recommendedForYouResultItem != null && recommendedForYouResultItem.getCategoryTag() != null){
                if(recommendedForYouResultItem.getCategoryTag().equals("SAVED VIDEOS"))
                    playImage.setVisibility(VISIBLE);

                setCategoryHeadline(recommendedForYouResultItem.getTitle());
                setCategoryImage(recommendedForYouResultItem);
            }
        }
    }
    /**
     * Quiz cards always hide the play icon, and their image comes straight from the quiz's image
     * URI instead of the item URL logic.
     */
    public void setQuizCardModel(Quiz quiz) {
        if (quiz != null) {
            playImage.setVisibility(GONE);
            setCategoryHeadline(quiz.getQuizTitle());
            setQuizImage(quiz, quiz.getImageUri());
        }
    }

    /**
     * Does nothing once releaseViews has nulled headlineView.
     */
    public void setCategoryHeadline(String headline) {
        if (headlineView != null) {
            headlineView.setText(headline);
        }
    }

    /**
     * Needs a non-null category tag. "SAVED VIDEOS" loads the item's own image URI, and all other
     * items get a URL built by DeviceUtils from image's context, so call this before
     * releaseViews.
     */
    public void setCategoryImage(final RecommendedForYouResultItem recommendedForYouResultItem) {
        String url = "";
        if (recommendedForYouResultItem.getCategoryTag().equals("SAVED VIDEOS")) {
            url = recommendedForYouResultItem.getImageUri();
        } else {
            url = DeviceUtils.getImageUrl(image.getContext(), recommendedForYouResultItem);
        }
        if (image != null) {
            // The image is loaded as a bitmap with neither disk nor memory caching, with
            // placeholder_1_1 for both loading and error. Corner shaping waits for
            // applyItemImageCorners, which runs after layout gives the image its size.
            Glide.with(getContext()).load(url).asBitmap().
                    placeholder(R.drawable.placeholder_1_1).error(R.drawable.placeholder_1_1).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (image != null) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                        drawable.setCircular(false);
                        drawable.setCornerRadius(15.0f);
                        image.setImageBitmap(resource);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    applyItemImageCorners(resource, recommendedForYouResultItem);
                }
            });
        }
    }

    /**
     * Unlike setCategoryImage, this sets no error drawable, and the bitmap is only put on the view
     * inside applyImageCorners' layout callback.
     */
    public void setQuizImage(final Quiz quiz, String imageUrl) {
        if (image != null) {
            Glide.with(getContext()).load(imageUrl).asBitmap().
                    placeholder(R.drawable.placeholder_1_1)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (image != null) {
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            applyImageCorners(resource);
                        }
                    });
        }
    }

    /**
     * Waits for the next global layout so the image has a measured size, then rounds only the top
     * two corners and stretches the bitmap with FIT_XY. If the bitmap is smaller than the view in
     * either dimension, and at least one corner radius narrower, rounded_card is also set as the
     * background. For example, with radius 12, a 600x400 view and a 500x300 bitmap, 600 - 500 =
     * 100 is at least 12, so the background is used. The listener removes itself after one run.
     */
    private void applyImageCorners(final Bitmap thumbnail){
        if(image != null){
            Glide.clear(bottomView);
            image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(image != null){
                        int width = image.getWidth();
                        int height = image.getHeight();
                        int radius = (int) getResources().getDimension(R.dimen.card_corner_radius);
                        image.setOval(false);

                        image.setCornerRadiiDP(radius, radius, 0, 0);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        if((thumbnail.getHeight() < height || thumbnail.getWidth() < width) && (width - thumbnail.getWidth()) >= radius){
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            image.setBackgroundResource(R.drawable.rounded_card);
                        }else{
                            image.setOval(false);
                            image.setCornerRadiiDP(radius, radius, 0, 0);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        image.setImageBitmap(thumbnail);
                    }
                    if(image != null)
                        image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
    /**
     * Works like applyImageCorners, except that subtype -3 rounds all four corners and is the only
     * case that can get the rounded_card background; other items round the top two. The listener
     * is removed through the captured observer while it is alive, or else through the view's
     * current observer, because a stored ViewTreeObserver can stop being alive and then rejects
     * calls.
     */
    private void applyItemImageCorners(final Bitmap thumbnail, final RecommendedForYouResultItem item){
        if(image != null){
            Glide.clear(bottomView);
            final ViewTreeObserver observer = image.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(image != null){
                        int width = image.getWidth();
                        int height = image.getHeight();
                        int radius = (int) getResources().getDimension(R.dimen.card_corner_radius);
                        image.setOval(false);
                        if(item.getSubtype() == -3) {
                            image.setCornerRadiiDP(radius,radius,radius,radius);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            if((thumbnail.getHeight() < height || thumbnail.getWidth() < width) && (width - thumbnail.getWidth()) >= radius){
                                image.setScaleType(ImageView.ScaleType.FIT_XY);
                                image.setBackgroundResource(R.drawable.rounded_card);
                            } else {
                                image.setOval(false);
                                image.setCornerRadiiDP(radius,radius,radius,radius);
                                image.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }else{
                            image.setCornerRadiiDP(radius, radius, 0, 0);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        image.setImageBitmap(thumbnail);
                    }
                    (observer.isAlive() ? observer : getViewTreeObserver()).removeOnGlobalLayoutListener(this);
                }
            });
        }
    }


    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDeleteVideoListener(PositionListener deleteVideoListener){
        this.deleteVideoListener = deleteVideoListener;
    }

    /**
     * Any button id of 3, 4, 6 or 7 in the list turns showHideZeeWatch off: ids [1, 4] give false,
     * while [1, 2] leave it true. The row then takes the quiz's analytics ids, uses the quiz id as
     * its story id, and always has category_screen as its source.
     */
    public void setQuizOptions(Quiz quiz, final int position, final int storyId, final String from){
        if (bottomView != null) {
            boolean showHideZeeWatch = true;
            for (int i = 0; i < quiz.getButtons().size(); i++) {

                if (quiz.getButtons().get(i).getButtonId() == 6) {
                    showHideZeeWatch = false;
                }
                if (quiz.getButtons().get(i).getButtonId() == 4) {
                    showHideZeeWatch = false;
                }
                if (quiz.getButtons().get(i).getButtonId() == 7) {
                    showHideZeeWatch = false;
                }
                if (quiz.getButtons().get(i).getButtonId() == 3) {
                    showHideZeeWatch = false;
                }
            }
            optionsView = new CategoryBottomRow(getContext(), quiz.getButtons(), bottomView, showHideZeeWatch);
            optionsView.setAnalyticsIds(quiz.getCategory().getCategoryName(), quiz.getPrimaryTag(), quiz.getQuizTitle(), from);
            optionsView.setCardType(quiz.getCardType());
            optionsView.setStoryId(quiz.getQuizId());
            optionsView.setCardPosition(position);
            optionsView.setShareTittleName(quiz.getQuizTitle());

            optionsView.setFrom("category_screen");
        }
    }

    /**
     * Uses the same button-id rule as setQuizOptions. Only category_screen items of subtype -3 get
     * the CategoryBottomRow constructor that takes the subtype. A showType of 2 marks the row as
     * sponsored. When type is latestVideos, the story id comes from Integer.parseInt on the
     * episode id, so that id must be numeric or a NumberFormatException is thrown.
     */
    public void setItemOptions(final RecommendedForYouResultItem item, final int position, final int storyId, final String from){
        if (bottomView != null) {
            boolean showHideZeeWatch = true;
            for (int i = 0; i < item.getButtonList().size(); i++) {
                if (item.getButtonList().get(i).getButtonId() == 6) {
                    showHideZeeWatch = false;
                }
                if (item.getButtonList().get(i).getButtonId() == 4) {
                    showHideZeeWatch = false;
                }
                if (item.getButtonList().get(i).getButtonId() == 7) {
                    showHideZeeWatch = false;
                }
                if (item.getButtonList().get(i).getButtonId() == 3) {
                    showHideZeeWatch = false;
                }
            }
            if ("category_screen".equals(item.isFrom())) {
                if(item.getSubtype() == -3)
                    optionsView = new CategoryBottomRow(getContext(), item.getButtonList(), bottomView, showHideZeeWatch, -3);
                else
                    optionsView = new CategoryBottomRow(getContext(), item.getButtonList(), bottomView, showHideZeeWatch);
            } else {
                optionsView = new CategoryBottomRow(getContext(), item.getButtonList(), bottomView, showHideZeeWatch);
            }
            if(item.getShowType()==2)
                optionsView.setSponseredShow(true);
            else
                optionsView.setSponseredShow(false);

            optionsView.setFrom(item.isFrom());
            optionsView.setCardType(item.getCardType());
            optionsView.setAnalyticsIds(item.getCategory().getCategoryName(), item.getPrimaryTag(), item.getTitle(), from);
            if(TextUtils.equals(type, "latestVideos")) {
                optionsView.setStoryId(Integer.parseInt(item.getEpisodeId()));
            } else {
                optionsView.setStoryId(storyId);
            }
            optionsView.setShareTittleName(item.getTitle());
            optionsView.setCardPosition(position);
            // The download id and delete listener reach the row only if they were set on this card
            // before this call.
            if(downloadId != 0)
                optionsView.setMediaVideoModel(downloadId);
            if(deleteVideoListener != null)
                optionsView.setDeleteVideoListener(deleteVideoListener);
        }
    }

    // Cuts a semicircular notch at each end of the divider line.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each notch is a circle of radius semicircleSize centred on one end of the divider. Its
        // vertical centre is the divider's y plus the offsets of its containers. The arc from 270°
        // sweeping 180° is the right half, cut at the left end; the arc from 90° is the left half,
        // cut at the right end. Both are removed with DIFFERENCE before the children draw, so the
        // children are clipped too.
        if (contentContainer != null && dividerGradient != null) {
            clipRect = new RectF(divider.getX() - semicircleSize, dividerGradient.getY() + contentContainer.
                    getY() + divider.getY() - semicircleSize, divider.getX() + semicircleSize, dividerGradient.getY() +
                    contentContainer.getY() + divider.getY() + semicircleSize);
            clipPath.addArc(clipRect, 270, 180);
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

            clipRect = new RectF(divider.getWidth() - semicircleSize, dividerGradient.getY() + contentContainer.
                    getY() + divider.getY() - semicircleSize, divider.getWidth() + semicircleSize, dividerGradient.getY()
                    + contentContainer.getY() + divider.getY() + semicircleSize);

        } else {
            // The card_content layout: the vertical offset comes from bottomContainer alone. For
            // example, a divider at x 0, y 50 inside a bottomContainer at y 600, with radius 10,
            // gives a left notch box from (-10, 640) to (10, 660).
            clipRect = new RectF(divider.getX() - semicircleSize, divider.getY() + bottomContainer.getY() - semicircleSize,
                    divider.getX() + semicircleSize, divider.getY() + bottomContainer.getY() + semicircleSize);
            clipPath.addArc(clipRect, 270, 180);
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            clipRect = new RectF(divider.getWidth() - semicircleSize, divider.getY() + bottomContainer.getY() - semicircleSize,
                    divider.getWidth() + semicircleSize, divider.getY() + bottomContainer.getY() + semicircleSize);
        }
        // The left half-circle is already clipped, so a fresh path holds only the arc at the right
        // end, for both layouts.
        clipPath = new Path();
        clipPath.addArc(clipRect, 90, 180);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        super.dispatchDraw(canvas);
    }

    /**
     * Called from the adapter's destroyItem. It clears the image's pending Glide request, empties
     * the containers and the options row, and nulls the references, so layout callbacks still
     * queued find a null image and skip their work.
     */
    public void releaseViews(){
        if(image != null)
            Glide.clear(image);
        image.setImageDrawable(null);
        image = null;
        headlineView = null;
        clipRect = null;
        clipPath = null;
        divider = null;
        playImage = null;
        deleteVideoListener = null;
        if(contentContainer != null)
            contentContainer.removeAllViews();
        contentContainer = null;
        if(bottomView != null)
            bottomView.removeAllViews();
        bottomView = null;
        if(bottomContainer != null){
            if(optionsView != null)
                optionsView.removeAllViews();
            optionsView = null;
            bottomContainer.removeAllViews();
            bottomContainer = null;
        }
        this.removeAllViews();
    }

    /**
     * Read only by setItemOptions, which compares it with latestVideos.
     */
    public void setType(String type){
        this.type = type;
    }
}
