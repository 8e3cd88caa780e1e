package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

/**
 * Creates and binds each row through the delegate registered for that item's viewType, so every
 * viewType an item reports must have a delegate here.
 */
public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Where the adapter gets its data.
     */
    public List<ItemType> items;

    /**
     * Which type of views can this adapter display?
     * Are here defined how to bind and instantiate these views.
     */
    public HashMap<Integer, ViewTypeDelegate> delegates;

    /**
     * A click listener for when an item is pressed.
     */
    public OnItemClickListener itemClickListener = null;
    public OnLoadMoreListener loadMoreListener = null;

    /**
     * createDelegates runs inside this constructor, before subclass field initializers run, so
     * implementations must not depend on subclass fields.
     */
    public MultiTypeAdapter(List<ItemType> items) {
        this.items = items;

        List<ViewTypeDelegate> delegateList = createDelegates();
        delegates = new HashMap<>(delegateList.size());

        for (ViewTypeDelegate delegate : delegateList) {
            // Delegates are keyed by their own viewType; a later delegate with the same viewType
            // replaces the earlier one.
            delegates.put(delegate.getViewType(), delegate);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewTypeDelegate viewTypeDelegate = delegates.get(viewType);
        return viewTypeDelegate.createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the last row asks for more with offset equal to the item count, e.g. 20 items
        // binds position 19 and calls onLoadMore(20). This fires every time that row is bound, so
        // the listener must tolerate repeats.
        if (position == getItemCount() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(position + 1);
        }
        ViewTypeDelegate delegate = delegates.get(getItemViewType(position));
        delegate.bindViewHolder(holder, items.get(position), position, itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Override this method to set which viewType can this adapter display.
     *
     * @return the list of delegates that handle the viewTypes for this adapter.
     */
    protected abstract List<ViewTypeDelegate> createDelegates();

    /**
     * An item that reports the viewType it is displayed with.
     */
    public interface ItemType {
        int getViewType();
    }

    /**
     * Used to set a click listener in multiple implementations.
     */
    public interface OnItemClickListener {
        /**
         * Called when a viewHolder is clicked.
         *
         * @param position The index of the adapter where the click was made.
         */
        void onItemClick(int position, View view, String action);
    }

    /**
     * Each viewType must have its own delegate and implementation.
     *
     * @param <G> the ViewHolder type.
     * @param <T> the ItemType which this delegate can handle.
     */
    public interface ViewTypeDelegate<G extends RecyclerView.ViewHolder, T extends ItemType> extends ItemType {
        /**
         * Used to instantiate the viewHolder.
         */
        G createViewHolder(ViewGroup parent);

        /**
         * Used to bind the item to the viewHolder.
         */
        void bindViewHolder(G viewHolder, T item, int position, OnItemClickListener itemClickListener);
    }

    public interface OnLoadMoreListener {

        void onLoadMore(int offset);

    }

}
