/*
 * Pages through schedule entries with a FragmentStatePagerAdapter. For each position it creates a
 * ScheduleFragment from that header's timestamp and gives it the listener as its callback.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.galrivik.zoom.View.schedule.ScheduleBaseFragment;
import com.galrivik.zoom.View.schedule.ScheduleFragment;
import com.galrivik.zoom.model.ScheduleHeaderResponse;

import java.util.List;

public class ScheduleFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The count is taken as given rather than from headers, so it must not exceed headers.size(),
     * or getItem throws IndexOutOfBoundsException.
     */
    private int pageCount;
    private ScheduleCallback listener;
    private final List<ScheduleHeaderResponse> headers;

    public ScheduleFragmentAdapter(FragmentManager fm, int pageCount, List<ScheduleHeaderResponse> headers, ScheduleBaseFragment listener) {
        super(fm);
        this.listener = listener;
        this.pageCount = pageCount;
        this.headers = headers;
    }

    @Override
    public Fragment getItem(int position) {
        ScheduleFragment fragment = (ScheduleFragment)ScheduleFragment.newInstance(headers.get(position).getTimestamp());
        fragment.setCallback(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
