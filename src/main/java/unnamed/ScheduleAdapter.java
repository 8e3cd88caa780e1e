/*
 * Shows a schedule of shows as a list through MultiTypeAdapter, with one row delegate whose items
 * and delegate both report view type 17. ScheduleRowHolder looks up the row's views and tints the
 * event status badge once. bindRow chooses the live or the regular layout by whether the item's
 * current time falls within the show's start and end. It then fills in time, title and
 * description, and on live rows rebuilds the button row. Taps on either layout reach the item's
 * click listener only for shows that pass an id and type check.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.ScheduleShowsList;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends MultiTypeAdapter {

    public ScheduleAdapter(List<ItemType> items) {
        super(items);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        List<ViewTypeDelegate> delegates = new ArrayList<>(5);
        // The only delegate, so every item must be a ScheduleRowItem; bindViewHolder casts without
        // checking.
        delegates.add(new ScheduleRowDelegate());
        return delegates;
    }

    public static class ScheduleRowHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView timeUnitText;
        public TextView liveTimeText;
        public TextView liveTimeUnitText;
        public TextView headerText;
        public TextView descriptionText;
        public LinearLayout buttonsContainer;
        public LinearLayout container;
        public LinearLayout liveEventLayout;
        public LinearLayout liveTimeLayout;
        public LinearLayout nonLiveTimeLayout;
        public LinearLayout nonLiveEventLayout;
        private TextView liveHeaderText;
        private TextView liveDescriptionText;
        private TextView eventStatusText;
        private TextView semiCircleLeft;
        private TextView semiCircleRight;


        public ScheduleRowHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.schedule_container);
            buttonsContainer = (LinearLayout) itemView.findViewById(R.id.ctg_btm_view);
            liveEventLayout=(LinearLayout) itemView.findViewById(R.id.liveEventView);
            liveTimeLayout=(LinearLayout) itemView.findViewById(R.id.liveTimeLayout);
            nonLiveTimeLayout=(LinearLayout) itemView.findViewById(R.id.nonLiveTimeLayout);
            nonLiveEventLayout=(LinearLayout) itemView.findViewById(R.id.nonLiveEventView);
            timeText=(TextView) itemView.findViewById(R.id.time);
            timeUnitText=(TextView)itemView.findViewById(R.id.timeUnit);
            liveTimeText=(TextView)itemView.findViewById(R.id.liveTime);
            liveTimeUnitText=(TextView)itemView.findViewById(R.id.liveTimeUnit);
            headerText=(TextView)itemView.findViewById(R.id.scheduleHeader);
            descriptionText=(TextView)itemView.findViewById(R.id.scheduleDescription);
            liveHeaderText=(TextView)itemView.findViewById(R.id.liveScheduleHeader);
            liveDescriptionText=(TextView)itemView.findViewById(R.id.liveScheduleDescription);
            semiCircleLeft=(TextView) itemView.findViewById(R.id.semiCircle1);
            semiCircleRight =(TextView) itemView.findViewById(R.id.semiCircle2);
            eventStatusText=(TextView) itemView.findViewById(R.id.eventStatus);

            // The badge gets its drawable here and is tinted once per holder; getCurrent() must
            // return a GradientDrawable or the cast throws ClassCastException.
            eventStatusText.setBackgroundResource(R.drawable.masala_background);
            GradientDrawable orangeColor=(GradientDrawable) eventStatusText.getBackground().getCurrent();
            orangeColor.setColor(AppUtils.getColorCompat(eventStatusText.getContext(),R.color.submit_btn));
        }
    }

    public static class ScheduleRowDelegate implements ViewTypeDelegate {

        @Override
        public int getViewType() {
            return 17;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createHolder(parent);
        }

        public ScheduleRowHolder createHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.schedule_row_layout, parent, false);
            return new ScheduleRowHolder(view);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener callback) {
            bindRow((ScheduleRowHolder) holder, (ScheduleRowItem) item, position, callback);
        }

        public void bindRow(final ScheduleRowHolder holder, final ScheduleRowItem item, int pos, OnItemClickListener callback) {

            long startTime=item.show.getStartTime();
            long endTime=item.show.getEndTime();

            // Both bounds are inclusive. A show running from 1000 to 2000 is live at currentTime
            // 1000 and at 2000 but not at 2001, in whatever unit both values share.
            if(item.currentTime >= startTime && item.currentTime <= endTime){

                // Each branch sets all four layouts, so a recycled row never keeps the other
                // branch's visibility.
                holder.liveEventLayout.setVisibility(View.VISIBLE);
                holder.nonLiveEventLayout.setVisibility(View.GONE);
                holder.liveTimeLayout.setVisibility(View.VISIBLE);
                holder.nonLiveTimeLayout.setVisibility(View.GONE);
                String formattedTime= DateUtils.formatTime(item.show.getStartTime());
                // The formatted time is split into number and unit: "10:30 AM" shows "10:30 " and
                // "am". Any string without "AM" is taken as pm, with "PM" removed if present.
                if(formattedTime.contains("AM")){
                    String sTime=formattedTime.replace("AM","");
                    holder.liveTimeText.setText(sTime);
                    holder.liveTimeUnitText.setText("am");
                }else{
                    String sTime=formattedTime.replace("PM","");
                    holder.liveTimeText.setText(sTime);
                    holder.liveTimeUnitText.setText("pm");
                }
                holder.liveHeaderText.setText(item.show.getTitle());
                holder.liveDescriptionText.setText(item.show.getDescription());
                // Both semicircle backgrounds must be GradientDrawable for these casts; each is
                // tinted with the schedule background color.
                GradientDrawable rightCurveDrawable=(GradientDrawable)holder.semiCircleRight.getBackground();
                rightCurveDrawable.setColor(AppUtils.getColorCompat(holder.semiCircleRight.getContext(),R.color.schedule_bg));
                GradientDrawable leftCurveDrawable=(GradientDrawable)holder.semiCircleLeft.getBackground();
                leftCurveDrawable.setColor(AppUtils.getColorCompat(holder.semiCircleLeft.getContext(),R.color.schedule_bg));

                // A liked show marks its first bottom option selected, which needs at least one
                // option in the list.
                if (item.show.isLike())
                    item.show.getCatBottomOptions().get(0).setSelected(true);

                // The container is emptied first, then a new CategoryBottomRow is built over it
                // with this show's options, story id, title and show.
                if (holder.buttonsContainer != null) {
                    holder.buttonsContainer.removeAllViews();
                    CategoryBottomRow buttonRow = new CategoryBottomRow(holder.buttonsContainer.getContext(),
                            holder.buttonsContainer, item.show.getCatBottomOptions());
                    buttonRow.setStoryId(item.show.getId());
                    buttonRow.setShareTittleName(item.show.getTitle());
                    buttonRow.setScheduleShowsList(item.show);
                    buttonRow.setSchedule("Schedule");
                    if(item.show.getShowType() == 2)
                        buttonRow.setSponseredShow(true);
                    // Analytics ids are "Schedule", an empty value, the item's label (empty when
                    // unset) and "Shows".
                    buttonRow.setAnalyticsIds("Schedule", "", item.getLabel(), "Shows");

                }


            }else{
                // Regular rows use their own time and text views and build no button row.
                holder.nonLiveEventLayout.setVisibility(View.VISIBLE);
                holder.liveEventLayout.setVisibility(View.GONE);
                holder.liveTimeLayout.setVisibility(View.GONE);
                holder.nonLiveTimeLayout.setVisibility(View.VISIBLE);
                String formattedTime= DateUtils.formatTime(item.show.getStartTime());
                if(formattedTime.contains("AM")){
                    String sTime=formattedTime.replace("AM","");
                    holder.timeText.setText(sTime);
                    holder.timeUnitText.setText("am");
                }else{
                    String sTime=formattedTime.replace("PM","");
                    holder.timeText.setText(sTime);
                    holder.timeUnitText.setText("pm");
                }
                holder.headerText.setText(item.show.getTitle());
                holder.descriptionText.setText(item.show.getDescription());
            }

            // Both layouts get the same listener on every bind, replacing any earlier one; only
            // the visible layout can be tapped. A tap acts only for a positive show id with show
            // type 1.
            holder.nonLiveEventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.show.getId()>0 && item.show.getShowType() == 1)
                        item.clickListener.onErrorResult(item.show.getId(), item.show.getTitle());
                }
            });
            holder.liveEventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.show.getId()>0 && item.show.getShowType() == 1)
                        item.clickListener.onErrorResult(item.show.getId(), item.show.getTitle());
                }
            });

        }
    }

    public static class ScheduleRowItem implements ItemType {

        /**
         * Compared with the show's start and end times, so it must use the same unit they do.
         */
        public long currentTime;
        public int rowIndex;
        public ScheduleShowsList show;
        /**
         * Receives the show's id and title on a qualifying tap.
         */
        public ErrorListener clickListener;
        private String label;

        public String getLabel() {
            // Returns an empty string for null or empty labels.
            return TextUtils.isEmpty(label) ? "" : label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setClickListener(ErrorListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getViewType() {
            return 17;
        }
    }
}
