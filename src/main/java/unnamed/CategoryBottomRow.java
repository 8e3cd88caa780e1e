/*
 * Builds a horizontal row of action buttons from a list of ButtonOptions, keyed by numeric button
 * id, and handles taps on them. The buttons include like, share, follow, favorite, rate, book,
 * reminder and download. Each constructor picks one addRows* builder, which inflates a
 * category_bottom_row cell per kept option, tags each clickable part with that option and its id,
 * and appends the cell to the given container; the first container is remembered so count updates
 * can later find the like and follow cells. onClick runs share, download and saved-video removal
 * for any user, and sends the other ids through a login check first. Like, favorite and follow
 * change the screen and broadcast the new state before calling the server, while downloads build a
 * MediaVideo record keyed by the story id that iconForButton and the delete dialog look up later.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.model.AddPoints;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.FavoriteModel;
import com.galrivik.zoom.model.FollowCeleb;
import com.galrivik.zoom.model.GenericModel;
import com.galrivik.zoom.model.LikeModel;
import com.galrivik.zoom.model.MediaVideo;
import com.galrivik.zoom.model.ScheduleShowsList;
import com.galrivik.zoom.model.UserProfile;
import com.galrivik.zoom.model.VideoStoryModel;

import java.util.List;

/**
 * Custom like share favorite addrow.
 */
public class CategoryBottomRow extends LinearLayout implements View.OnClickListener, ToggleListener {

    /**
     * Server id of the story or celebrity that like, favorite, follow and rating requests name;
     * confirmDeleteVideo also falls back to it to find the download record when videoStory is
     * null, and the delete status broadcast carries it.
     */
    private int storyId;
    /**
     * Container that the first builder call attached cells to; likeStory and followCelebrity walk
     * its children looking for ids 0 and 2 to rewrite the count text. It stays null until a
     * builder has run.
     */
    private LinearLayout buttonContainer;
    /**
     * Passed with title, reminderDays and reminderStoryId to the reminder dialog when button 7 is
     * tapped by a signed-in user.
     */
    private long reminderTime;
    /**
     * title feeds the reminder dialog, movieName the rating popup, bookTicketUrl the page opened
     * by button 4, and shareTitle the text handed to the share helper.
     */
    private String title, movieName, bookTicketUrl, shareTitle, reminderDays;
    /**
     * Read by iconForButton for id 6, by the download branch of onClick and by buildMediaVideo;
     * only the constructor that takes a VideoStoryModel assigns it.
     */
    private VideoStoryModel videoStory;
    /**
     * When true, a share sends a fixed URL instead of the option's own full URL.
     */
    private boolean sponsored;
    /**
     * Download id handed to confirmDeleteVideo when the removal button (id 11) is tapped; set
     * through setMediaVideoModel.
     */
    private long mediaVideoId;
    /**
     * Reported to deleteListener after a saved video is deleted, so the host can drop that card; a
     * null listener is skipped.
     */
    private int cardPosition;
    private PositionListener deleteListener=null;
    /**
     * A negative value switches cell text to white, dividers to the celebrity drawable and the
     * like, share and follow icons to their white variants; zero or positive keeps the normal
     * look. Builders read it while inflating, so it must be set before a row is built to affect
     * its cells.
     */
    private int subType=0;
    /**
     * Labels for analytics events and share tracking. fromScreen and scheduleId start as empty
     * strings so the TextUtils.isEmpty checks in onClick and likeStory treat them as unset; a
     * non-empty fromScreen selects the category-section-cardType label form over the
     * category-source form.
     */
    private String analyticsCategory, analyticsSection, analyticsPage, cardType, fromScreen ="", analyticsSource, scheduleId="";
    /**
     * Schedule entry whose like flag and first option's count are updated on a like when
     * scheduleId is non-empty.
     */
    public ScheduleShowsList scheduleShowsList;
    /**
     * Count text and requested state from the latest likeStory call, held in fields so the
     * asynchronous callbacks can derive the count to broadcast back; once likeStory has run,
     * likeCountText already holds the adjusted count.
     */
    private String likeCountText;
    private int likeState;
    /**
     * Story id handed to the reminder dialog, kept apart from storyId.
     */
    private int reminderStoryId;

    public CategoryBottomRow(Context context) {
        super(context);
    }

    public CategoryBottomRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryBottomRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overloads differ only by parameter order and types: (Context, LinearLayout, List) drops
     * reminder id 7, while the next one, (Context, List, LinearLayout), drops star id 3.
     */
    public CategoryBottomRow(Context context, LinearLayout lytButtons, List<ButtonOptions> catBottomOptions) {
        super(context);
        addRowsExcludingReminder(catBottomOptions,lytButtons);
    }

    public CategoryBottomRow(Context context, List<ButtonOptions> catBottomOptions, LinearLayout lytButtons) {
        super(context);
        addRowsExcludingStar(catBottomOptions,lytButtons);
    }

    /**
     * Builds every option; type 0 gives a display-only row, any other type gives tappable cells.
     */
    public  CategoryBottomRow(Context context, List<ButtonOptions> catBottomOptions, LinearLayout lytButtons, int type){
        super(context);
        addRowsWithBackground(catBottomOptions,lytButtons,type);
    }

    /**
     * Drops star id 3 in all cases, and also ids 6, 4 and 7 when isHome is false.
     */
    public CategoryBottomRow(Context context, List<ButtonOptions> catBottomOptions, LinearLayout lytButtons, boolean isHome) {
        super(context);
        addRowsExcludingLikeShareStar(catBottomOptions,lytButtons,isHome);
    }

    /**
     * subType is assigned before the build so that a negative value already applies white text,
     * celebrity dividers and white icons to the cells being inflated.
     */
    public CategoryBottomRow(Context context, List<ButtonOptions> catBottomOptions, LinearLayout lytButtons, boolean isHome, int type) {
        super(context);
        this.subType = type;
        addRowsExcludingLikeShareStar(catBottomOptions,lytButtons,isHome);
    }

    /**
     * videoStory is assigned before building because iconForButton reads it for a download cell
     * (id 6). excludeLike false drops ids 6, 4 and 7, and excludeStar false drops id 3.
     */
    public CategoryBottomRow(Context context, List<ButtonOptions> catBottomOptions, LinearLayout lytButtons, boolean excludeLike, VideoStoryModel videoStoryModel, boolean excludeStar) {
        super(context);
        this.videoStory = videoStoryModel;
        addRowsExcludingLikeCelebs(catBottomOptions,lytButtons,excludeLike,excludeStar);
    }

    /**
     * Passing false for the first, second or third flag drops ids 4, 7 and 3 respectively; true
     * keeps them.
     */
    public CategoryBottomRow(Context context, List<ButtonOptions> catBottomOptions, LinearLayout lytButtons,boolean excludeBook, boolean excludeReminder,boolean excludeStar) {
        super(context);
        addRowsExcludingLikeReminder(catBottomOptions,lytButtons,excludeBook,excludeReminder,excludeStar);
    }

    /**
     * Drops id 4 when excludeBook is false, and keeps star id 3 only when showStar and canRate are
     * both true.
     */
    public CategoryBottomRow(Context context, List<ButtonOptions> catBottomOptions, boolean excludeBook, boolean showStar,boolean canRate, LinearLayout lytButtons) {
        super(context);
        addRowsExcludingLikeBook(catBottomOptions,lytButtons,excludeBook,showStar,canRate);
    }

    /**
     * With excludeLike true every option is kept, including star id 3; with false, id 3 is
     * dropped.
     */
    public CategoryBottomRow(boolean excludeLike, Context context, List<ButtonOptions> catBottomOptions, LinearLayout buttons) {
        super(context);
        addRowsExcludingStarUnless(catBottomOptions, buttons, excludeLike);
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Download id used when the removal button (id 11) is tapped; the download button (id 6)
     * instead looks its record up by story id.
     */
    public void setMediaVideoModel(long id){
        mediaVideoId = id;
    }

    /**
     * Position reported to deleteListener once a saved video has been deleted.
     */
    public void setCardPosition(int pos){
        this.cardPosition = pos;
    }

    public void setDeleteVideoListener(PositionListener deleteListener){
        this.deleteListener = deleteListener;
    }

    /**
     * Set by the first builder call so later builder calls still add cells to their own container
     * but leave buttonContainer pointing at the first one.
     */
    private boolean rowAttached = false;

    /**
     * Adds a cell for each option except star id 3, appending to whatever the container already
     * holds.
     */
    public void addRowsExcludingStar(List<ButtonOptions> catBottomOptions,LinearLayout buttons){
        if (!rowAttached)
        {
            buttonContainer = buttons;
            rowAttached = true;
        }
        // Width 0 with weight 1 makes the cells share the row width equally; one params object is
        // reused for each cell.
        LinearLayout.LayoutParams lp_child_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_child_text.weight = 1;
        // dividerindex ends as the index of the last option with id 3, or -1 when there is none.
        // The cell just before it hides its divider so the dropped star leaves no divider with
        // nothing after it. Example: ids [0, 1, 3] give dividerindex 2, so cell 1 hides its
        // divider and the row shows the like and share cells with a single divider between them.
        int dividerindex = -1;
        for (int badge_count1 = 0; badge_count1 < catBottomOptions.size(); badge_count1++) {
            dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 3) ? badge_count1 : dividerindex;
        }
        for (int index = 0; index < catBottomOptions.size(); index++) {
            if(catBottomOptions.get(index).getButtonId() != 3) {
                // Inflated without a parent, so the cell joins the row only through the addView
                // call at the end of this iteration.
                LinearLayout catividerLayout = (LinearLayout) View.inflate(getContext(), R.layout.category_bottom_row, null);
                LinearLayout includeLayout = (LinearLayout) catividerLayout.findViewById(R.id.container);
                // The outer cell, its inner container, the text and the image all get the same
                // ButtonOptions tag and the button id as view id, so onClick reads the same id
                // whichever part is tapped.
                catividerLayout.setTag(catBottomOptions.get(index));
                catividerLayout.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setLayoutParams(lp_child_text);
                ImageView ivDivider = (ImageView) catividerLayout.findViewById(R.id.divider);
                TextView tvCategory = (TextView) catividerLayout
                        .findViewById(R.id.categoryOptionText);
                // An empty count or "0" shows only the name; otherwise the count leads, e.g. count
                // "12" and name "Likes" give "12 Likes".
                if (!TextUtils.isEmpty(catBottomOptions.get(index).getCount())) {
                    if (TextUtils.equals(catBottomOptions.get(index).getCount(), "0")) {
                        tvCategory.setText(catBottomOptions.get(index).getButtonName());
                    } else {
                        tvCategory.setText(catBottomOptions.get(index).getCount().concat(" ")
                                .concat(catBottomOptions.get(index).getButtonName()));
                    }

                } else {
                    tvCategory.setText(catBottomOptions.get(index).getButtonName());
                }
                ImageView ivCategory = (ImageView) catividerLayout
                        .findViewById(R.id.categoryOptionImage);
                // For id 6, iconForButton reads videoStory, so that field must be set before a
                // list holding id 6 is built.
                ivCategory.setImageResource(iconForButton(
                        catBottomOptions.get(index).getButtonId(), catBottomOptions.get(index)
                                .isSelected()));
                includeLayout.setOnClickListener(this);
                includeLayout.setTag(catBottomOptions.get(index));
                includeLayout.setId(catBottomOptions.get(index).getButtonId());
                tvCategory.setOnClickListener(this);
                tvCategory.setTag(catBottomOptions.get(index));
                tvCategory.setId(catBottomOptions.get(index).getButtonId());
                ivCategory.setOnClickListener(this);
                ivCategory.setTag(catBottomOptions.get(index));
                ivCategory.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setOnClickListener(this);
                // Hides the divider on the final option and on the one just before the last
                // dropped star.
                if ((index == (catBottomOptions.size() - 1)) || (index == (dividerindex - 1))) {
                    ivDivider.setVisibility(View.GONE);
                }
                buttons.addView(catividerLayout);
            }
        }
    }

    /**
     * Same cell building as addRowsExcludingStar, with the star filter switched by excludeLike:
     * true keeps every option and leaves dividerindex at -1, so only the final cell hides its
     * divider; false drops id 3 and hides the divider before its last position.
     */
    public void addRowsExcludingStarUnless(List<ButtonOptions> catBottomOptions,LinearLayout buttons,boolean excludeLike){
        if (!rowAttached)
        {
            buttonContainer = buttons;
            rowAttached = true;
        }
        LinearLayout.LayoutParams lp_child_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_child_text.weight = 1;
        int dividerindex = -1;
        for (int badge_count1 = 0; badge_count1 < catBottomOptions.size(); badge_count1++) {
            dividerindex = (!excludeLike && catBottomOptions.get(badge_count1).getButtonId() == 3) ? badge_count1 : dividerindex;
        }
        for (int index = 0; index < catBottomOptions.size(); index++) {
            if((excludeLike ||  catBottomOptions.get(index).getButtonId() != 3)) {
                LinearLayout catividerLayout = (LinearLayout) View.inflate(getContext(), R.layout.category_bottom_row, null);
                LinearLayout includeLayout = (LinearLayout) catividerLayout.findViewById(R.id.container);
                catividerLayout.setTag(catBottomOptions.get(index));
                catividerLayout.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setLayoutParams(lp_child_text);
                ImageView ivDivider = (ImageView) catividerLayout.findViewById(R.id.divider);
                TextView tvCategory = (TextView) catividerLayout
                        .findViewById(R.id.categoryOptionText);
                // A star cell shows its name alone, never a count, even when the option carries
                // one.
                if(catBottomOptions.get(index).getButtonId() == 3){
                    tvCategory.setText(catBottomOptions.get(index).getButtonName());
                }else {
                    if (!TextUtils.isEmpty(catBottomOptions.get(index).getCount())) {
                        if (TextUtils.equals(catBottomOptions.get(index).getCount(), "0")) {
                            tvCategory.setText(catBottomOptions.get(index).getButtonName());
                        } else {
                            tvCategory.setText(catBottomOptions.get(index).getCount().concat(" ")
                                    .concat(catBottomOptions.get(index).getButtonName()));
                        }

                    } else {
                        tvCategory.setText(catBottomOptions.get(index).getButtonName());
                    }
                }
                ImageView ivCategory = (ImageView) catividerLayout
                        .findViewById(R.id.categoryOptionImage);
                ivCategory.setImageResource(iconForButton(
                        catBottomOptions.get(index).getButtonId(), catBottomOptions.get(index)
                                .isSelected()));
                includeLayout.setOnClickListener(this);
                includeLayout.setTag(catBottomOptions.get(index));
                includeLayout.setId(catBottomOptions.get(index).getButtonId());
                tvCategory.setOnClickListener(this);
                tvCategory.setTag(catBottomOptions.get(index));
                tvCategory.setId(catBottomOptions.get(index).getButtonId());
                ivCategory.setOnClickListener(this);
                ivCategory.setTag(catBottomOptions.get(index));
                ivCategory.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setOnClickListener(this);
                if ((index == (catBottomOptions.size() - 1)) || (index == (dividerindex - 1))) {
                    ivDivider.setVisibility(View.GONE);
                }
                buttons.addView(catividerLayout);
            }
        }
    }

    /**
     * Drops reminder id 7 instead of the star. Example: ids [0, 1, 7] give dividerindex 2, so cell
     * 1 hides its divider before the dropped reminder.
     */
    public void addRowsExcludingReminder(List<ButtonOptions> catBottomOptions,LinearLayout buttons){
        if (!rowAttached)
        {
            buttonContainer = buttons;
            rowAttached = true;
        }
        LinearLayout.LayoutParams lp_child_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_child_text.weight = 1;
        int dividerindex = -1;
        for (int badge_count1 = 0; badge_count1 < catBottomOptions.size(); badge_count1++) {
            dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 7) ? badge_count1 : dividerindex;
        }
        for (int index = 0; index < catBottomOptions.size(); index++) {
            if(catBottomOptions.get(index).getButtonId() != 7) {
                LinearLayout catividerLayout = (LinearLayout) View.inflate(getContext(), R.layout.category_bottom_row, null);
                LinearLayout includeLayout = (LinearLayout) catividerLayout.findViewById(R.id.container);
                catividerLayout.setTag(catBottomOptions.get(index));
                catividerLayout.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setLayoutParams(lp_child_text);
                ImageView ivDivider = (ImageView) catividerLayout.findViewById(R.id.divider);
                TextView tvCategory = (TextView) catividerLayout
                        .findViewById(R.id.categoryOptionText);
                if (!TextUtils.isEmpty(catBottomOptions.get(index).getCount())) {
                    if (TextUtils.equals(catBottomOptions.get(index).getCount(), "0")) {
                        tvCategory.setText(catBottomOptions.get(index).getButtonName());
                    } else {
                        tvCategory.setText(catBottomOptions.get(index).getCount().concat(" ")
                                .concat(catBottomOptions.get(index).getButtonName()));
                    }

                } else {
                    tvCategory.setText(catBottomOptions.get(index).getButtonName());
                }
                ImageView ivCategory = (ImageView) catividerLayout
                        .findViewById(R.id.categoryOptionImage);
                ivCategory.setImageResource(iconForButton(
                        catBottomOptions.get(index).getButtonId(), catBottomOptions.get(index)
                                .isSelected()));
                includeLayout.setOnClickListener(this);
                includeLayout.setTag(catBottomOptions.get(index));
                includeLayout.setId(catBottomOptions.get(index).getButtonId());
                tvCategory.setOnClickListener(this);
                tvCategory.setTag(catBottomOptions.get(index));
                tvCategory.setId(catBottomOptions.get(index).getButtonId());
                ivCategory.setOnClickListener(this);
                ivCategory.setTag(catBottomOptions.get(index));
                ivCategory.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setOnClickListener(this);
                if ((index == (catBottomOptions.size() - 1)) || (index == (dividerindex - 1))) {
                    ivDivider.setVisibility(View.GONE);
                }
                buttons.addView(catividerLayout);
            }
        }
    }

    /**
     * Star id 3 is dropped whatever the flag; with excludelikeShareStar false, ids 6, 4 and 7 are
     * dropped as well. Unlike the builders above, the divider test compares the index with
     * dividerindex itself rather than dividerindex - 1.
     */
    private void addRowsExcludingLikeShareStar(List<ButtonOptions> catBottomOptions,LinearLayout buttons,boolean excludelikeShareStar){
        if (!rowAttached)
        {
            buttonContainer = buttons;
            rowAttached = true;
        }
        LinearLayout.LayoutParams lp_child_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_child_text.weight = 1;
        int dividerindex = -1;
        // Within one pass the id 3 test runs after the others, and dividerindex keeps the last
        // index matching any tested id; with the flag true only id 3 is tested.
        for (int badge_count1 = 0; badge_count1 < catBottomOptions.size(); badge_count1++) {
            if(!excludelikeShareStar) {
                dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 6) ? badge_count1 : dividerindex;
                dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 4) ? badge_count1 : dividerindex;
                dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 7) ? badge_count1 : dividerindex;
            }
            dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 3) ? badge_count1 : dividerindex;
        }

        for (int index = 0; index < catBottomOptions.size(); index++) {
            // The trailing id != 3 test drops the star even when excludelikeShareStar is true.
            if((excludelikeShareStar || (catBottomOptions.get(index).getButtonId() != 6 && catBottomOptions.get(index).getButtonId() != 4 && catBottomOptions.get(index).getButtonId() != 7 && catBottomOptions.get(index).getButtonId() != 3) )&& catBottomOptions.get(index).getButtonId() != 3) {
                LinearLayout catividerLayout = (LinearLayout) View.inflate(getContext(), R.layout.category_bottom_row, null);
                LinearLayout includeLayout = (LinearLayout) catividerLayout.findViewById(R.id.container);
                catividerLayout.setTag(catBottomOptions.get(index));
                catividerLayout.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setLayoutParams(lp_child_text);
                ImageView ivDivider = (ImageView) catividerLayout.findViewById(R.id.divider);
                TextView tvCategory = (TextView) catividerLayout
                        .findViewById(R.id.categoryOptionText);
                if (!TextUtils.isEmpty(catBottomOptions.get(index).getCount())) {
                    if (TextUtils.equals(catBottomOptions.get(index).getCount(), "0")) {
                        tvCategory.setText(catBottomOptions.get(index).getButtonName());
                    } else {
                        tvCategory.setText(catBottomOptions.get(index).getCount().concat(" ")
                                .concat(catBottomOptions.get(index).getButtonName()));
                    }

                } else {
                    tvCategory.setText(catBottomOptions.get(index).getButtonName());
                }
                //Subtyepe comes default in normal image
                if( subType < 0 ){
                    // A negative subType, set by the five-argument constructor before this runs or
                    // by setSubType before a later build, gives white text and the celebrity
                    // divider drawable to match the white icons from iconForButton.
                    tvCategory.setTextColor(Color.WHITE);
                    ivDivider.setImageResource(R.drawable.divider_celeb_vertical);
                }

                ImageView ivCategory = (ImageView) catividerLayout
                        .findViewById(R.id.categoryOptionImage);
                ivCategory.setImageResource(iconForButton(
                        catBottomOptions.get(index).getButtonId(), catBottomOptions.get(index)
                                .isSelected()));
                includeLayout.setOnClickListener(this);
                includeLayout.setTag(catBottomOptions.get(index));
                includeLayout.setId(catBottomOptions.get(index).getButtonId());
                tvCategory.setOnClickListener(this);
                tvCategory.setTag(catBottomOptions.get(index));
                tvCategory.setId(catBottomOptions.get(index).getButtonId());
                ivCategory.setOnClickListener(this);
                ivCategory.setTag(catBottomOptions.get(index));
                ivCategory.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setOnClickListener(this);
                if ((index == (catBottomOptions.size() - 1)) || (index == (dividerindex))) {
                    ivDivider.setVisibility(View.GONE);
                }
                buttons.addView(catividerLayout);
            }
        }
    }

    /**
     * excludeLikeShareStar false drops ids 6, 4 and 7, and startButton false drops star id 3. Its
     * constructor assigns videoStory first, so a kept download cell can look up its record in
     * iconForButton.
     */
    private void addRowsExcludingLikeCelebs(List<ButtonOptions> catBottomOptions,LinearLayout buttons,boolean excludeLikeShareStar, boolean startButton){
        if (!rowAttached)
        {
            buttonContainer = buttons;
            rowAttached = true;
        }
        LinearLayout.LayoutParams lp_child_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_child_text.weight = 1;
        int dividerindex = -1;
        // dividerindex records the last dropped index; when both flags are true nothing is tested,
        // it stays -1, and only the final cell hides its divider.
        for (int badge_count1 = 0; badge_count1 < catBottomOptions.size(); badge_count1++) {
            if(!excludeLikeShareStar) {
                dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 6) ? badge_count1 : dividerindex;
                dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 4) ? badge_count1 : dividerindex;
                dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 7) ? badge_count1 : dividerindex;
            }
            if(!startButton){
                dividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 3) ? badge_count1 : dividerindex;
            }
        }

        for (int index = 0; index < catBottomOptions.size(); index++) {
            if((excludeLikeShareStar || (catBottomOptions.get(index).getButtonId() != 6 && catBottomOptions.get(index).getButtonId() != 4 && catBottomOptions.get(index).getButtonId() != 7) ) && (startButton || catBottomOptions.get(index).getButtonId() != 3)) {
                LinearLayout catividerLayout = (LinearLayout) View.inflate(getContext(), R.layout.category_bottom_row, null);
                LinearLayout includeLayout = (LinearLayout) catividerLayout.findViewById(R.id.container);
                catividerLayout.setTag(catBottomOptions.get(index));
                catividerLayout.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setLayoutParams(lp_child_text);
                ImageView ivDivider = (ImageView) catividerLayout.findViewById(R.id.divider);
                TextView tvCategory = (TextView) catividerLayout
                        .findViewById(R.id.categoryOptionText);
                if(catBottomOptions.get(index).getButtonId() == 3){
                    tvCategory.setText(catBottomOptions.get(index).getButtonName());
                }else {
                    if (!TextUtils.isEmpty(catBottomOptions.get(index).getCount())) {
                        if (TextUtils.equals(catBottomOptions.get(index).getCount(), "0")) {
                            tvCategory.setText(catBottomOptions.get(index).getButtonName());
                        } else {
                            tvCategory.setText(catBottomOptions.get(index).getCount().concat(" ")
                                    .concat(catBottomOptions.get(index).getButtonName()));
                        }

                    } else {
                        tvCategory.setText(catBottomOptions.get(index).getButtonName());
                    }
                }
                //Subtyepe comes default in normal image
                if( subType < 0 ){
                    tvCategory.setTextColor(Color.WHITE);
                    ivDivider.setImageResource(R.drawable.divider_celeb_vertical);
                }
                ImageView ivCategory = (ImageView) catividerLayout
                        .findViewById(R.id.categoryOptionImage);
                ivCategory.setImageResource(iconForButton(
                        catBottomOptions.get(index).getButtonId(), catBottomOptions.get(index)
                                .isSelected()));
                includeLayout.setOnClickListener(this);
                includeLayout.setTag(catBottomOptions.get(index));
                includeLayout.setId(catBottomOptions.get(index).getButtonId());
                tvCategory.setOnClickListener(this);
                tvCategory.setTag(catBottomOptions.get(index));
                tvCategory.setId(catBottomOptions.get(index).getButtonId());
                ivCategory.setOnClickListener(this);
                ivCategory.setTag(catBottomOptions.get(index));
                ivCategory.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setOnClickListener(this);
                if ((index == (catBottomOptions.size() - 1)) || (index == (dividerindex))) {
                    ivDivider.setVisibility(View.GONE);
                }
                buttons.addView(catividerLayout);
            }
        }
    }

    /**
     * book false drops id 4, and the star stays only when showStar and canRate are both true; a
     * star cell shows its name without a count.
     */
    private void addRowsExcludingLikeBook(List<ButtonOptions> catBottomOptions,LinearLayout buttons,boolean book,boolean showStar,boolean canRate){
        if (!rowAttached)
        {
            buttonContainer = buttons;
            rowAttached = true;
        }
        LinearLayout.LayoutParams lp_child_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_child_text.weight = 1;
        int dividerindex = -1;
        // Example: book false and ids [0, 4, 1] give dividerindex 1, so cell 0 hides its divider
        // ahead of the dropped book cell.
        for (int badge_count1 = 0; badge_count1 < catBottomOptions.size(); badge_count1++) {
            dividerindex = (!book && catBottomOptions.get(badge_count1).getButtonId() == 4) ? badge_count1 : dividerindex;
            // the star is shown only when both flags allow it
            if((!showStar || !canRate) && catBottomOptions.get(badge_count1).getButtonId() == 3){
                dividerindex = badge_count1;
            }
        }

        for (int index = 0; index < catBottomOptions.size(); index++) {
            // && binds tighter than ||, so the star test reads (showStar && canRate) || id != 3.
            if((book || catBottomOptions.get(index).getButtonId() != 4) && (showStar && canRate || catBottomOptions.get(index).getButtonId() != 3)) {
                LinearLayout catividerLayout = (LinearLayout) View.inflate(getContext(), R.layout.category_bottom_row, null);
                LinearLayout includeLayout = (LinearLayout) catividerLayout.findViewById(R.id.container);
                catividerLayout.setTag(catBottomOptions.get(index));
                catividerLayout.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setLayoutParams(lp_child_text);
                ImageView ivDivider = (ImageView) catividerLayout.findViewById(R.id.divider);
                TextView tvCategory = (TextView) catividerLayout
                        .findViewById(R.id.categoryOptionText);
                if(catBottomOptions.get(index).getButtonId() == 3){
                    tvCategory.setText(catBottomOptions.get(index).getButtonName());
                }else {
                    if (!TextUtils.isEmpty(catBottomOptions.get(index).getCount())) {
                        if (TextUtils.equals(catBottomOptions.get(index).getCount(), "0")) {
                            tvCategory.setText(catBottomOptions.get(index).getButtonName());
                        } else {
                            tvCategory.setText(catBottomOptions.get(index).getCount().concat(" ")
                                    .concat(catBottomOptions.get(index).getButtonName()));
                        }

                    } else {
                        tvCategory.setText(catBottomOptions.get(index).getButtonName());
                    }
                }
                //Subtyepe comes default in normal image
                if( subType < 0 ){
                    tvCategory.setTextColor(Color.WHITE);
                    ivDivider.setImageResource(R.drawable.divider_celeb_vertical);
                }
                ImageView ivCategory = (ImageView) catividerLayout
                        .findViewById(R.id.categoryOptionImage);
                ivCategory.setImageResource(iconForButton(
                        catBottomOptions.get(index).getButtonId(), catBottomOptions.get(index)
                                .isSelected()));
                includeLayout.setOnClickListener(this);
                includeLayout.setTag(catBottomOptions.get(index));
                includeLayout.setId(catBottomOptions.get(index).getButtonId());
                tvCategory.setOnClickListener(this);
                tvCategory.setTag(catBottomOptions.get(index));
                tvCategory.setId(catBottomOptions.get(index).getButtonId());
                ivCategory.setOnClickListener(this);
                ivCategory.setTag(catBottomOptions.get(index));
                ivCategory.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setOnClickListener(this);
                if ((index == (catBottomOptions.size() - 1)) || (index == (dividerindex - 1))) {
                    ivDivider.setVisibility(View.GONE);
                }
                buttons.addView(catividerLayout);
            }
        }
    }

    /**
     * Keeps two marker indexes so the cells before a dropped book cell and before a dropped
     * reminder or star cell can each lose their divider.
     */
    private void addRowsExcludingLikeReminder(List<ButtonOptions> catBottomOptions,LinearLayout buttons,boolean book,boolean reminder,boolean star){
        if (!rowAttached)
        {
            buttonContainer = buttons;
            rowAttached = true;
        }
        LinearLayout.LayoutParams lp_child_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_child_text.weight = 1;
        int reminderdividerindex = -1;
        int bookdividerindex = -1;
        for (int badge_count1 = 0; badge_count1 < catBottomOptions.size(); badge_count1++) {
            // bookdividerindex stays -1 unless both book and reminder are false and an id 4 is
            // present.
            bookdividerindex = ((!book && catBottomOptions.get(badge_count1).getButtonId() == 4) && (!reminder )) ? badge_count1 : bookdividerindex;
            reminderdividerindex = (!reminder && catBottomOptions.get(badge_count1).getButtonId() == 7) ? badge_count1 : reminderdividerindex;
            // reminderdividerindex ends at the last index holding a dropped 7 or, when star is
            // false, a 3, whichever comes later in the list.
            if(!star){
                reminderdividerindex = (catBottomOptions.get(badge_count1).getButtonId() == 3) ? badge_count1 : reminderdividerindex;
            }
        }
        for (int index = 0; index < catBottomOptions.size(); index++) {
            if((reminder || catBottomOptions.get(index).getButtonId() != 7) && (book || catBottomOptions.get(index).getButtonId() != 4) && (star || catBottomOptions.get(index).getButtonId() != 3)) {
                LinearLayout catividerLayout = (LinearLayout) View.inflate(getContext(), R.layout.category_bottom_row, null);
                LinearLayout includeLayout = (LinearLayout) catividerLayout.findViewById(R.id.container);
                catividerLayout.setTag(catBottomOptions.get(index));
                catividerLayout.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setLayoutParams(lp_child_text);
                ImageView ivDivider = (ImageView) catividerLayout.findViewById(R.id.divider);
                TextView tvCategory = (TextView) catividerLayout
                        .findViewById(R.id.categoryOptionText);
                if (!TextUtils.isEmpty(catBottomOptions.get(index).getCount())) {
                    if (TextUtils.equals(catBottomOptions.get(index).getCount(), "0")) {
                        tvCategory.setText(catBottomOptions.get(index).getButtonName());
                    } else {
                        tvCategory.setText(catBottomOptions.get(index).getCount().concat(" ")
                                .concat(catBottomOptions.get(index).getButtonName()));
                    }

                } else {
                    tvCategory.setText(catBottomOptions.get(index).getButtonName());
                }
                //Subtyepe comes default in normal image
                if( subType < 0 ){
                    tvCategory.setTextColor(Color.WHITE);
                    ivDivider.setImageResource(R.drawable.divider_celeb_vertical);
                }
                ImageView ivCategory = (ImageView) catividerLayout
                        .findViewById(R.id.categoryOptionImage);
                ivCategory.setImageResource(iconForButton(
                        catBottomOptions.get(index).getButtonId(), catBottomOptions.get(index)
                                .isSelected()));
                includeLayout.setOnClickListener(this);
                includeLayout.setTag(catBottomOptions.get(index));
                includeLayout.setId(catBottomOptions.get(index).getButtonId());
                tvCategory.setOnClickListener(this);
                tvCategory.setTag(catBottomOptions.get(index));
                tvCategory.setId(catBottomOptions.get(index).getButtonId());
                ivCategory.setOnClickListener(this);
                ivCategory.setTag(catBottomOptions.get(index));
                ivCategory.setId(catBottomOptions.get(index).getButtonId());
                catividerLayout.setOnClickListener(this);
                // Three hiding rules: the final option, the cell before the book marker and the
                // cell before the reminder or star marker.
                if ((index == (catBottomOptions.size() - 1)) || (index == (bookdividerindex - 1)) || (index == (reminderdividerindex - 1))) {
                    ivDivider.setVisibility(View.GONE);
                }
                buttons.addView(catividerLayout);
            }
        }
    }

    /**
     * Keeps every option. Type 0 builds a display-only row: the cell's background is removed and
     * it is made non-clickable, and this method sets no listeners, inner tags or ids on it. Any
     * other type wires the cells the same way as the other builders. Only the last cell hides its
     * divider.
     */
    public void addRowsWithBackground(List<ButtonOptions> catBottomOptions,LinearLayout buttons,int type){
        if (!rowAttached)
        {
            buttonContainer = buttons;
            rowAttached = true;
        }
        LinearLayout.LayoutParams lp_child_text = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_child_text.weight = 1;

        for (int index1 = 0; index1 < catBottomOptions.size(); index1++) {
            LinearLayout catividerLayout = (LinearLayout) View.inflate(getContext(), R.layout.category_bottom_row, null);
            LinearLayout includeLayout = (LinearLayout) catividerLayout.findViewById(R.id.container);
            catividerLayout.setTag(catBottomOptions.get(index1));
            catividerLayout.setId(catBottomOptions.get(index1).getButtonId());
            catividerLayout.setLayoutParams(lp_child_text);
            ImageView ivDivider = (ImageView) catividerLayout.findViewById(R.id.divider);
            TextView tvCategory = (TextView) catividerLayout
                    .findViewById(R.id.categoryOptionText);
            if (!TextUtils.isEmpty(catBottomOptions.get(index1).getCount())) {
                if (TextUtils.equals(catBottomOptions.get(index1).getCount(), "0")) {
                    tvCategory.setText(catBottomOptions.get(index1).getButtonName());
                } else {
                    tvCategory.setText(catBottomOptions.get(index1).getCount().concat(" ")
                            .concat(catBottomOptions.get(index1).getButtonName()));
                }

            } else {
                tvCategory.setText(catBottomOptions.get(index1).getButtonName());
            }

            ImageView ivCategory = (ImageView) catividerLayout
                    .findViewById(R.id.categoryOptionImage);
            ivCategory.setImageResource(iconForButton(
                    catBottomOptions.get(index1).getButtonId(), catBottomOptions.get(index1)
                            .isSelected()));
            // Type 0 leaves the tag and id only on the outer cell, which is made non-clickable.
            if (type==0){
                catividerLayout.setBackground(null);
                catividerLayout.setClickable(false);
            }else {
                includeLayout.setOnClickListener(this);
                includeLayout.setTag(catBottomOptions.get(index1));
                includeLayout.setId(catBottomOptions.get(index1).getButtonId());
                tvCategory.setOnClickListener(this);
                tvCategory.setTag(catBottomOptions.get(index1));
                tvCategory.setId(catBottomOptions.get(index1).getButtonId());
                ivCategory.setOnClickListener(this);
                ivCategory.setTag(catBottomOptions.get(index1));
                ivCategory.setId(catBottomOptions.get(index1).getButtonId());
                catividerLayout.setOnClickListener(this);
            }
            if ((index1 == (catBottomOptions.size() - 1))) {
                ivDivider.setVisibility(View.GONE);
            }
            buttons.addView(catividerLayout);
        }
    }


    /**
     * Id sent with like, favorite, follow and rating requests and with the delete status
     * broadcast.
     */
    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    private int getStoryId(){
        return storyId;
    }

    private long getmReminderTime() {
        return reminderTime;
    }

    /**
     * Time passed to the reminder dialog for button 7.
     */
    public void setmReminderTime(long m_reminderindexTime) {
        this.reminderTime = m_reminderindexTime;
    }

    private String getmTitle() {
        return title;
    }

    public void setmTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getmMoviename() {
        return movieName;
    }

    public void setmMoviename(String mMoviename) {
        this.movieName = mMoviename;
    }

    /**
     * Opened as a web page when a signed-in user taps an unselected book cell (id 4).
     */
    public void setBookTicketUrl(String bookTicketUrl) {
        this.bookTicketUrl = bookTicketUrl;
    }

    /**
     * Text handed to the share helper along with the shared URL.
     */
    public void setShareTittleName(String shareTittleName) {
        this.shareTitle = shareTittleName;
    }

    /**
     * Maps a button id and its selected flag to a drawable resource; ids with no case give 0.
     */
    private int iconForButton(int id, boolean selected){
        int resId = 0;
        switch(id){
            case 4:
                resId = R.drawable.book_tickit_off;
                break;
            case 7:
                resId = selected? R.drawable.set_reminder_on : R.drawable.set_reminder_off;
                break;
            case 10:
                resId = selected? R.drawable.saved_videos_on : R.drawable.saved_video_normal;
                break;
            case 11:
                resId = R.drawable.saved_video_remove;
                break;
            case 6:
                // The download icon depends on a stored MediaVideo keyed by the story id, which
                // buildMediaVideo fills in: a record with downloadStarted set shows the saved
                // icon, and a missing record or a false flag shows the offline icon. videoStory
                // must be non-null here.
                MediaVideo video = MediaVideo.findById(MediaVideo.class, videoStory.getStoryId());
                if(video != null) {
                    resId = video.isDownloadStarted() ? R.drawable.saved_videos_on  : R.drawable.offline;
                }else{
                    resId = R.drawable.offline;
                }
                break;
            // Ids 0, 1 and 2 use white icons for a negative subType to match the white text the
            // builders set.
            case 2:
                if( subType < 0) {
                    resId = selected? R.drawable.follow_selected_icn: R.drawable.followers_white;
                }else {
                    resId = selected? R.drawable.follow_selected_icn : R.drawable.folowers_selected_icn_grey;
                }
                break;
            // Ids 5 and 9 share the favorites drawables.
            case 5:
            case 9:
                resId = selected? R.drawable.favorites_on : R.drawable.favorites_off;
                break;
            case 0:
                if( subType < 0){
                    resId = selected? R.drawable.like_on : R.drawable.like_white;
                }else {
                    resId = selected? R.drawable.like_on : R.drawable.like_off;
                }
                break;
            case 1:
                if( subType < 0) {
                    resId = R.drawable.share_white;
                }else{
                    resId = R.drawable.share_off;
                }
                break;
            case 3:
                resId = selected? R.drawable.star_yellow : R.drawable.star;
                break;
            case 8:
                resId = selected? R.drawable.celebs_on : R.drawable.celebs_off;
                break;
            default:
                resId = 0;
        }

        return resId;
    }

    /**
     * Every cell part routes here. The first switch handles share (1), download (6) and
     * saved-video removal (11) with no login check and returns; any other id opens login when
     * nobody is signed in, or reaches the second switch otherwise.
     */
    @Override
    public void onClick(View v) {
        // A LinearLayout with a parent is taken as the cell itself, while a text or image view is
        // replaced by its parent container; a view without a parent is used as is. The outer cell
        // and the container carry the same tag and id, so either serves the lookups below.
        View child=null;
        if(v.getParent() != null){
            if(v instanceof  LinearLayout)
                child=v;
            else
                child =(View)v.getParent();
        }else{
            child = v;
        }
        // buttonOption stays null when the tag is not a ButtonOptions, e.g. a download cell whose
        // tag became a Boolean on an earlier tap; ids 6 and 11 do not read it.
        ButtonOptions buttonOption =null;
        if (child.getTag() instanceof ButtonOptions){
            buttonOption = (ButtonOptions)child.getTag();
        }

        // Stays true only for ids the first switch handles, which skips the login check and second
        // switch.
        boolean clicked = true;
        switch(child.getId()) {
            case 1://share
                // The option's full URL is shared unless the row is marked sponsored, in which
                // case a fixed URL replaces it.
                String shareUrl = buttonOption.getFullUrl();
                if (isSponsored()) {
                    shareUrl = "http://www.media-site.example/sponsor";
                }
                // fromScreen wins: it sets a sub-category and tracks with section and cardType.
                // Otherwise a non-empty analyticsCategory tracks with an empty section and
                // analyticsSource, and with neither set no tracking params are set here.
                if (!TextUtils.isEmpty(fromScreen)) {
                    ShareHelper.setSubCategory(fromScreen);
                    ShareHelper.setTrackingParams(analyticsCategory, analyticsSection, cardType, analyticsPage);
                } else if (!TextUtils.isEmpty(analyticsCategory)) {
                    ShareHelper.setTrackingParams(analyticsCategory, "", analyticsSource, analyticsPage);
                }
                ShareHelper.shareArticle(getContext(), shareTitle, shareUrl);
                // Action id 2 is reported for a share; the book path reports 4.
                sendActionPoints(2);
                break;
            case 6:
                Resources resources = getContext().getResources();
                // A stored record means the video is downloading or saved, so the tap offers
                // removal; no record means a new download starts.
                final MediaVideo mediavideo = MediaVideo.findById(MediaVideo.class, videoStory.getStoryId());
                if( mediavideo != null ){
                    final long downloadId = mediavideo.getDownloadId();
                    // The Boolean replaces the ButtonOptions tag: false here, true in the download
                    // branch, where startDownload reads it back as the new record's
                    // downloadStarted flag.
                    child.setTag(false);
                    // STATUS_RUNNING is what buildMediaVideo writes for a new download. A record in
                    // that state gets the cancel dialog, and any other state gets the delete dialog.
                    if( mediavideo.getStatus() == DownloadManager.STATUS_RUNNING ){
                        confirmDeleteVideo(child, resources, downloadId, resources.getString(R.string.cancel_download_title), resources.getString(R.string.cancel_download_msg), true);
                    }else {
                        confirmDeleteVideo(child, resources, downloadId, resources.getString(R.string.delete_video_title), resources.getString(R.string.delete_video_msg), false);
                    }
                }else {
                    child.setTag(true);
                    // Without any network a no-network alert is shown and no record is built.
                    if( NetworkUtils.isAnyNetworkConnected(getContext())) {
                        handleDownloadClick(getContext(), child);
                    } else {
                        DialogUtils.showAlert(getContext(), getContext().getResources().getString(R.string.no_network_title), getContext().getResources().getString(R.string.no_network_msg));
                    }
                }
                break;
            case 11:
                // Removes the download named by mediaVideoId; the record itself is looked up from
                // videoStory or storyId inside confirmDeleteVideo.
                confirmDeleteVideo(child, getContext().getResources(), mediaVideoId, getContext().getResources().getString(R.string.delete_video_title), getContext().getResources().getString(R.string.delete_video_msg), false);
                break;
            default:
                clicked = false;
                break;
        }

        if( clicked ){
            return;
        }

        // Ids other than 1, 6 and 11 need a signed-in user; otherwise the login screen opens and
        // the tap does nothing else.
        if( AppUtils.isUserLoggedIn(getContext())) {
            switch (child.getId()) {
                case 0://like
                    // Only an unliked option reacts, and this path always likes and never unlikes.
                    // The icon may be the tapped view's first child or sit one layout deeper,
                    // depending on whether the outer cell or its container was resolved;
                    // isImageView tells these apart.
                    if (!buttonOption.isSelected()) {

                        if(isImageView(((LinearLayout) child).getChildAt(0))) {
                            ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.like_on);
                        } else {
                            ((ImageView) ((LinearLayout)((LinearLayout) child).getChildAt(0)).getChildAt(0)).setImageResource(R.drawable.like_on);
                        }
                        ((LinearLayout) child) .getChildAt(0).setEnabled(false);
                        if (!TextUtils.isEmpty(scheduleId)) {
                            getScheduleShowsList().setLike(true);
                        }
                        // The option's current count string is the base from which likeStory
                        // derives the new count.
                        likeStory(1, buttonOption.getCount());
                        if (!TextUtils.isEmpty(fromScreen)) {
                            // Labels join category, section and cardType, e.g. "Movies", "Top" and
                            // "Card" give "Movies-TopCard"; the fallback joins category and source
                            // with a dash. The parts must be non-null, since concat throws on a
                            // null argument.
                            AnalyticsManager.getInstance().trackEvent("Like", analyticsCategory.concat("-").concat(analyticsSection).concat(cardType), analyticsPage);
                        } else if (!TextUtils.isEmpty(analyticsCategory)){
                            AnalyticsManager.getInstance().trackEvent("Like", analyticsCategory.concat("-").concat(analyticsSource), analyticsPage);
                        }
                    }
                    break;
                case 3://star
                    // An unrated item opens the rating popup for storyId and movieName; an already
                    // rated one only shows the filled star.
                    if (!buttonOption.isSelected()) {
                        DialogUtils.showMovieRatingPopup(child.getContext(),getStoryId(), getmMoviename());
                    } else{
                        ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.star_yellow);
                    }
                    // The rating label appends the current user id to the page, e.g. page "Home"
                    // and user "7" give "Home-7".
                    if (!TextUtils.isEmpty(analyticsCategory)) {
                        AnalyticsManager.getInstance().trackEvent("Rate", analyticsCategory.concat("-").concat(analyticsSection), analyticsPage.concat("-").concat(AppUtils.getCurrentUserId()));
                    }
                    break;
                case 5://favorites
                    // Toggles the option's selected flag and sends 0 to remove or 1 to add the
                    // favorite.
                    if (buttonOption.isSelected()) {
                        ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.favorites_off);
                        buttonOption.setSelected(false);
                        favoriteStory(0);
                    } else {
                        if(isImageView(((LinearLayout) child).getChildAt(0))) {
                            ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.favorites_on);
                        } else {
                            ((ImageView) ((LinearLayout)((LinearLayout) child).getChildAt(0)).getChildAt(0)).setImageResource(R.drawable.favorites_on);
                        }

                        buttonOption.setSelected(true);
                        favoriteStory(1);
                    }
                    if (!TextUtils.isEmpty(fromScreen)) {
                        AnalyticsManager.getInstance().trackEvent("Favorite", analyticsCategory.concat("-").concat(analyticsSection).concat(cardType), analyticsPage);
                    } else if (!TextUtils.isEmpty(analyticsCategory)){
                        AnalyticsManager.getInstance().trackEvent("Favorite", analyticsCategory.concat("-").concat(analyticsSource), analyticsPage);
                    }
                    break;
                case 2://follow
                    // followCelebrity gets the option's count before the flag flips; unfollowing
                    // restores the white or grey icon chosen by subType, as iconForButton does.
                    if (buttonOption.isSelected()) {
                        followCelebrity(0, buttonOption.getCount());
                        buttonOption.setSelected(false);
                        if( subType < 0 ){
                            ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.followers_white);
                        }else{
                            ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.folowers_selected_icn_grey);
                        }

                    } else {
                        followCelebrity(1, buttonOption.getCount());
                        buttonOption.setSelected(true);
                        ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.follow_selected_icn);
                    }
                    if (!TextUtils.isEmpty(fromScreen)) {
                        AnalyticsManager.getInstance().trackEvent("Follow", analyticsCategory.concat("-").concat(analyticsSection).concat(cardType), analyticsPage);
                    } else if (!TextUtils.isEmpty(analyticsCategory)){
                        AnalyticsManager.getInstance().trackEvent("Follow", analyticsCategory.concat("-").concat(analyticsSource), analyticsPage);
                    }
                    break;
                case 4://book ticket
                    // A selected option only resets the icon; an unselected one lights the icon,
                    // reports action 4 and opens bookTicketUrl.
                    if (buttonOption.isSelected()) {
                        ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.book_tickit_off);
                    } else {
                        ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.book_tickit_on);
                        sendActionPoints(4);
                        AppUtils.openWebPage(bookTicketUrl, getContext());
                    }
                    break;
                case 7://reminder
                    // Both states open the same reminder dialog with title, time, days and
                    // reminder story id; a selected option also re-lights its icon first.
                    if (buttonOption.isSelected()) {

                        ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.set_reminder_on);
                        DialogUtils.showReminderDialog(getContext(), this.getmTitle(), this.getmReminderTime(),reminderDays,reminderStoryId);
                    } else {
                        DialogUtils.showReminderDialog(getContext(), this.getmTitle(), this.getmReminderTime(), reminderDays,reminderStoryId);
                    }
                    if (!TextUtils.isEmpty(analyticsCategory)){
                        AnalyticsManager.getInstance().trackEvent("Set Reminder", analyticsCategory.concat("-").concat(cardType), analyticsPage);
                    }
                    break;
                case 10://saved videos
                    // Either state sets the saved icon; beyond that the tap only records an
                    // analytics event.
                    if (buttonOption.isSelected()) {

                        ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.saved_videos_on);
                    } else {
                        ((ImageView) ((LinearLayout) child).getChildAt(0)).setImageResource(R.drawable.saved_videos_on);
                    }
                    if (!TextUtils.isEmpty(analyticsCategory)){
                        AnalyticsManager.getInstance().trackEvent("Save Videos", analyticsCategory.concat("-").concat(cardType), analyticsPage);
                    }
                    break;
                default:
                    break;
            }
        } else {
            openLogin();
        }
    }

    /**
     * Returns true when the view is an ImageView, which onClick uses to tell whether the icon is
     * the first child of the resolved view.
     */
    private boolean isImageView(View view) {
        boolean isImageView = false;
        if(view instanceof ImageView) {
            isImageView = true;
        }
        return isImageView;
    }

    /**
     * Reports an action for the current user to the points service; the three callbacks are empty,
     * so the outcome never reaches the UI.
     */
    private void sendActionPoints(int actionId) {
        AddPoints addPoints = new AddPoints();
        addPoints.setActionId(actionId);
        addPoints.setUserId(UserProfile.getInstance().getUserId());
        new ZoomApiRequests().addPoints(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(Object error) {

            }

            @Override
            public void onFailure() {

            }
        }, addPoints);
    }

    /**
     * Opens the login screen from this view's context.
     */
    private void openLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
    }


    /**
     * The connection code from NetworkUtils decides which connection must be up and which category
     * is passed on: codes 1 and 8 need mobile data (category 1), 102 needs Wi-Fi (2), and 101
     * accepts either (3). Code 103 shows the download preference alert, and when the needed
     * connection is missing that alert is shown too. Any other code does nothing and leaves the
     * icon unchanged.
     */
    private void handleDownloadClick(Context context, View view) {
        switch (NetworkUtils.getConnectionCode(context)) {
            case 1:
            case 8: {
                if( NetworkUtils.isMobileConnected(context)){
                    startDownload(view, 1);
                }else{
                    DialogUtils.showAlert(context, context.getResources().getString(R.string.download_pref_title), context.getResources().getString(R.string.download_pref_setting_msg));
                }
                break;
            }
            case 102: {
                if( NetworkUtils.isWifiConnected(context)){
                    startDownload(view, 2);
                }else{
                    DialogUtils.showAlert(context, context.getResources().getString(R.string.download_pref_title), context.getResources().getString(R.string.download_pref_setting_msg));
                }
                break;
            }
            case 101: {
                if( NetworkUtils.isMobileConnected(context) || NetworkUtils.isWifiConnected(context)){
                    startDownload(view, 3);
                }else{
                    DialogUtils.showAlert(context, context.getResources().getString(R.string.download_pref_title), context.getResources().getString(R.string.download_pref_setting_msg));
                }
                break;
            }
            case 103: {
                DialogUtils.showAlert(context, context.getResources().getString(R.string.download_pref_title), context.getResources().getString(R.string.download_pref_setting_msg));
                break;
            }
            default:
                break;
        }
    }


    /**
     * Shows the saved icon at once, then builds the record from videoStory and starts the download
     * when it has a URL. The failure callback is registered on the downloader after the start call
     * and posts to the view's queue to restore the offline icon. Without a URL the icon reverts at
     * once and nothing starts.
     */
    private void startDownload(final View view, int downloadCategory){
        final ImageView imageView = (ImageView) ((LinearLayout) view).getChildAt(0);
        imageView.setImageResource(R.drawable.saved_videos_on);
        VideoDownloader videoDownloader = VideoDownloader.getInstance(getContext());
        // The tag must be the Boolean set in onClick, or this cast fails.
        MediaVideo mediaVideo = buildMediaVideo( ((Boolean)view.getTag()).booleanValue());
        if( !TextUtils.isEmpty(mediaVideo.getVideoUrl())) {
            videoDownloader.startDownload(getContext(), mediaVideo, downloadCategory);
            videoDownloader.setCallback(new DownloadCallback() {
                @Override
                public void onFailed() {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(R.drawable.offline);
                        }
                    });
                }
            });
            // A short toast confirms the download request once it has been handed to the
            // downloader.
            Toast.makeText(getContext(), getResources().getString(R.string.download_s), Toast.LENGTH_SHORT).show();
        } else {
            imageView.setImageResource(R.drawable.offline);
        }
    }

    /**
     * Fills the status, URL, thumbnail, title and story id, and sets the record id to the story id
     * so that MediaVideo.findById with the story id finds it in iconForButton, onClick and
     * confirmDeleteVideo. For story 42, both the record id and its storyId are 42.
     */
    private MediaVideo buildMediaVideo(boolean downloadStarted){
        MediaVideo mediaVideo = new MediaVideo();
        mediaVideo.setStatus(DownloadManager.STATUS_RUNNING);
        mediaVideo.setVideoUrl(videoStory.getVideoDownloadUrl());
        mediaVideo.setVideoThumUrl(DeviceUtils.getImageUrl(getContext(), videoStory));
        mediaVideo.setVideoTitle(videoStory.getStoryTitle());
        mediaVideo.setStoryId(videoStory.getStoryId());
        mediaVideo.setDownloadStarted(downloadStarted);
        mediaVideo.setId((long)videoStory.getStoryId());
        return mediaVideo;
    }


    /**
     * Shows a yes/cancel dialog for one download. The record is looked up once, before the dialog
     * opens, from videoStory's story id when videoStory is set, otherwise from storyId; both
     * dialog buttons act on that record.
     */
    private void confirmDeleteVideo(final View view, Resources resources, final long downloadId, String title, String message, final boolean cancel) {
        final ImageView imageView = (ImageView) ((LinearLayout) view).getChildAt(0);
        final MediaVideo video = videoStory != null ? MediaVideo.findById(MediaVideo.class, videoStory.getStoryId()) : MediaVideo.findById(MediaVideo.class, storyId);

        DialogUtils.showDialog(getContext(), title, message,
            resources.getString(R.string.delete_yes),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Yes with cancel true stops the running download by its id, removes the
                    // record and resets the icon. Yes with cancel false deletes the file, removes
                    // the record, posts the icon reset, tells deleteListener which card position
                    // to drop and broadcasts the deletion for storyId.
                    if(cancel) {
                        VideoDownloader.getInstance(getContext()).cancelDownload(downloadId);
                        video.delete();
                        imageView.setImageResource(R.drawable.offline);
                    }else {
                        FileUtils.deleteVideo(getContext(), downloadId);
                        video.delete();
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageResource(R.drawable.offline);
                                }
                            });
                        }
                        if (deleteListener != null) {
                            deleteListener.onPositionSelected(cardPosition);
                        }
                        AppUtils.sendDeleteVideoStatus(getContext(), storyId);
                    }
                }
            },
            resources.getString(R.string.delete_cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel keeps the video and saves the record as started, so iconForButton
                    // shows the saved icon for it later; the removal button (id 11) keeps its own
                    // icon.
                    video.setDownloadStarted(true);
                    video.save();
                    if( view.getId() != 11 ) {
                        imageView.setImageResource(R.drawable.saved_videos_on);
                    }
                    dialogInterface.dismiss();
                }
            }, true);
    }
    /**
     * ToggleListener callback that opens the login screen; onClose2 does nothing.
     */
    @Override
    public void onOpen() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onClose2() {

    }


    /**
     * Without any network nothing happens: no count change, no broadcast, no request. Otherwise
     * the new count is derived from count, broadcast, written into the follow cell and then sent
     * to the server; a server error shows an alert through the hosting activity.
     */
    private void followCelebrity(int follow, String count) {
        if (!NetworkUtils.isAnyNetworkConnected(getContext())) {
            return;
        }
        FollowCeleb followCeleb = new FollowCeleb();
        followCeleb.setUserId(UserProfile.getInstance().getUserId());
        followCeleb.setCelebId(getStoryId());
        followCeleb.setStartFollowing(follow);
        boolean isFollow = true;
        if( follow == 0){
            isFollow = false;
        }
        // count must be a plain decimal integer or parseInt throws. Example: "5" with follow 1
        // gives 6 and "6 followers"; "1" with follow 0 gives 0 and "0 follower", since the plural
        // starts above 1; a count of 0 is not lowered below 0.
        int followCount = Integer.parseInt(count);
        if( isFollow) {
            followCount += 1;
        }else{
            if( followCount > 0 ) {
                followCount -= 1;
            }
        }
        // The last argument 2 marks this broadcast as a follow count; likeStory passes 0.
        AppUtils.sendCountStatus(getContext(), followCount+"", isFollow, getStoryId(), cardType, 2);
        if( buttonContainer != null ) {
            for (int index = 0; index < buttonContainer.getChildCount(); index++) {
                if (buttonContainer.getChildAt(index).getId() == 2) {
                    // The text view is reached as the second child of the cell's first child,
                    // matching the nesting in the category_bottom_row layout.
                    LinearLayout child = (LinearLayout) buttonContainer.getChildAt(index);
                    if (followCount > 1) {
                        ((TextView) ((LinearLayout) child .getChildAt(0)).getChildAt(1)).setText(followCount + " followers");
                    } else {
                        ((TextView) ((LinearLayout) child.getChildAt(0)).getChildAt(1)).setText(followCount + " follower");
                    }
                }
            }
        }
           new ZoomApiRequests().followCeleb(new RequestCallback() {
            @Override
            public void onError(Object response) {
                GenericModel genericModel = (GenericModel) response;
                showModelAlert(genericModel);
            }

            @Override
            public void onSuccess(Object error) {
                handleModelSuccess( (GenericModel) error );
            }

            @Override
            public void onFailure() {

            }

               public void handleModelSuccess(GenericModel model){

               }

               public void showModelAlert(GenericModel model) {
                   // The context must be a BaseActivity for this cast to succeed.
                   AlertHelper.showModelAlert(((BaseActivity)getContext()).getSupportFragmentManager(), model);
               }

        },followCeleb);
    }

    /**
     * Without network this returns before the broadcast or request, after onClick has already
     * changed the icon and selected flag. Otherwise the new favorite state is broadcast for
     * storyId and then sent to the server, with errors shown as an alert.
     */
    private void favoriteStory(int favorite) {
        if( !NetworkUtils.isAnyNetworkConnected(getContext())) {
            return;
        }
        FavoriteModel model = new FavoriteModel();
        model.setUserId(UserProfile.getInstance().getUserId());
        model.setStoryId(getStoryId());
        model.setFavourite(favorite);
        boolean isFav = true;
        if( favorite == 0 ){
            isFav = false;
        }

        AppUtils.sendFavoriteStatus(getContext(),isFav, getStoryId());
        new ZoomApiRequests().saveFavorite(new RequestCallback() {
            @Override
            public void onError(Object response) {
                GenericModel model = (GenericModel) response;
                showModelAlert(model);
            }

            @Override
            public void onSuccess(Object error) {
                handleModelSuccess( (GenericModel) error );
            }

            @Override
            public void onFailure() {

            }

            public void handleModelSuccess(GenericModel model){
            }

            public void showModelAlert(GenericModel model) {
                AlertHelper.showModelAlert(((BaseActivity)getContext()).getSupportFragmentManager(), model);
            }

        },model);
    }

    /**
     * Follows the same pattern as followCelebrity for likes, but keeps the count and requested
     * state in fields so the callbacks can work out the count to broadcast back.
     */
    private void likeStory(int i, String count) {
        if( !NetworkUtils.isAnyNetworkConnected(getContext())) {
            return;
        }
        LikeModel likeModel = new LikeModel();
        likeModel.setUserId(UserProfile.getInstance().getUserId());
        likeModel.setStoryId(getStoryId());
        likeModel.setLike(i);
        this.likeCountText = count;
        this.likeState = i;
        boolean isLike = true;
        // Example: count "3" and i 1 give 4 and "4 likes"; "0" gives 1 and "1 like"; with i 0 a
        // count of 0 stays 0. count must be a plain decimal integer or parseInt throws.
        int likecount = Integer.parseInt(likeCountText);
        if( likeState == 0 ){
            isLike = false;
            if( likecount > 0 ){
                likecount -= 1;
            }
        }else{
            likecount += 1;
        }
        // The callbacks undo this change from the shown count.
        this.likeCountText = likecount + "";
        AppUtils.sendCountStatus(getContext(), likecount+"", isLike, getStoryId(), cardType, 0);
        if( buttonContainer != null ) {
            for (int index = 0; index < buttonContainer.getChildCount(); index++) {
                if (buttonContainer.getChildAt(index).getId() == 0) {
                    LinearLayout child = (LinearLayout) buttonContainer.getChildAt(index);
                    // With a schedule set, the first option of the schedule entry also gets the
                    // new count.
                    if (!TextUtils.isEmpty(scheduleId)){
                        ((ButtonOptions) getScheduleShowsList().getCatBottomOptions().get(0)).setCount(likecount+"");
                    }
                    if (likecount > 1) {
                        ((TextView) ((LinearLayout) child.getChildAt(0)).getChildAt(1)).setText(likecount + " likes");
                    } else {
                        ((TextView) ((LinearLayout) child.getChildAt(0)).getChildAt(1)).setText(likecount + " like");
                    }
                }
            }
        }
        new ZoomApiRequests().likeItem(new RequestCallback() {
            @Override
            public void onError(Object response) {
                GenericModel model = (GenericModel) response;
                showModelAlert(model);

            }

            @Override
            public void onSuccess(Object error) {
                handleModelSuccess( (GenericModel) error );
            }

            @Override
            public void onFailure() {
                // Works from likeCountText, which already holds the adjusted count: after a like
                // from 3 it holds 4, so 3 is broadcast with isLike false. Only the broadcast is
                // sent; this row's text and icon are not touched.
                int likecount = Integer.parseInt(likeCountText);
                boolean isLike = false;
                if( likeState == 0 ){
                    isLike = true;
                    if( likecount > 0 ){
                        likecount += 1;
                    }
                }else{
                    isLike = false;
                    likecount -= 1;
                }
                AppUtils.sendCountStatus(getContext(),likecount+"", isLike, getStoryId(), cardType, 0);
            }

            public void handleModelSuccess(GenericModel model){
            }

            public void showModelAlert(GenericModel model) {
                AlertHelper.showModelAlert(((BaseActivity)getContext()).getSupportFragmentManager(), model);
                // Repeats the onFailure computation after the alert, e.g. an unlike from 5 left 4
                // stored, so 5 is broadcast with isLike true.
                int likecount = Integer.parseInt(likeCountText);
                boolean isLike = false;
                if( likeState == 0 ){
                    isLike = true;
                    if( likecount > 0 ){
                        likecount += 1;
                    }
                }else{
                    isLike = false;
                    likecount -= 1;
                }
                AppUtils.sendCountStatus(getContext(),likecount+"", isLike, getStoryId(), cardType, 0);
            }
        }, likeModel);
    }

    /**
     * Read by the builders while inflating and by the follow tap, so a value set after
     * construction only affects later builds and follow icon resets.
     */
    public void setSubType(int type) {
        this.subType = type;
    }

    /**
     * Labels joined into analytics events and share tracking; they must be non-null before taps
     * that build labels from them.
     */
    public void setAnalyticsIds(String category, String section, String page, String source){
        analyticsCategory = category;
        analyticsSection = section;
        analyticsPage = page;
        analyticsSource = source;
    }

    public void setCardType(String cardType){
        this.cardType = cardType;
    }

    /**
     * A non-empty value makes share tracking and analytics labels use section and cardType instead
     * of source.
     */
    public void setFrom(String from){
        this.fromScreen = from;
    }

    /**
     * A non-empty id makes like taps write into scheduleShowsList, which must then be set.
     */
    public void setSchedule(String scheduleId ){
        this.scheduleId = scheduleId;
    }

    /**
     * When true, shares use the fixed sponsor URL instead of the option's URL.
     */
    public void setSponseredShow(boolean linkUrl) {
        sponsored = linkUrl;
    }

    public boolean isSponsored(){
        return this.sponsored;
    }

    /**
     * Passed unchanged to the reminder dialog for button 7.
     */
    public void setReminderDays(String days){
        this.reminderDays = days;
    }

    public ScheduleShowsList getScheduleShowsList() {
        return scheduleShowsList;
    }

    public void setScheduleShowsList(ScheduleShowsList scheduleShowsList) {
        this.scheduleShowsList = scheduleShowsList;
    }

    /**
     * Story id passed to the reminder dialog, separate from the id used for likes and follows.
     */
    public void setReminderStoryId(int storyId) {
        this.reminderStoryId = storyId;
    }
}
