/*
 * Lists the date slots of a play plan. Each row has a numbered title, a start–end date range,
 * seven weekday checkboxes and a delete button. The date text, delete button and checkboxes each
 * carry the row position in their tag and report it to OnPlanDateOperateListener. All seven
 * checkboxes share the adapter's own onClick, which turns the clicked checkbox id into a weekday
 * number from 1 (Monday) to 7 (Sunday). The listener must be set before any click, because every
 * handler calls it without a null check.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.R;

import java.util.List;

/**
 * 发布时间设置Adapter
 */
public class PlanDateAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The slots shown, one per row. Each holds its own date range and chosen weekdays.
     */
    private List<AdPlanDate> dates;
    private Context context;
    private OnPlanDateOperateListener operateListener;

    public PlanDateAdapter(Context context, List<AdPlanDate> dates) {
        this.context = context;
        this.dates = dates;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return dates!=null ? dates.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers use the reported position to index their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanDateViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag for recycled rows.
        if (convertView == null) {
            holder = new PlanDateViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_play_plan_date_slot_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.new_play_plan_time_item_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.new_play_plan_time_item_date);
            holder.monCheckBox = (CheckBox) convertView.findViewById(R.id.new_play_plan_time_item_mon);
            holder.tueCheckBox = (CheckBox) convertView.findViewById(R.id.new_play_plan_time_item_tue);
            holder.wedCheckBox = (CheckBox) convertView.findViewById(R.id.new_play_plan_time_item_wen);
            holder.thuCheckBox = (CheckBox) convertView.findViewById(R.id.new_play_plan_time_item_thu);
            holder.friCheckBox = (CheckBox) convertView.findViewById(R.id.new_play_plan_time_item_fri);
            holder.satCheckBox = (CheckBox) convertView.findViewById(R.id.new_play_plan_time_item_sat);
            holder.sunCheckBox = (CheckBox) convertView.findViewById(R.id.new_play_plan_time_item_sun);
            holder.deleteButton = (Button) convertView.findViewById(R.id.new_play_plan_time_item_delete);
            convertView.setTag(holder);

        } else {
            holder = (PlanDateViewHolder) convertView.getTag();
        }

        AdPlanDate dateSlot = dates.get(position);

        // The title is the resource text followed by the 1-based slot number. For example,
        // position 0 shows the text followed by "1".
        holder.titleText.setText(context.getText(R.string.program_publish_date_slot)+"" + (position+1));
        // The date text is written only when both ends are known. Otherwise the view is cleared
        // so a recycled row shows no stale range.
        if (dateSlot.getEnd_date() != null && dateSlot.getStart_date() != null) {
            holder.dateText.setText(dateSlot.getStart_date() + " - " + dateSlot.getEnd_date());
        } else {
            holder.dateText.setText("");
        }

        // Every clickable view is tagged with the current position so its handler reports the row
        // as last bound.
        holder.dateText.setTag(position);
        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onDateClick((Integer) v.getTag());
            }
        });

        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onDeleteClick((Integer) v.getTag());
            }
        });

        // The seven checkboxes share this adapter as their click handler. The handler tells them
        // apart by view id and gets the row from the tag.
        holder.monCheckBox.setTag(position);
        holder.monCheckBox.setOnClickListener(this);
        holder.tueCheckBox.setTag(position);
        holder.tueCheckBox.setOnClickListener(this);
        holder.wedCheckBox.setTag(position);
        holder.wedCheckBox.setOnClickListener(this);
        holder.thuCheckBox.setTag(position);
        holder.thuCheckBox.setOnClickListener(this);
        holder.friCheckBox.setTag(position);
        holder.friCheckBox.setOnClickListener(this);
        holder.satCheckBox.setTag(position);
        holder.satCheckBox.setOnClickListener(this);
        holder.sunCheckBox.setTag(position);
        holder.sunCheckBox.setOnClickListener(this);

        // 复用的条目先清除上一次的勾选状态
        holder.monCheckBox.setChecked(false);
        holder.tueCheckBox.setChecked(false);
        holder.wedCheckBox.setChecked(false);
        holder.thuCheckBox.setChecked(false);
        holder.friCheckBox.setChecked(false);
        holder.satCheckBox.setChecked(false);
        holder.sunCheckBox.setChecked(false);

        // Each entry with weekday 1–7 checks the matching box. Other values are ignored, and
        // repeated weekdays just check the same box again. The list must not be null, since it is
        // iterated directly.
        List<AdPerDay> perDays = dateSlot.getPerDayDetailList();
        for (AdPerDay perDay : perDays) {
            switch (perDay.getWeekday()) {
                case 1:
                    holder.monCheckBox.setChecked(true);
                    break;
                case 2:
                    holder.tueCheckBox.setChecked(true);
                    break;
                case 3:
                    holder.wedCheckBox.setChecked(true);
                    break;
                case 4:
                    holder.thuCheckBox.setChecked(true);
                    break;
                case 5:
                    holder.friCheckBox.setChecked(true);
                    break;
                case 6:
                    holder.satCheckBox.setChecked(true);
                    break;
                case 7:
                    holder.sunCheckBox.setChecked(true);
                    break;
            }
        }

        return convertView;
    }

    public void setOnItemOperateListener(OnPlanDateOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so isChecked already holds the new
     * state here. The setChecked calls write back the same value.
     */
    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        if (checkBox.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // Maps the clicked box to its weekday and reports the row, weekday and new state. For
        // example, ticking the Wednesday box (id suffix "wen") on row 2 reports (2, 3, true).
        switch (v.getId()) {
            case R.id.new_play_plan_time_item_mon:
                operateListener.onWeekdayChecked((Integer) v.getTag(), 1, checkBox.isChecked());
                break;
            case R.id.new_play_plan_time_item_tue:
                operateListener.onWeekdayChecked((Integer) v.getTag(), 2, checkBox.isChecked());
                break;
            case R.id.new_play_plan_time_item_wen:
                operateListener.onWeekdayChecked((Integer) v.getTag(), 3, checkBox.isChecked());
                break;
            case R.id.new_play_plan_time_item_thu:
                operateListener.onWeekdayChecked((Integer) v.getTag(), 4, checkBox.isChecked());
                break;
            case R.id.new_play_plan_time_item_fri:
                operateListener.onWeekdayChecked((Integer) v.getTag(), 5, checkBox.isChecked());
                break;
            case R.id.new_play_plan_time_item_sat:
                operateListener.onWeekdayChecked((Integer) v.getTag(), 6, checkBox.isChecked());
                break;
            case R.id.new_play_plan_time_item_sun:
                operateListener.onWeekdayChecked((Integer) v.getTag(), 7, checkBox.isChecked());
                break;

        }
    }

    /**
     * Cached child views of one date-slot row, one checkbox per weekday.
     */
    class PlanDateViewHolder {
        TextView titleText;
        TextView dateText;
        CheckBox monCheckBox;
        CheckBox tueCheckBox;
        CheckBox wedCheckBox;
        CheckBox thuCheckBox;
        CheckBox friCheckBox;
        CheckBox satCheckBox;
        CheckBox sunCheckBox;

        Button deleteButton;
    }

    /**
     * Positions index the date list given to the constructor. Weekdays run from 1 (Monday) to 7
     * (Sunday).
     */
    public interface OnPlanDateOperateListener {
        void onDateClick(int position);
        void onWeekdayChecked(int position, int weekday, boolean isChecked);
        void onDeleteClick(int position);

    }
}
