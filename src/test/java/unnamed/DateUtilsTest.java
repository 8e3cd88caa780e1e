package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void relativeTimeTakesSecondsAndMilliseconds() {
        long twoMinutesAgo = System.currentTimeMillis() - 125000L;
        assertEquals("2 minutes ago", DateUtils.getRelativeTime(twoMinutesAgo));
        assertEquals("2 minutes ago", DateUtils.getRelativeTime(twoMinutesAgo / 1000));
        assertEquals("3 hours ago", DateUtils.getRelativeTime(System.currentTimeMillis() - 3 * 3600000L - 5000L));
        assertEquals("Jan 02, 2020", DateUtils.formatDate(1577966400L, "MMM dd, yyyy"));
    }
}
