/*
 * Shows one social post, with a profile image, name, text, time and an optional picture, plus
 * three action buttons. What the buttons do depends on the network: on Twitter they reply, retweet
 * and favorite; on other networks they like or unlike, comment and share. The constructor inflates
 * social_item_layout into this view, binds the children, picks the action icons from socialType
 * and active, and makes this view the click listener for the three buttons. A tap acts directly
 * when that network's login check passes; otherwise it opens a login activity with an action name.
 * Replies and comments go through a dialog that calls submitPost back on this view. The shared
 * active flag is flipped by request callbacks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Login.FacebookLoginActivity;
import com.galrivik.zoom.View.Login.TwitterActivity;
import com.twitter.sdk.android.core.TwitterException;

public class SocialItemView extends LinearLayout implements View.OnClickListener, SocialPostListener {
    private ImageView profileImage;
    private ImageView socialIcon;
    private ProgressBar progressBar;
    private ImageView likeButton;
    private ImageView instaPostButton;
    private ImageView replyButton;
    private TextView nameText;
    private TextView lineView;
    private TextView commentText;
    private TextView locationText;
    private TextView timeText;
    private ImageView postImage;
    /**
     * Graph API object id used by the like, unlike and comment paths and passed to the Facebook
     * login activity. It stays null until setPageId is called, and then the request path becomes
     * "/null/likes".
     */
    private String pageId;
    /**
     * Tweet id used for reply, retweet, favorite and unfavorite; it is 0 until setTwitterId is
     * called.
     */
    private long twitterId;
    /**
     * Null with the one-argument constructor; such a view then gets the non-Twitter icons and
     * click behaviour.
     */
    private SocialNetwork socialType;
    /**
     * Set by setTwitterscreenName; when non-empty, replyTweet puts it in front of the reply text.
     */
    private String screenName;
    /**
     * Means liked on Facebook or favorited on Twitter. It chooses the icon at setup and whether
     * the next tap adds or removes; request callbacks update it after completion.
     */
    private boolean active;


    public SocialItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The fields must be assigned before init, because bindViews calls setupActions, which reads
     * them.
     */
    public SocialItemView(Context context, SocialNetwork type, boolean isActive) {
        super(context);
        this.socialType = type;
        this.active = isActive;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.social_item_layout, this);
        bindViews();
    }

    private void bindViews() {
        profileImage = (ImageView) findViewById(R.id.iv_profile);
        socialIcon = (ImageView) findViewById(R.id.iv_social);
        likeButton = (ImageView) findViewById(R.id.iv_like);
        instaPostButton = (ImageView) findViewById(R.id.iv_insta_post);
        replyButton=(ImageView)findViewById(R.id.iv_reply);
        nameText = (TextView) findViewById(R.id.tv_name);
        lineView=(TextView)findViewById(R.id.line_view);
        postImage = (ImageView) findViewById(R.id.iv_post_image);
        commentText = (TextView) findViewById(R.id.tv_comment);
        locationText = (TextView) findViewById(R.id.tv_location);
        timeText = (TextView) findViewById(R.id.tv_time);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_social);
        // The spinner stays visible until loadProfileImage hides it.
        progressBar.setVisibility(View.VISIBLE);
        setupActions();
        setClickListeners();
    }
    public void showLineView() {
        lineView.setVisibility(View.VISIBLE);
    }

    public void setSocialImg(int resId){
        socialIcon.setImageResource(resId);
    }

    /**
     * A video hides the picture. Otherwise a non-empty path shows the picture and loads it with a
     * placeholder, while an empty path leaves its visibility as it was.
     */
    public void loadPostImage(Context context, String imagePath, String type) {
        if (TextUtils.equals(type, "video")) {
            postImage.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(imagePath)){
            postImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithSize(context, imagePath, postImage, R.drawable.placeholder_1_1);
        }
    }

    public void loadProfileImage(Context context, String imagePath) {
        // The spinner is hidden even when the path is empty; in that case the profile image keeps
        // its current drawable.
        progressBar.setVisibility(GONE);
        if(!TextUtils.isEmpty(imagePath)){
            ImageUtils.loadCircularImageUrl(context, profileImage, imagePath);
        }
    }

    public void setNameAndComment(String nameText, String commentText) {
        this.nameText.setText(nameText);
        this.commentText.setText(commentText);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setTwitterId(long id) {
        this.twitterId = id;
    }

    /**
     * On Twitter the like slot gets reply_left and the insta slot retweet, while the reply slot
     * gets favorites_on when active and star when not. On other networks the three slots get like,
     * chat and reply_right.
     */
    private void setupActions() {
        if (isTwitter(socialType)) {
            if(active) {
                setActionIcons(R.drawable.reply_left,R.drawable.retweet,R.drawable.favorites_on);
            } else {
                setActionIcons(R.drawable.reply_left, R.drawable.retweet,R.drawable.star);
            }
        } else {
            setActionIcons(R.drawable.like, R.drawable.chat, R.drawable.reply_right);
        }
    }

    private void setActionIcons(int likeId, int instaId, int replyId) {
        likeButton.setImageResource(likeId);
        instaPostButton.setImageResource(instaId);
        replyButton.setImageResource(replyId);
    }

    private void setClickListeners() {
        likeButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        instaPostButton.setOnClickListener(this);
    }

    private boolean isTwitter(SocialNetwork socialNetwork) {
        return socialNetwork == SocialNetwork.TWITTER;
    }
    public void showTimeText() {
        timeText.setVisibility(VISIBLE);
    }


    /**
     * The int is formatted through DateUtils.formatDateTime into the time field; setTwitterTime
     * instead shows its string unchanged.
     */
    public void setTime(int createdAt) {
        this.timeText.setText(DateUtils.formatDateTime(createdAt));
    }

    public void setTwitterTime(String createdAt) {
        this.timeText.setText(createdAt);
    }

    /**
     * The screen name is shown in the location field and kept for replyTweet.
     */
    public void setTwitterscreenName(String screenName) {
        this.screenName = screenName;
        this.locationText.setText(this.screenName);
    }

    /**
     * Writes the time string into the location field, the same field Twitter items use for the
     * screen name.
     */
    public void setfaceBookTime(String createdAt) {
        this.locationText.setText(createdAt);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_like:
                // reply for twitter, like for facebook
                if (isTwitter(socialType)) {
                    // A non-null zc.g().b() lets the action run here; when it is null,
                    // TwitterActivity opens carrying the action name instead.
                    if (zc.g().b() != null) {
                        ShareHelper.showCommentDialog(true, getContext(), this);
                    } else {
                        openTwitterPublish("Reply");
                    }
                } else {
                   // With a Facebook access token, active picks unlike or like; without one,
                   // FacebookLoginActivity opens with "like".
                   if(isFacebookLoggedIn()) {
                       if (active) {
                           Toast.makeText(getContext(), R.string.msg_unlike, Toast.LENGTH_SHORT).show();
                           unlikeOnFacebook();
                       } else {
                           Toast.makeText(getContext(), R.string.msg_like, Toast.LENGTH_SHORT).show();
                           likeOnFacebook();
                       }
                   } else {
                       openFacebookPublish("like");
                   }
                }
                break;
            case R.id.iv_insta_post:
                // comment for facebook, retweet for twitter
                if (isTwitter(socialType)) {
                    if (zc.g().b() != null) {
                        zq twitterClient = zr.d().l();
                        retweetTweet(twitterClient);
                    } else {
                        openTwitterPublish("Retweet");
                    }
                } else {
                    // This toast shows before the login check, so it appears on both branches.
                    Toast.makeText(getContext(), R.string.msg_comment, Toast.LENGTH_SHORT).show();
                    if(isFacebookLoggedIn()) {
                        ShareHelper.showCommentDialog(false, getContext(), this);
                    } else {
                        openFacebookPublish("comment");
                    }
                }
                break;
            case R.id.iv_reply:
                // favorite for twitter
                if (isTwitter(socialType)) {
                    if (zc.g().b() != null) {
                        final zq twitterClient = zr.d().l();
                        // active chooses removal or adding. unfavoriteTweet shows its own toast,
                        // while the add path shows msg_favorite here and msg_for_favorite inside
                        // favoriteTweet.
                        if (active) {
                            unfavoriteTweet(twitterClient);
                        } else {
                            Toast.makeText(getContext(), R.string.msg_favorite, Toast.LENGTH_SHORT).show();
                            favoriteTweet(twitterClient);
                        }
                    } else {
                        openTwitterPublish("Favorite");
                    }
                } else {
                    // share only for facebook
                    if(isFacebookLoggedIn()) {
                        shareLink();
                    } else {
                        openFacebookPublish("share");
                    }
                }
                break;
        }
    }

    private boolean isFacebookLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Facebook action names arrive in lower case ("like", "comment", "share"), while
     * openTwitterPublish passes "Reply", "Retweet" or "Favorite"; receivers see these exact
     * strings.
     */
    private void openFacebookPublish(String action) {
        Intent intent = new Intent(getContext(), FacebookLoginActivity.class);
        intent.putExtra("isPublishPage", true);
        intent.putExtra("pageid", pageId);
        intent.putExtra("actiontype", action);
        getContext().startActivity(intent);
    }

    /**
     * twitterId travels as a long extra under "twitterid".
     */
    private void openTwitterPublish(String action) {
        Intent intent = new Intent(getContext(), TwitterActivity.class);
        intent.putExtra("isPublishPage", true);
        intent.putExtra("twitterid", twitterId);
        intent.putExtra("actiontype", action);
        getContext().startActivity(intent);
    }

    private void likeOnFacebook() {
        // POSTs to /{pageId}/likes with the current token and no parameters; pageId "123" gives
        // "/123/likes". On completion the response text is toasted and active becomes true, so the
        // next tap takes the unlike branch; the icon is not changed here.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + pageId + "/likes", null,HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Toast.makeText(getContext(), response.toString(), Toast.LENGTH_SHORT).show();
                        active = true;
                    }
                });
        request.executeAsync();
    }

    private void unlikeOnFacebook() {
        // Sends a DELETE to the same likes path; on completion the icon is reset to like and
        // active to false.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + pageId + "/likes", null, HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Toast.makeText(getContext(), response.toString(), Toast.LENGTH_SHORT).show();
                        likeButton.setImageResource(R.drawable.like);
                        active = false;
                    }
                });
        request.executeAsync();
    }

    private void commentOnFacebook(String text) {
        // The text goes in the "message" parameter of a POST to /{pageId}/comments; only a toast
        // follows, and active is not touched.
        Bundle params = new Bundle();
        params.putString("message", text);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + pageId + "/comments", params, HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Toast.makeText(getContext(), response.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        request.executeAsync();
    }

    /**
     * Shares a fixed title, description and image through ShareHelper; no field of this view is
     * used.
     */
    private void shareLink() {
        ShareHelper.shareViaFacebook(getContext(), "zoom news", "The color of zoom",
                "https://scontent.cdninstagram.com/t51.2885-15/s640x640/sh0.08/e35/12346031_510072132504557_472298606_n.jpg");
    }

    /**
     * Calls create on twitterClient.b() with twitterId and true. The result overload of a sets
     * active to true but leaves the icon; the TwitterException overload shows a failure toast.
     */
    private void favoriteTweet(zq twitterClient) {
        Toast.makeText(getContext(), R.string.msg_for_favorite, Toast.LENGTH_SHORT).show();
        twitterClient.b().create(twitterId, true, new zh<abp>() {
            @Override
            public void a(zn<abp> result) {
                Toast.makeText(getContext(), result.toString(), Toast.LENGTH_LONG).show();
                active = true;
            }

            @Override
            public void a(TwitterException exception) {
                Toast.makeText(getContext(), R.string.err_msg_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Calls destroy on twitterClient.b(). A result resets the reply slot to star and active to
     * false; a TwitterException is toasted with its text.
     */
    private void unfavoriteTweet(zq twitterClient) {
        Toast.makeText(getContext(), R.string.msg_unfavorite, Toast.LENGTH_SHORT).show();
        twitterClient.b().destroy(twitterId, true, new zh<abp>() {
            @Override
            public void a(zn<abp> result) {
                Toast.makeText(getContext(), result.toString(), Toast.LENGTH_LONG).show();
                replyButton.setImageResource(R.drawable.star);
                active = false;
            }

            @Override
            public void a(TwitterException exception) {
                Toast.makeText(getContext(), exception.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void replyTweet(String text) {
        final zq twitterClient = zr.d().l();
        if (!TextUtils.isEmpty(screenName)) {
            text = screenName + " " + text;
        }
        Toast.makeText(getContext(), R.string.msg_rply, Toast.LENGTH_SHORT).show();
        twitterClient.c().update(text, twitterId, true, null, null, null, null, null, null, new zh<abp>() {
            @Override
            public void a(zn<abp> result) {
                Toast.makeText(getContext(), result.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void a(TwitterException exception) {
                Toast.makeText(getContext(), R.string.err_msg_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Calls retweet on twitterClient.c(); a result marks the insta slot with retweet_selected, and
     * active is not changed.
     */
    private void retweetTweet(zq twitterClient) {
        Toast.makeText(getContext(), R.string.msg_retweet, Toast.LENGTH_SHORT).show();
        twitterClient.c().retweet(twitterId, true, new zh<abp>() {
            @Override
            public void a(zn<abp> result) {
                Toast.makeText(getContext(), result.toString(), Toast.LENGTH_LONG).show();
                instaPostButton.setImageResource(R.drawable.retweet_selected);
            }

            @Override
            public void a(TwitterException exception) {
                Toast.makeText(getContext(), R.string.err_msg_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void submitPost(boolean isReply, String text) {
        if (isReply) {
            replyTweet(text);
        } else {
            commentOnFacebook(text);
        }
    }
}
