/*
 * Feeds a RecyclerView either social posts or comments, chosen by feedType: 0 selects the social
 * list and any other value the comment list. getItemCount, onCreateViewHolder and onBindViewHolder
 * all branch on the same value. Each social row rebuilds its container child on every bind for the
 * post's network, using account types 1, 2 and 3. Comment rows are CommentItemView instances.
 * Either kind shows a view-more control on its last row only when loadThreshold is large enough; a
 * tap calls onBack on the header listener or onLoadMore on the load-more listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.Comment;
import com.galrivik.zoom.model.SocialModel;

import java.util.ArrayList;

public class SocialFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SocialModel> socialList;
    private ArrayList<Comment> commentList;
    private int feedType;
    private BackListener headerListener;
    private LoadMoreListener loadMoreListener;
    /**
     * With the default 0 the view-more control never shows, because size + 5 is always at least 0.
     */
    private int loadThreshold = 0;

    /**
     * Only the social list is set, so feedType must be 0 here; with any other value getItemCount
     * finds a null comment list and returns 0.
     */
    public SocialFeedAdapter(ArrayList<SocialModel> socialList, int feedType){
        this.feedType = feedType;
        this.socialList = socialList;
    }

    /**
     * Only the comment list is set, so feedType must be non-zero here; with 0, getItemCount finds
     * a null social list and returns 0.
     */
    public SocialFeedAdapter(int feedType, ArrayList<Comment> commentList){
        this.feedType = feedType;
        this.commentList = commentList;
    }

    public void setHeaderListener(BackListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadThreshold(int loadThreshold) {
        this.loadThreshold = loadThreshold;
    }

    /**
     * Replaces the whole list and signals a full data change.
     */
    public void setSocialList(ArrayList<SocialModel> socialList) {
        this.socialList = socialList;
        notifyDataSetChanged();
    }

    public void setCommentList(ArrayList<Comment> commentList){
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private View headerView;
        private final View viewMore;
        private LinearLayout container;

        public HeaderViewHolder(View v) {
            super(v);
            headerView = (View) v.findViewById(R.id.headerview);
            container = (LinearLayout) v.findViewById(R.id.ll_container);
            // itemView is the same view as v, so this searches the same row.
            viewMore =  itemView.findViewById(R.id.view_more);

        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private CommentItemView commentView;

        public CommentViewHolder(View v){
            super(v);
            // The row view itself is the CommentItemView created in onCreateViewHolder, so the
            // cast always matches.
            commentView = (CommentItemView) v;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // The same feedType test picks the list here and in the create and bind steps, so counts
        // and view holders stay consistent.
        if(feedType == 0) {
            count = socialList != null ? socialList.size() : 0;
        }else {
            count =commentList != null ? commentList.size() : 0;
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(feedType == 0) {
            // Inflated against the parent for layout parameters but not attached; RecyclerView
            // attaches it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_container, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            // Built in code rather than inflated, so no layout parameters come from the parent
            // here.
            CommentItemView commentView = new CommentItemView(parent.getContext());
            holder = new CommentViewHolder(commentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(feedType == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A recycled holder still holds the previous post's view, so it is cleared first or
            // posts would stack.
            if (headerViewHolder.container.getChildCount() > 0)
                headerViewHolder.container.removeAllViews();
            // Both are reset on every bind; the threshold check below may show viewMore again on
            // the last row.
            headerViewHolder.headerView.setVisibility(View.GONE);
            headerViewHolder.viewMore.setVisibility(View.GONE);
            // Any account type other than 1, 2 or 3 leaves the container empty.
            switch (socialList.get(position).getAccountType()) {
                case 1:
                    headerViewHolder.container.addView(buildTwitterView(headerViewHolder.itemView.getContext(), socialList.get(position)));
                    break;
                case 2:
                    headerViewHolder.container.addView(buildFacebookView(headerViewHolder.itemView.getContext(), socialList.get(position)));
                    break;
                case 3:
                    headerViewHolder.container.addView(buildInstagramView(headerViewHolder.itemView.getContext(), socialList.get(position)));
                    break;
            }
            // "View more" appears on the last item only when the total exceeds the loaded count by more than five
            if(socialList.size() + 5 >= loadThreshold){
                headerViewHolder.viewMore.setVisibility(View.GONE);
            }else{
                // For example, 10 posts with a threshold of 16 give 15 < 16, so only position 9
                // shows the control; a threshold of 15 hides it on every row.
                if(position == socialList.size()-1){
                    headerViewHolder.viewMore.setVisibility(View.VISIBLE);
                }
            }

            // Attached on every bind; a tap calls headerListener.onBack, so setHeaderListener must
            // be called before the control can be shown and tapped.
            headerViewHolder.viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerListener.onBack();
                }
            });
        } else {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Reset before binding, because recycled comment views may still show the control.
            commentViewHolder.commentView.viewMore.setVisibility(View.GONE);
            commentViewHolder.commentView.bindComment(commentViewHolder.commentView.getContext(), commentList.get(position));

            // Same rule as the social branch, using the comment count: 8 comments need a threshold
            // of at least 14 to show the control on position 7.
            if(commentList.size() + 5 >= loadThreshold){
                commentViewHolder.commentView.viewMore.setVisibility(View.GONE);
            }else{
                if(position == commentList.size()-1){
                    commentViewHolder.commentView.viewMore.setVisibility(View.VISIBLE);
                }
            }
            if(commentViewHolder.commentView.viewMore!=null){
                // A tap calls loadMoreListener.onLoadMore with no null check, so
                // setLoadMoreListener must have been called.
                commentViewHolder.commentView.viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMoreListener.onLoadMore();
                    }
                });
            }

        }

    }

    private View buildFacebookView(Context context,SocialModel model){
        // A null model still returns a SocialItemView, just left unfilled.
        SocialItemView view = new SocialItemView(context, SocialNetwork.FB,false);
        if(model!=null) {
            view.loadPostImage(context, model.getImageUri(), model.getMediaType());
            view.setfaceBookTime(model.getPostedTime());
            view.setNameAndComment(model.getName(), model.getComment());
            view.setPageId(model.getPostId());
            view.setSocialImg(R.drawable.facebook_social);
            view.loadProfileImage(context, model.getProfilepPic());
        }
        return view;
    }

    private View buildTwitterView(Context context,SocialModel model){
        SocialItemView view = new SocialItemView(context, SocialNetwork.TWITTER,false);
        if(model!=null) {
            view.loadPostImage(context, model.getImageUri(), model.getMediaType());
            view.setNameAndComment(model.getName(), model.getComment());
            view.showTimeText();
            view.setTwitterTime(model.getPostedTime());
            view.setSocialImg(R.drawable.twitter_social);
            view.setTwitterscreenName(model.getScreenName());
            // Twitter post ids must be decimal strings; Long.parseLong throws
            // NumberFormatException for any other text or null.
            view.setTwitterId(Long.parseLong(model.getPostId()));

            view.loadProfileImage(context, model.getProfilepPic());
        }
        return view;
    }


    private View buildInstagramView(Context context, SocialModel model){
        // With a null root, the layout root's own layout parameters are dropped and the container
        // supplies default ones when the view is added.
        View view = LayoutInflater.from(context).inflate(R.layout.social_insta_layout, null);
        ImageView profileImageView = view.findViewById(R.id.iv_profile);
        TextView nameView = view.findViewById(R.id.tv_name);
        ImageView instaImageView = view.findViewById(R.id.iv_insta_post);
        TextView locationView = view.findViewById(R.id.tv_location);
        TextView commentView = view.findViewById(R.id.tv_comment);
        if(model!=null) {
            commentView.setText(model.getComment());
            locationView.setText(model.getPostedTime());
            nameView.setText(model.getName());
            // A media type of exactly "video" hides the post image and loads nothing; any other
            // value, including null, loads the image with a square placeholder.
            if(TextUtils.equals(model.getMediaType(),"video")){
                instaImageView.setVisibility(View.GONE);
            }else {
                instaImageView.setVisibility(View.VISIBLE);
                ImageUtils.loadImageWithSize(context, model.getImageUri(), instaImageView, R.drawable.placeholder_1_1);
            }
            ImageUtils.loadCircularImageUrl(context, profileImageView, model.getProfilepPic());
        }
        return view;
    }
}
