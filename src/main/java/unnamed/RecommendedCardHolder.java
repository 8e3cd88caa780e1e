/*
 * Holds the views of the recommended card layout, looked up once when the holder is created, for
 * RecommendedCardDelegate to fill and toggle.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.CustomView.HeaderView;
import com.galrivik.zoom.R;

public class RecommendedCardHolder extends RecyclerView.ViewHolder {
    public TextView messageView;
    public LinearLayout container;
    public RelativeLayout imageStrip;
    public HeaderView header;
    public FrameLayout recommendFrame;
    public ViewPager pager;

    public RecommendedCardHolder(View itemView) {
        super(itemView);
        pager = (ViewPager) itemView.findViewById(R.id.cardViewPager);
        // The pager takes the root view's id in place of its own layout id.
        pager.setId(itemView.getId());

        container = (LinearLayout) itemView.findViewById(R.id.cardStackOuterContainer);
        header = (HeaderView) itemView.findViewById(R.id.headerview);
        messageView = (TextView) itemView.findViewById(R.id.text_view_message);
        // Hidden by the delegate, with messageView shown instead, when the results are empty.
        imageStrip= (RelativeLayout)itemView.findViewById(R.id.rl_strip_image);
        recommendFrame = (FrameLayout)itemView.findViewById(R.id.fm_for_recomend);

    }

}
