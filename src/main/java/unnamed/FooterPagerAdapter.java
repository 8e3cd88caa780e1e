/*
 * ViewPager adapter that shows one AboutUsFragment per footer item, built from that item's menu
 * id.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galrivik.zoom.Settings.AboutUsFragment;
import com.galrivik.zoom.model.InfoFooterModel;

import java.util.List;

public class FooterPagerAdapter extends FragmentStatePagerAdapter {
    private final List<InfoFooterModel> footerItems;
    private int count;

    public FooterPagerAdapter(FragmentManager fm, int count, List<InfoFooterModel> footerItems) {
        super(fm);
        this.count = count;
        this.footerItems = footerItems;
    }

    @Override
    public Fragment getItem(int position) {
        // The page count comes from the caller, not from footerItems, so it must not exceed the
        // list's size, or getItem throws on the extra positions.
        InfoFooterModel items = footerItems.get(position);
        return AboutUsFragment.newInstance(items.getMenuId());
    }

    @Override
    public int getCount() {
        return count;
    }
}
