/*
 * Binds celeb participants into ParticipantItemView rows that are built in code, with no layout to
 * inflate. The click listener and the row's position go to each row view at bind time, so a
 * listener set later only reaches rows bound after that. updateParticipants replaces the list
 * reference and redraws every row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galrivik.zoom.model.CelebParticipant;

import java.util.ArrayList;

/**
 * Horizontal list of participants, one ParticipantItemView per celeb. Binding the last row asks
 * the count listener for more with the item count, e.g. 10 rows bind position 9 and call
 * onCount(10).
 */
public class ParticipantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CelebParticipant> participants;
    private ParticipantClickListener participantClickListener;
    /**
     * Both setFollowListener and setCountListener write this field, so the setter called last
     * decides which listener receives onCount.
     */
    private CountListener countListener;
    /**
     * Set by the callers (true for followed celebs, false for event participants); no row here
     * draws differently with it.
     */
    private boolean selectable;

    public ParticipantsAdapter(ArrayList<CelebParticipant> participants) {
        // The adapter keeps the caller's list itself, not a copy, and a null list gives zero rows.
        this.participants = participants;
    }

    public void setParticipantClickListener(ParticipantClickListener listener) {
        participantClickListener = listener;
    }

    public void setFollowEnabled(boolean enabled) {
        // This does the same as setSelectable; both set the one flag.
        selectable = enabled;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setFollowListener(CountListener listener) {
        countListener = listener;
    }

    public void setCountListener(CountListener listener) {
        countListener = listener;
    }

    /**
     * Shows the whole given list in place of the current one.
     */
    public void updateParticipants(ArrayList<CelebParticipant> participants) {
        this.participants = participants;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ParticipantItemView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This fires on every bind of the last row. For example, scrolling away and back calls
        // onCount(10) again, so the listener has to cope with repeated calls.
        if (position == getItemCount() - 1 && countListener != null) {
            countListener.onCount(position + 1);
        }
        CelebParticipant celeb = participants.get(position);
        ParticipantItemView itemView = (ParticipantItemView) holder.itemView;
        itemView.setParticipantClickListener(participantClickListener);
        // The position given here is the one at bind time, and it is what the click listener later
        // receives.
        itemView.bind(itemView.getContext(), DeviceUtils.getImageUrl(itemView.getContext(), celeb), position);
        itemView.setName(celeb.getCelebName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never reads from it.
        return participants == null ? 0 : participants.size();
    }
}
