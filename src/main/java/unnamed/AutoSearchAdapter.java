/*
 * Shows search suggestions in a RecyclerView, one row per item with its title and a fixed category
 * label. Rows are inflated from auto_search_layout and filled in onBindViewHolder. When a listener
 * has been set, tapping a row hides the soft keyboard and reports the row position, its title and
 * the source type given to the constructor. The list is stored by reference, so the caller's list
 * is what gets counted and read.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

import java.util.ArrayList;

public class AutoSearchAdapter extends RecyclerView.Adapter<AutoSearchAdapter.AutoSearchViewHolder> {

    private ArrayList<RecommendedForYouResultItem> items;
    private SearchResultListener listener;
    /**
     * Returned unchanged with every click; the constructor always replaces the -1 default.
     */
    private int sourceType=-1;

    public AutoSearchAdapter(ArrayList<RecommendedForYouResultItem> results,int searchSourceType){
        this.items = results;
        this.sourceType=searchSourceType;
    }

    public void setListener(SearchResultListener listener){
        this.listener = listener;
    }

    public class AutoSearchViewHolder extends RecyclerView.ViewHolder{

        TextView nameView,categoryView;
        View divider;

        public AutoSearchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_auto_name);
            categoryView = (TextView) itemView.findViewById(R.id.txt_auto_category);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public AutoSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_search_layout, parent, false);
        return new AutoSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AutoSearchAdapter.AutoSearchViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getTitle());
        // The category text is the same literal on every row, whatever the item holds.
        holder.categoryView.setText("Celebrity");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, not even hide the keyboard; position
                // is the value captured when the row was bound.
                if(listener!=null) {
                    KeyboardUtils.hideKeyboard(holder.itemView.getContext(),v);
                    listener.onResultClick(position, items.get(position).getTitle(), sourceType);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return items != null ? items.size() : 0;
    }
}
