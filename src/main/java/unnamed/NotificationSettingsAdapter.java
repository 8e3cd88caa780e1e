/*
 * Drives a settings list in a RecyclerView with two kinds of row. One is a notification row: a
 * master switch over a list of category checkboxes. The other is a network row: a download switch
 * over Wi-Fi and mobile-network checkboxes. The adapter hands rows to two delegates, each pairing
 * an item class with a holder class by view type 0 or 2. User clicks update the bound item in
 * place, keep each master control in step with its children, and write flags to PrefStore through
 * the shared static context. The notification row also collects a Setting for each change in the
 * item's settings list.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.Setting;
import com.galrivik.zoom.model.SubCat;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsAdapter extends MultiTypeAdapter {
    /**
     * Static, so every delegate reads the context of the most recently constructed adapter. The
     * delegates are static nested classes and reach PrefStore only through this field.
     */
    private static Context context;

    /**
     * Stores the given context in the static field before any bind, so every PrefStore call in the
     * delegates uses it. notifyDataSetChanged then asks the RecyclerView to rebind all rows.
     */
    public NotificationSettingsAdapter(List<ItemType> items, Context context2) {
        super(items);
        context = context2;
        notifyDataSetChanged();
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        // bindViewHolder in each delegate casts without checking, so a delegate may only receive
        // items whose view type equals its own. NotificationItem reports 0 and NetworkSettings
        // reports 2, the same as their delegates.
        ArrayList<ViewTypeDelegate> delegates = new ArrayList<>(2);
        delegates.add(new NotificationDelegate());
        delegates.add(new SoundAndDownloadDelegate());
        return delegates;
    }

    /**
     * Model for one notification row. enabled mirrors the master switch, and status holds 1 or 0
     * after a user change. settings gains one Setting per change made in the row, appended in
     * click order, so the same key can appear more than once with the latest entry last.
     */
    public static class NotificationItem implements ItemType {
        public boolean enabled;
        private List<Setting> settings = new ArrayList();
        private boolean selected;
        /**
         * Must be set before binding: bind and the click handlers index it by position and assume
         * its i-th entry belongs to the i-th category view.
         */
        private List<SubCat> subCategories;
        public int status;
        private boolean updating;
        public String title;

        @Override
        public int getViewType() {
            return 0;
        }

        public List<Setting> getSettings() {
            return this.settings;
        }


        public boolean isSelected2() {
            return this.selected;
        }

        public void setSelected(boolean selected2) {
            this.selected = selected2;
        }

        public boolean isUpdating() {
            return this.updating;
        }

        public void setUpdating(boolean updating2) {
            this.updating = updating2;
        }

        public void setSubCategories(List<SubCat> subCategories2) {
            this.subCategories = subCategories2;
        }
    }

    /**
     * Looks up the title, the master switch and the container that bind fills with one inflated
     * category view per subcategory.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout categoryContainer;
        public SwitchCompat notificationSwitch;
        public TextView titleView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.notificationsTextView);

            this.titleView.getContext();
            this.notificationSwitch = itemView.findViewById(R.id.notification_switch);
            this.categoryContainer = itemView.findViewById(R.id.notification_category);
        }
    }

    /**
     * Holds the download switch and the two network checkboxes of the network row layout.
     */
    public static class NetworkViewHolder extends RecyclerView.ViewHolder {
        public final SwitchCompat downloadSwitch;
        public final CheckBox mobileNetworkBox;
        public final CheckBox wifiBox;


        public NetworkViewHolder(View itemView) {
            super(itemView);
            this.wifiBox = itemView.findViewById(R.id.wifi_cb);

            this.mobileNetworkBox = itemView.findViewById(R.id.mobile_network);
            this.downloadSwitch = itemView.findViewById(R.id.download_switch);
        }
    }

    /**
     * One instance serves every notification row, so its fields are shared across rows.
     * checkedCount is recomputed on each uncheck, and the category fields keep only the last view
     * built.
     */
    static class NotificationDelegate implements ViewTypeDelegate {
        // counts the category boxes that are unchecked, recounted on each uncheck
        private int checkedCount = 0;
        private View categoryView;
        private TextView categoryText;
        private CheckBox categoryBox;
        private int itemCount = 0;


        private NotificationDelegate() {

        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindNotification((NotificationViewHolder) holder, (NotificationItem) item, position, clickListener);
        }

        public NotificationViewHolder inflateViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_notification_layout, parent, false);
            return new NotificationViewHolder(itemView);
        }


        /**
         * Binding runs in this order: title and switch state, then the switch listeners, then the
         * category views are rebuilt from subCategories and their boxes set from each SubCat
         * status, and last each box gets its click listener. The index passed to
         * attachClickListener is the position in subCategories, not the adapter position
         * parameter.
         */
        public void bindNotification(final NotificationViewHolder holder, final NotificationItem item, final int position, final OnItemClickListener clickListener) {

            holder.titleView.setText(item.title);
            // Only the enabled case is handled here, and it also records notification as true in
            // PrefStore.
            if (item.enabled) {
                holder.notificationSwitch.setChecked(true);
                PrefStore.getInstance(context).putBoolean("notification", true);
            }
            // Keeps item.enabled in step with the switch for any change, including the setChecked
            // calls made by the category click handlers.
            holder.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.enabled = isChecked;
                    holder.notificationSwitch.setChecked(isChecked);
                }
            });


            // On Android the switch has already toggled when onClick runs, so isChecked gives the
            // new state. Setting the boxes from code does not run their click listeners, so the
            // per-box logic in attachClickListener is not re-entered.
            holder.notificationSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(true);
                    item.setUpdating(true);

                    if (holder.notificationSwitch.isChecked()) {
                        item.status = 1;
                        PrefStore.getInstance(context).putBoolean("notification", true);
                        // Child i is paired with subCategories entry i. This holds because bind
                        // adds exactly one view per subcategory, in list order.
                        for (int i = 0; i < holder.categoryContainer.getChildCount(); i++) {

                            View view = holder.categoryContainer.getChildAt(i);
                            CheckBox checkBox = view.findViewById(R.id.celebs_cb);
                            checkBox.setChecked(true);
                            Setting setting = new Setting();
                            setting.setKey(item.subCategories.get(i).getKey());
                            setting.setName(item.subCategories.get(i).getName());
                            setting.setStatus(1);
                            item.settings.add(setting);

                        }
                    } else {
                        int j;
                        // Example: with three categories, one click to off unchecks all three
                        // boxes and appends three Settings with status 0.
                        item.status = 0;
                        PrefStore.getInstance(context).putBoolean("notification", false);
                        for (j = 0; j < holder.categoryContainer.getChildCount(); j++) {
                            View view = holder.categoryContainer.getChildAt(j);
                            CheckBox checkBox = view.findViewById(R.id.celebs_cb);
                            checkBox.setChecked(false);
                            Setting setting = new Setting();
                            setting.setKey(item.subCategories.get(j).getKey());
                            setting.setName(item.subCategories.get(j).getName());
                            setting.setStatus(0);
                            item.settings.add(setting);

                        }
                    }
                }
            });
            // a rebound holder must not keep the category views of an earlier bind
            holder.categoryContainer.removeAllViews();
            // Builds one category view per subcategory. An empty list leaves the container empty,
            // and a later switch click then adds no Settings.
            for (int i = 0; i < item.subCategories.size(); i++) {
                holder.categoryContainer.addView(createCategoryView(holder.itemView.getContext(), item.subCategories, i));
            }
            for (int i = 0; i < holder.categoryContainer.getChildCount(); i++) {
                final CheckBox checkBox = holder.categoryContainer.getChildAt(i).findViewById(R.id.celebs_cb);
                // Only the exact string "1" checks the box; null or any other value unchecks it.
                // This overrides the isSelected state applied in createCategoryView.
                String isSelected = item.subCategories.get(i).getStatus();

                if (TextUtils.equals(isSelected, "1")) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                attachClickListener(checkBox, holder, item, i);
            }
        }

        /**
         * position is the subcategory index used to build the Setting for this box. Unchecking a
         * box records status 0 and turns the master switch off only when no box is left checked.
         * Checking any box records status 1 and turns the master switch on at once.
         */
        private void attachClickListener(final CheckBox checkBox, final NotificationViewHolder holder, final NotificationItem item, final int position) {

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setUpdating(true);
                    // Read on each click, so it reflects the views rebuilt by the latest bind.
                    int totalChild = holder.categoryContainer.getChildCount();
                    if (!checkBox.isChecked()) {
                        // The count is taken from the boxes of this row as they are now. Example:
                        // with three boxes, two unchecked gives 2. Unchecking the third gives 3,
                        // which equals totalChild, so the switch goes off and the count resets.
                        checkedCount = 0;
                        for (int i = 0; i < totalChild; i++) {
                            CheckBox child = holder.categoryContainer.getChildAt(i).findViewById(R.id.celebs_cb);
                            if (!child.isChecked()) {
                                checkedCount++;
                            }
                        }
                        Setting setting = new Setting();
                        setting.setKey(item.subCategories.get(position).getKey());
                        setting.setName(item.subCategories.get(position).getName());
                        setting.setStatus(0);
                        item.settings.add(setting);

                        // every category unchecked: turn the main switch off
                        if (totalChild == checkedCount) {
                                item.enabled = false;
                                holder.notificationSwitch.setChecked(false);
                                PrefStore.getInstance(context).putBoolean("notification", false);
                                item.setSelected(true);
                            item.status = 0;
                            checkedCount = 0;

                        }
                    } else {


                        // A single checked box is enough to switch the master on. Example: with
                        // all three boxes off, checking one gives enabled true, status 1 and
                        // notification true, while the other two boxes stay unchecked.
                        Setting setting = new Setting();
                        setting.setKey(item.subCategories.get(position).getKey());
                        setting.setName(item.subCategories.get(position).getName());
                        setting.setStatus(1);
                        item.settings.add(setting);
                        item.enabled = true;
                        holder.notificationSwitch.setChecked(true);
                        PrefStore.getInstance(context).putBoolean("notification", true);
                        item.setSelected(true);
                        item.status = 1;
                    }
                }
            });

        }

        /**
         * Must equal NotificationItem.getViewType for items to reach this delegate.
         */
        @Override
        public int getViewType() {
            return 0;
        }

        /**
         * The context parameter shadows the static field, so inflation uses the row's own view
         * context. Because the parent is null, the root's layout_ attributes are not applied when
         * the view is added to the container. The box state taken from isSelected is provisional,
         * since bind replaces it from the status string right after.
         */
        private View createCategoryView(Context context, List<SubCat> subCategories, int position) {
            this.categoryView = LayoutInflater.from(context).inflate(R.layout.recyclerview_category_layout, null);
            categoryText = categoryView.findViewById(R.id.celebs_tv);
            categoryBox = categoryView.findViewById(R.id.celebs_cb);

            categoryText.setText(subCategories.get(position).getName());
            categoryBox.setChecked(subCategories.get(position).isSelected());
            return categoryView;
        }


    }

    /**
     * Also serves as the checked-change listener for all three controls of every network row. Any
     * state change, whether from the user or from setChecked in the click handlers, therefore
     * passes through onCheckedChanged.
     */
    static class SoundAndDownloadDelegate implements CompoundButton.OnCheckedChangeListener, ViewTypeDelegate {
        private SoundAndDownloadDelegate() {
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateViewHolder(parent);
        }

        @Override
        public int getViewType() {
            return 2;
        }

        /**
         * Maps the control's id to its PrefStore key and stores the new state; any other id falls
         * to default and does nothing.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            NetworkViewHolder holder=new NetworkViewHolder(buttonView);
            final NetworkSettings networkSettings2 = new NetworkSettings();
            switch (buttonView.getId()) {
                case R.id.download_switch:
                    networkSettings2.download=isChecked;
                    holder.downloadSwitch.setChecked(isChecked);
                    PrefStore.getInstance(context).putBoolean("download", isChecked);
                    break;
                case R.id.wifi_cb:
                    networkSettings2.wifi=isChecked;
                    holder.wifiBox.setChecked(isChecked);
                    PrefStore.getInstance(context).putBoolean("wifi", isChecked);
                    break;
                case R.id.mobile_network:
                    networkSettings2.mobileNetwork=isChecked;
                    holder.mobileNetworkBox.setChecked(isChecked);
                    PrefStore.getInstance(context).putBoolean("mobileNetwork", isChecked);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindNetworkHolder((NetworkViewHolder) holder, (NetworkSettings) item, position, clickListener);
        }

        public NetworkViewHolder inflateViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_soundanddownload_layout, parent, false);
            return new NetworkViewHolder(itemView);
        }

        /**
         * On a holder's first bind, the setChecked calls below run before any listener is
         * attached. On a recycled holder, the listener from the earlier bind is still set and
         * fires. The listeners attached afterwards replace the earlier ones, since each view holds
         * one of each kind.
         */
        public void bindNetworkHolder(final NetworkViewHolder holder, final NetworkSettings settings, int position, OnItemClickListener clickListener) {


            if(settings.download){
                holder.downloadSwitch.setChecked(settings.download);

            }if(settings.wifi){
            holder.wifiBox.setChecked(settings.wifi);

        }if(settings.mobileNetwork){
            holder.mobileNetworkBox.setChecked(settings.mobileNetwork);

        }
            holder.wifiBox.setOnCheckedChangeListener(this);
            holder.downloadSwitch.setOnCheckedChangeListener(this);
            holder.mobileNetworkBox.setOnCheckedChangeListener(this);
            // The download switch drives both boxes: on sets wifi and mobileNetwork true, off sets
            // both false. Each value is written to its field, its view and its PrefStore key.
            holder.downloadSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.downloadSwitch.isChecked()) {
                        settings.wifi = true;
                        holder.wifiBox.setChecked(settings.wifi);
                        PrefStore.getInstance(context).putBoolean("wifi", true);
                        settings.mobileNetwork = true;
                        holder.mobileNetworkBox.setChecked(settings.mobileNetwork);
                        PrefStore.getInstance(context).putBoolean("mobileNetwork", true);

                    } else {
                        settings.wifi = false;
                        holder.wifiBox.setChecked(settings.wifi);
                        PrefStore.getInstance(context).putBoolean("wifi", false);
                        settings.mobileNetwork = false;
                        holder.mobileNetworkBox.setChecked(settings.mobileNetwork);
                        PrefStore.getInstance(context).putBoolean("mobileNetwork", false);

                    }
                }
            });
            // A box turns download on only once both boxes are on, and off only once both are off.
            // Example: wifi on with mobile off leaves download as it was; checking mobile as well
            // then sets download true.
            holder.wifiBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.wifiBox.isChecked()) {
                        settings.wifi = true;
                        holder.wifiBox.setChecked(settings.wifi);
                        PrefStore.getInstance(context).putBoolean("wifi", true);
                        // wifi was just set true, so this reduces to mobileNetwork being true.
                        if (settings.wifi&&settings.mobileNetwork) {
                            settings.download = true;
                            holder.downloadSwitch.setChecked(true);
                            PrefStore.getInstance(context).putBoolean("download", true);

                        }
                    } else {
                        settings.wifi = false;
                        holder.wifiBox.setChecked(settings.wifi);
                        PrefStore.getInstance(context).putBoolean("wifi", false);
                        // wifi was just set false, so download goes off only if mobileNetwork is
                        // already off.
                        if (!settings.wifi&&!settings.mobileNetwork) {
                            settings.download = false;
                            holder.downloadSwitch.setChecked(false);
                            PrefStore.getInstance(context).putBoolean("download", false);

                        }
                    }

                }
            });
            // Mirrors the wifi handler with the roles of the two boxes swapped.
            holder.mobileNetworkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.mobileNetworkBox .isChecked()) {
                        settings.mobileNetwork = true;
                        holder.mobileNetworkBox.setChecked(settings.mobileNetwork);
                        PrefStore.getInstance(context).putBoolean("mobileNetwork", true);
                        if (settings.wifi &&settings.mobileNetwork) {
                            settings.download = true;
                            holder.downloadSwitch.setChecked(true);
                            PrefStore.getInstance(context).putBoolean("download", true);

                        }
                    } else {
                        settings.mobileNetwork = false;
                        holder.mobileNetworkBox.setChecked(settings.mobileNetwork);
                        PrefStore.getInstance(context).putBoolean("mobileNetwork", false);
                        if (!settings.wifi&&!settings.mobileNetwork) {
                            settings.download = false;
                            holder.downloadSwitch.setChecked(false);
                            PrefStore.getInstance(context).putBoolean("download", false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Item for the network row. Its three flags start false and are changed in place by the click
     * handlers of the bound row, so the adapter's item keeps the last user choice.
     */
    public static class NetworkSettings implements ItemType {
        public  boolean download;
        public boolean wifi;
        public  boolean mobileNetwork;

        public NetworkSettings() {}

        @Override
        public int getViewType() {
            return 2;
        }
    }
}
