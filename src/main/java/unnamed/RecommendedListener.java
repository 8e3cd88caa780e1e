/*
 * Single-method callback receiving a list of RecommendedForYouResultItem model objects.
 */
package unnamed;

import com.galrivik.zoom.model.RecommendedForYouResultItem;

import java.util.List;

public interface RecommendedListener {
    void onRecommendedLoaded(List<RecommendedForYouResultItem> recommendedList);
}
