/*
 * Pager adapter that builds one card per recommended item, with a title, an optional status badge,
 * a play icon and a rounded image, and reports taps by position to the listener given at
 * construction. The item's subtype picks the rules. Subtypes -1 and -4 show the label as a badge;
 * -4 also shows play while its live window is open; -10 with a live URL uses the label as the
 * headline. Each page is its own view, and the list is the caller's own object, changed in place
 * by addItems and clearItems.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

import java.util.List;

public class RecommendedPagerAdapter extends PagerAdapter {

    /**
     * Same list object as passed to the constructor; getCount and instantiateItem read it live.
     */
    private List<RecommendedForYouResultItem> items;
    private OnPageClickListener listener;

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    public RecommendedPagerAdapter(Context context, List<RecommendedForYouResultItem> results, OnPageClickListener listener) {
        items = results;
        // Page taps call this listener with no null check, so it is expected to be non-null.
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void addItems(List<RecommendedForYouResultItem> newList) {
        // Appends to the shared list and notifies, so the pager recounts pages.
        items.addAll(newList);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Does not notify; the pager sees the change at the next notifyDataSetChanged, such as the
        // one addItems makes.
        items.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_pager_row, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.eventHeadline);
        TextView  statusView = (TextView) view.findViewById(R.id.eventStatus);
        ImageView playView = (ImageView) view.findViewById(R.id.img_play);
        ImageView test = (ImageView) view.findViewById(R.id.viewPagerImageView);

        // An empty or null label hides the badge; for other subtypes the badge keeps the
        // visibility set in the layout.
        if ((items.get(position).getSubtype() == -4 ||items.get(position).getSubtype() == -1) ){
            if (TextUtils.isEmpty(items.get(position).getLabel())) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setText(items.get(position).getLabel());
                statusView.setVisibility(View.VISIBLE);
            }
        }

        if(items.get(position).getSubtype()==-4){
            // Bounds are strict: with start 100 and end 200, a current time of 150 shows play, but
            // 100 or 200 does not, and a non-empty live URL is also required. Play is never hidden
            // here, so otherwise it keeps the layout's default.
            if(items.get(position).getCurrentTime() > items.get(position).getStartTime()
                    && items.get(position).getCurrentTime() < items.get(position).getEndTime()
                    && !TextUtils.isEmpty(items.get(position).getLiveUrl())){
                playView.setVisibility(View.VISIBLE);
            }
        }

        // Subtype -10 with a live URL uses the label as the headline and drops the badge; every
        // other case, including -10 without a URL, shows the title.
        if (items.get(position).getSubtype() == -10 && !TextUtils.isEmpty(items.get(position).getLiveUrl())) {
            playView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            titleView.setText(items.get(position).getLabel());
        }else{
            titleView.setText(items.get(position).getTitle());
        }

        ImageUtils.loadRoundedImage(test.getContext(), DeviceUtils.getImageUrl(test.getContext(),
                items.get(position)), R.drawable.placeholder_16_9, test, false);

        // The background is replaced on every page and then cast, so masala_background must be a
        // shape drawable or the cast throws ClassCastException.
        statusView.setBackground(ContextCompat.getDrawable(statusView.getContext(), R.drawable.masala_background));
        GradientDrawable drawable = (GradientDrawable) statusView.getBackground();
        drawable.setColor(AppUtils.getColorCompat(statusView.getContext(),
                R.color.submit_btn));

        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // position is captured when the page is built.
                listener.onPageItemClick(position);
            }
        });

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnPageClickListener{
        public void onPageItemClick(int position);
    }
}
