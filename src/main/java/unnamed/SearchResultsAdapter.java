/*
 * An adapter over a caller-owned list of SearchDoc, inflating one auto_search_layout row per doc
 * that shows the first story title and the category. updateResults and clear change that same list
 * in place and redraw every row, so the caller sees the new contents too. A tap hides the keyboard
 * and passes the row's position and title to the listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.SearchDoc;

import java.util.List;

/**
 * Story search results as plain rows. It works on the caller's own list, so tap positions index
 * the same list the caller reads.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The reference is final: the contents change, but the list object itself is never replaced,
     * which keeps caller and adapter in step.
     */
    private final List<SearchDoc> docs;
    private SearchResultListener listener;

    public SearchResultsAdapter(List<SearchDoc> docs) {
        this.docs = docs;
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows with the docs of a newer response for query.
     */
    public void updateResults(List<SearchDoc> newDocs, String query) {
        // Clearing first means a null newDocs leaves the list empty rather than throwing.
        docs.clear();
        if (newDocs != null) {
            docs.addAll(newDocs);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        docs.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.auto_search_layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchDoc doc = docs.get(position);
        List<String> titles = doc.getStoryTitle();
        // A missing or empty title list shows a blank title, and a tap then reports "".
        final String title = titles == null || titles.isEmpty() ? "" : titles.get(0);
        ((TextView) holder.itemView.findViewById(R.id.txt_auto_name)).setText(title);
        ((TextView) holder.itemView.findViewById(R.id.txt_auto_category)).setText(doc.getStoryCategory());
        // A new listener per bind captures the position and title as they were at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, and the keyboard is not hidden either.
                if (listener != null) {
                    KeyboardUtils.hideKeyboard(v.getContext(), v);
                    // v is the row's itemView, so the third argument is that row view's id.
                    listener.onResultClick(position, title, v.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return docs.size();
    }
}
