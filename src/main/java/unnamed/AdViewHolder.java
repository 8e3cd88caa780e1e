/*
 * ViewHolder for an ad row that looks up the ad slot, its outer layout and the header view once,
 * when it is constructed; adView stays null until AdViewBinder creates one on bind.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galrivik.zoom.CustomView.HeaderView;
import com.galrivik.zoom.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public PublisherAdView adView;

    public LinearLayout adLayout;
    public LinearLayout adMainLayout;

    public HeaderView headerView;

    public AdViewHolder(View itemView) {
        super(itemView);
        adLayout = itemView.findViewById(R.id.ad_layout);
        adMainLayout = itemView.findViewById(R.id.ad_main_layout);
        headerView = itemView.findViewById(R.id.headerview);
    }
}
