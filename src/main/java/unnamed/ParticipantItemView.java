/*
 * Compound row showing a participant's circular photo and name, inflated from participate_item
 * into this LinearLayout by both constructors. setName sets the name. bind sets the photo and
 * wires a debounced click on the inner container that reports the given position. bind reads the
 * listener once, so it must be set before bind; a listener set later is not attached until bind
 * runs again.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;

public class ParticipantItemView extends LinearLayout{
    private ImageView profileImage;
    private TextView nameText;
    private LinearLayout container;
    private ParticipantClickListener participantListener;

    public ParticipantItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ParticipantItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setParticipantClickListener(ParticipantClickListener listener){
        participantListener=listener;
    }

    public void setName(String name){
        nameText.setText(name);
    }

    public void bind(Context context, String imageUrl, final int position){
        ImageUtils.loadCircularImage(context,imageUrl, profileImage);
        // With no listener, no click handler is attached here; the container keeps any handler set
        // by an earlier bind.
        if(participantListener!=null){
            container.setOnClickListener(new DebouncedClickListener(){
                @Override
                public void onSafeClick(View v) {
                    // position is the value passed to bind, not a live adapter position.
                    participantListener.onParticipantClick(position);
                }
            });
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.participate_item, this);
        // The click target is this inner container, not the whole view.
        container=(LinearLayout)findViewById(R.id.participantParentContainer);
        nameText =(TextView)findViewById(R.id.tv_participate_name);
        profileImage = (ImageView) findViewById(R.id.iv_participator);

    }
}
