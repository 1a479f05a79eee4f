/*
 * Shows a plan's date ranges, where each row has a numbered title, the date span, seven weekday
 * radio buttons and a nested list of the time slots for the selected weekday. The adapter is
 * itself the checked-change listener for every radio, and each radio is tagged with its row
 * position and row holder so that one shared callback can find the right row. On bind, bindDate
 * checks the weekday of the first per-day entry and shows its slots. Checking any radio later
 * calls bindWeekdayTimes, which swaps the nested list to that weekday's slots or shows a no-time
 * text. bindTimeSlots builds a new TimeSlotAdapter and fitListHeight sizes the nested ListView to
 * its content.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;

import java.util.List;

public class PlayPlanDateAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private List<AdPlanDate> dates;
    private Context context;
    /**
     * Replaced on every bindTimeSlots call across all rows, so it only ever refers to the adapter
     * most recently bound to any row.
     */
    private TimeSlotAdapter timeAdapter;

    public PlayPlanDateAdapter(Context context, List<AdPlanDate> dates){
        this.context = context;
        this.dates = dates;
    }
    @Override
    public int getCount() {
        return dates != null? dates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateHolder holder;
        View view;
        if (convertView == null){
            holder = new DateHolder();
            view = LayoutInflater.from(context).inflate(R.layout.play_plan_date_slot_item, null);
            holder.title = (TextView) view.findViewById(R.id.plat_plan_date_slot_title);
            holder.date = (TextView) view.findViewById(R.id.plat_plan_date_slot_date);
            holder.monRadio = (RadioButton) view.findViewById(R.id.plat_plan_date_slot_mon);
            holder.tueRadio = (RadioButton) view.findViewById(R.id.plat_plan_date_slot_tue);
            holder.wedRadio = (RadioButton) view.findViewById(R.id.plat_plan_date_slot_wen);
            holder.thuRadio = (RadioButton) view.findViewById(R.id.plat_plan_date_slot_thu);
            holder.friRadio = (RadioButton) view.findViewById(R.id.plat_plan_date_slot_fri);
            holder.satRadio = (RadioButton) view.findViewById(R.id.plat_plan_date_slot_sat);
            holder.sunRadio = (RadioButton) view.findViewById(R.id.plat_plan_date_slot_sun);
            holder.timeList = (ListView) view.findViewById(R.id.plat_plan_date_slot_wrap);
            holder.noTimeText = (TextView) view.findViewById(R.id.plat_plan_date_slot_wrap_none);

            view.setTag(holder);
        } else {
            holder = (DateHolder) convertView.getTag();
            view = convertView;
        }
        AdPlanDate planDate = dates.get(position);
        holder.title.setText("日期段" + (position + 1));
        holder.date.setText(planDate.getStart_date() + "至" + planDate.getEnd_date());

        // Two keyed tags let onCheckedChanged, which receives only the button, recover both the
        // row index into dates and the holder whose nested list it must rebind. The same pattern
        // is repeated for each of the seven radios.
        holder.monRadio.setTag(R.id.tag_key_position, position);
        holder.monRadio.setTag(R.id.tag_key_data, holder);
        holder.monRadio.setOnCheckedChangeListener(this);

        holder.tueRadio.setTag(R.id.tag_key_position, position);
        holder.tueRadio.setTag(R.id.tag_key_data, holder);
        holder.tueRadio.setOnCheckedChangeListener(this);

        holder.wedRadio.setTag(R.id.tag_key_position, position);
        holder.wedRadio.setTag(R.id.tag_key_data, holder);
        holder.wedRadio.setOnCheckedChangeListener(this);

        holder.thuRadio.setTag(R.id.tag_key_position, position);
        holder.thuRadio.setTag(R.id.tag_key_data, holder);
        holder.thuRadio.setOnCheckedChangeListener(this);

        holder.friRadio.setTag(R.id.tag_key_position, position);
        holder.friRadio.setTag(R.id.tag_key_data, holder);
        holder.friRadio.setOnCheckedChangeListener(this);

        holder.satRadio.setTag(R.id.tag_key_position, position);
        holder.satRadio.setTag(R.id.tag_key_data, holder);
        holder.satRadio.setOnCheckedChangeListener(this);

        holder.sunRadio.setTag(R.id.tag_key_position, position);
        holder.sunRadio.setTag(R.id.tag_key_data, holder);
        holder.sunRadio.setOnCheckedChangeListener(this);

        // The listeners are attached before bindDate, so a setChecked(true) there that changes a
        // radio's state also runs onCheckedChanged, and so bindWeekdayTimes, for this row before
        // bindDate binds the time slots itself.
        bindDate(holder, planDate);

        return view;
    }

    /**
     * Only the entry at index 0 is acted on: its weekday radio is checked and its time list is
     * shown. Entries after the first match a case but do nothing. The list is then made visible
     * regardless of whether any slots were found.
     */
    private void bindDate(DateHolder holder, AdPlanDate date){
        List<AdPerDay> perDays = date.getPerDayDetailList();
        // Stays null if the per-day list is empty or if its first weekday code is outside 1 to 7.
        // A null list reaches TimeSlotAdapter, which reports zero rows, so fitListHeight sets the
        // height to 0.
        List<AdPlanTime> times = null;
        for(int i = 0; i < perDays.size(); i++){
            AdPerDay curDate = perDays.get(i);
            switch (curDate.getWeekday()){
                case 1://mon
                    if(i == 0){//default select the first one
                        holder.monRadio.setChecked(true);
                        times = curDate.getPlanTimeWorksInfoList();
                    }
                    break;
                case 2://tue
                    if(i == 0){//default select the first one
                        holder.tueRadio.setChecked(true);
                        times = curDate.getPlanTimeWorksInfoList();
                    }
                    break;
                case 3://wed
                    if(i == 0){//default select the first one
                        holder.wedRadio.setChecked(true);
                        times = curDate.getPlanTimeWorksInfoList();
                    }
                    break;
                case 4://thu
                    if(i == 0){//default select the first one
                        holder.thuRadio.setChecked(true);
                        times = curDate.getPlanTimeWorksInfoList();
                    }
                    break;
                case 5://fri
                    if(i == 0){//default select the first one
                        holder.friRadio.setChecked(true);
                        times = curDate.getPlanTimeWorksInfoList();
                    }
                    break;
                case 6://sat
                    if(i == 0){//default select the first one
                        holder.satRadio.setChecked(true);
                        times = curDate.getPlanTimeWorksInfoList();
                    }
                    break;
                case 7://sun
                    if(i == 0){//default select the first one
                        holder.sunRadio.setChecked(true);
                        times = curDate.getPlanTimeWorksInfoList();
                    }
                    break;
            }
        }
        bindTimeSlots(holder, times);
        holder.timeList.setVisibility(View.VISIBLE);
        holder.noTimeText.setVisibility(View.GONE);
    }

    /**
     * A new adapter is created for each bind instead of reusing the previous one, and the height
     * is recomputed right after, because the nested list's size depends on the new slot count.
     */
    private void bindTimeSlots(DateHolder holder, List<AdPlanTime> times){
        timeAdapter = new TimeSlotAdapter(context, times);
        holder.timeList.setAdapter(timeAdapter);
        fitListHeight(holder.timeList);
    }

    /**
     * Sets an explicit height equal to the sum of all child heights plus the dividers between
     * them, so the nested list shows every slot without needing its own scrolling. It returns
     * early if no adapter is set.
     */
    private void fitListHeight(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Zero is an unspecified measure spec, so each child reports its natural height. Each
            // call inflates a new row because convertView is null.
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers appear only between rows, so there are count minus 1 of them, floored at 0. For
        // example, 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.plat_plan_date_slot_fri:
                if(isChecked){
                    Integer position =(Integer) buttonView.getTag(R.id.tag_key_position);
                    DateHolder holder = (DateHolder) buttonView.getTag(R.id.tag_key_data);
                    bindWeekdayTimes(position, holder, 5);
                }
                break;
            case R.id.plat_plan_date_slot_mon:
                if(isChecked){
                    Integer position =(Integer) buttonView.getTag(R.id.tag_key_position);
                    DateHolder holder = (DateHolder) buttonView.getTag(R.id.tag_key_data);
                    bindWeekdayTimes(position, holder, 1);
                }
                break;
            case R.id.plat_plan_date_slot_sat:
                if(isChecked){
                    Integer position =(Integer) buttonView.getTag(R.id.tag_key_position);
                    DateHolder holder = (DateHolder) buttonView.getTag(R.id.tag_key_data);
                    bindWeekdayTimes(position, holder, 6);
                }
                break;
            case R.id.plat_plan_date_slot_sun:
                if(isChecked){
                    Integer position =(Integer) buttonView.getTag(R.id.tag_key_position);
                    DateHolder holder = (DateHolder) buttonView.getTag(R.id.tag_key_data);
                    bindWeekdayTimes(position, holder, 7);
                }
                break;
            case R.id.plat_plan_date_slot_thu:
                if(isChecked){
                    Integer position =(Integer) buttonView.getTag(R.id.tag_key_position);
                    DateHolder holder = (DateHolder) buttonView.getTag(R.id.tag_key_data);
                    bindWeekdayTimes(position, holder, 4);
                }
                break;
            case R.id.plat_plan_date_slot_tue:
                if(isChecked){
                    Integer position =(Integer) buttonView.getTag(R.id.tag_key_position);
                    DateHolder holder = (DateHolder) buttonView.getTag(R.id.tag_key_data);
                    bindWeekdayTimes(position, holder, 2);
                }
                break;
            // The Wednesday radio's id is spelled "wen", and it maps to weekday code 3.
            case R.id.plat_plan_date_slot_wen:
                if(isChecked){
                    Integer position =(Integer) buttonView.getTag(R.id.tag_key_position);
                    DateHolder holder = (DateHolder) buttonView.getTag(R.id.tag_key_data);
                    bindWeekdayTimes(position, holder, 3);
                }
                break;
        }
    }

    /**
     * Scans every per-day entry of the row's date range for the given weekday. Each match rebinds
     * the nested list, so if the code appears more than once, the last match's slots stay shown.
     */
    private void bindWeekdayTimes(int position, DateHolder holder, int weekday){
        boolean hasData = false;
        AdPlanDate date = dates.get(position);
        for(AdPerDay perDay: date.getPerDayDetailList()){
            int day = perDay.getWeekday();
            if(day == weekday){
                bindTimeSlots(holder, perDay.getPlanTimeWorksInfoList());
                hasData = true;
            }
        }
        // With no matching weekday, the old adapter stays set but is hidden, and the no-time text
        // is shown in its place.
        if(hasData){
            holder.timeList.setVisibility(View.VISIBLE);
            holder.noTimeText.setVisibility(View.GONE);
        } else {
            holder.timeList.setVisibility(View.GONE);
            holder.noTimeText.setVisibility(View.VISIBLE);
        }
    }

    class DateHolder{
        TextView title;
        TextView date;
        RadioButton monRadio;
        RadioButton tueRadio;
        RadioButton wedRadio;
        RadioButton thuRadio;
        RadioButton friRadio;
        RadioButton satRadio;
        RadioButton sunRadio;
        ListView timeList;
        TextView noTimeText;
    }

}
