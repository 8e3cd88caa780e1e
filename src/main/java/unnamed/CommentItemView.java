/*
 * Compound view for one comment that inflates comment_item_layout into itself and caches the child
 * views, so both constructors run initViews before any setter. bindComment fills in the text, the
 * commenter name, a circular profile photo and a relative time built from the publish date.
 * setName and setTime can overwrite those two fields afterwards. separator and viewMore are public
 * so owning adapters can toggle them directly.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.Comment;

public class CommentItemView extends RelativeLayout {
    public View separator, viewMore;
    private ImageView profileImage;
    private TextView commentText, commenterText, timeText;

    public CommentItemView(Context context) {
        super(context);
        initViews(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * A null comment leaves the previous contents in place, which matters when the view is reused
     * in a list.
     */
    public void bindComment(Context context, Comment comment){
        if(comment!=null) {
            commentText.setText(comment.getCommentText());
            ImageUtils.loadCircularImage(context, comment.getImageUri(), profileImage);
            commenterText.setText(comment.getCommentBy());
            timeText.setText(DateUtils.getRelativeTime(comment.getPublishDate()));
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setSeparatorVisibility(int visibility){
        separator.setVisibility(visibility);
    }

    public void setName(String name){
        commenterText.setText(name);
    }

    public void setTime(String time){
        timeText.setText(time);
    }

    private void initViews(Context context) {
        // The layout is attached to this view, so its views become children here and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.comment_item_layout, this);
        commentText = (TextView) findViewById(R.id.tv_comment);
        commenterText = (TextView) findViewById(R.id.tv_commenter);
        profileImage = (ImageView) findViewById(R.id.iv_profile);
        timeText = (TextView) findViewById(R.id.tv_time);
        separator = (View) findViewById(R.id.separator);
        viewMore  = (View) findViewById(R.id.view_more);

    }
}
