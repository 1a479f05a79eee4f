/*
 * Shows a list of a plan's date ranges, where each row has a numbered title, the start and end
 * dates, and a line of weekday labels taken from that range's per-day entries. Each row view is
 * inflated once, its text views are cached in a WeekdayHolder stored as the view's tag, and all
 * three texts are rewritten on every bind. The weekday line is built by buildWeekdayText from the
 * same dates list that backs the rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.ad.Model.PlayPlan.AdPerDay;
import com.obbetia.ad.Model.PlayPlan.AdPlanDate;
import com.obbetia.ad.R;

import java.util.List;

public class PlanWeekdayAdapter extends BaseAdapter {

    private List<AdPlanDate> dates;
    private Context context;

    public PlanWeekdayAdapter(Context context, List<AdPlanDate> dates){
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
        WeekdayHolder holder;
        View view;
        if (convertView == null){
            holder = new WeekdayHolder();
            view = LayoutInflater.from(context).inflate(R.layout.play_plan_multi_date_slot_item, null);
            holder.title = (TextView) view.findViewById(R.id.plat_plan_date_slot_title);
            holder.date = (TextView) view.findViewById(R.id.plat_plan_date_slot_date);
            holder.weekdays = (TextView) view.findViewById(R.id.plat_plan_date_slot_date_weekday);
            view.setTag(holder);
        } else {
            holder = (WeekdayHolder) convertView.getTag();
            view = convertView;
        }
        AdPlanDate planDate = dates.get(position);
        // Numbering is 1-based, so the first row gets the fixed prefix followed by "1".
        String title = "日期段" + (position + 1);
        holder.title.setText(title);
        String date = planDate.getStart_date() + "至" + planDate.getEnd_date();
        holder.date.setText(date);
        holder.weekdays.setText(buildWeekdayText(position));

        return view;
    }

    /**
     * Returns a StringBuffer, which setText accepts as a CharSequence. Labels keep the order of
     * the per-day list and are not sorted, and duplicates repeat. Each label is followed by two
     * spaces, so weekday codes 1, 3 and 7 give the Monday, Wednesday and Sunday labels, each with
     * trailing spaces.
     */
    private StringBuffer buildWeekdayText(int position){
        StringBuffer result = new StringBuffer();
        AdPlanDate date = dates.get(position);
        for(AdPerDay day: date.getPerDayDetailList()){
            // Codes 1 to 7 map to Monday through Sunday. Any other code matches no case and adds
            // nothing.
            switch (day.getWeekday()){
                case 1://mon
                    result.append("周一  ");
                    break;
                case 2://tue
                    result.append("周二  ");
                    break;
                case 3://wed
                    result.append("周三  ");
                    break;
                case 4://thu
                    result.append("周四  ");
                    break;
                case 5://fri
                    result.append("周五  ");
                    break;
                case 6://sat
                    result.append("周六  ");
                    break;
                case 7://sun
                    result.append("周日  ");
                    break;
            }
        }
        return result;
    }

    class WeekdayHolder{
        TextView title;
        TextView date;
        TextView weekdays;
    }

}
