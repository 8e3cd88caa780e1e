/*
 * Feed entry for an ad slot. It carries the ad unit id and a loaded flag that AdViewBinder reads
 * and sets, and it reports view type 30, the same value AdViewBinder returns.
 */
package unnamed;

public class AdFeedItem implements MultiTypeAdapter.ItemType {
    private String adUnitId = "";
    private int position = -1;
    private boolean loaded = false;

    @Override
    public int getViewType() {
        return 30;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
