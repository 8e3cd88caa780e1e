/*
 * Supplies five fixed onboarding pages, each an image view from on_boarding_layout showing the
 * hint drawable chosen by position. Each page object is the inflated view itself: instantiateItem
 * adds it to the container, destroyItem removes it and isViewFromObject matches by identity.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrivik.zoom.R;

public class OnBoardingPagerAdapter extends PagerAdapter {

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // Must stay in step with the switch below; a position with no case keeps the layout's
        // default image.
        return 5;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.on_boarding_layout, container, false);
        ImageView titleView = view.findViewById(R.id.mainImageView);

        switch (position){
            case 0:
                titleView.setImageResource(R.drawable.hint1);
                break;
            case 1:
                titleView.setImageResource(R.drawable.hint2);
                break;
            case 2:
                titleView.setImageResource(R.drawable.hint3);
                break;
            case 3:
                titleView.setImageResource(R.drawable.hint4);
                break;
            case 4:
                titleView.setImageResource(R.drawable.hint5);
                break;
        }

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
