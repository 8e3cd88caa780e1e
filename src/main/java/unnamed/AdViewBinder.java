/*
 * Adapter delegate for view type 30 that inflates ad_container into an AdViewHolder and fills it
 * from an AdFeedItem. bindViewHolder casts its arguments to those two types, so it may only
 * receive holders made by createViewHolder and items of type AdFeedItem. The view type returned
 * here has to equal the one AdFeedItem reports.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galrivik.zoom.R;

public class AdViewBinder implements MultiTypeAdapter.ViewTypeDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createViewHolder2(parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, MultiTypeAdapter.ItemType item, int position, MultiTypeAdapter.OnItemClickListener listener) {
        bindAd((AdViewHolder) holder, (AdFeedItem) item, position, listener);
    }

    public AdViewHolder createViewHolder2(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.ad_container, parent, false);
        return new AdViewHolder(view);
    }

    public void bindAd(final AdViewHolder holder, AdFeedItem item, int position, MultiTypeAdapter.OnItemClickListener listener) {
        // The header title is hidden on every bind, whether or not a new ad is requested.
        holder.headerView.hideTitle();
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        // An ad is requested on the first bind of an item, or when the holder does not hold that
        // item's ad. Later binds of that item to the same holder leave the holder's views as they are.
        if (!item.isLoaded() || holder.adLayout.getTag() != item) {
            item.setLoaded(true);
            // The check above compares against this tag on the next bind.
            holder.adLayout.setTag(item);
            // A new PublisherAdView replaces whatever the slot held, so a recycled holder drops
            // the previous item's ad.
            holder.adView = new PublisherAdView(holder.adLayout.getContext());
            holder.adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            holder.adView.setAdUnitId(item.getAdUnitId());
            holder.adLayout.removeAllViews();
            holder.adLayout.addView(holder.adView);
            holder.adView.loadAd(adRequest);

            holder.adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The outer and inner ad layouts are made visible only once an ad has loaded;
                    // on failure they keep the visibility set by the layout.
                    holder.adMainLayout.setVisibility(View.VISIBLE);
                    holder.adLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    @Override
    public int getViewType() {
        return 30;
    }
}
