/*
 * Shows a list of time slots, where each row has a numbered title and a start-to-end time range,
 * with the row views and their holders reused across binds. It backs the nested slot list in
 * PlayPlanDateAdapter. That class's fitListHeight calls getView with a null convertView, so each
 * call made there inflates a new row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;

import java.util.List;

public class TimeSlotAdapter extends BaseAdapter {

    private Context context;
    private List<AdPlanTime> times;

    public TimeSlotAdapter(Context context, List<AdPlanTime> times){
        this.context = context;
        this.times = times;
    }

    @Override
    public int getCount() {
        // A null list, which PlayPlanDateAdapter passes when no weekday was found, gives zero rows
        // instead of failing.
        return times != null ? times.size() : 0;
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
        TimeSlotHolder holder;
        View view;
        if(convertView == null){
            holder = new TimeSlotHolder();
            view = LayoutInflater.from(context).inflate(R.layout.play_plan_time_slot_item, null);
            holder.time = (TextView) view.findViewById(R.id.play_plan_time_slot_time);
            holder.title = (TextView) view.findViewById(R.id.play_plan_time_slot_title);
            view.setTag(holder);
        } else {
            holder = (TimeSlotHolder) convertView.getTag();
            view = convertView;
        }
        AdPlanTime time = times.get(position);
        // Numbering is 1-based, so position 0 shows the fixed prefix followed by "1".
        String title = "时间段" + (position + 1);
        holder.title.setText(title);
        // The start and end times are joined with a hyphen, with no extra formatting.
        String timeRange = time.getStartTime() + "-" + time.getEndTime();
        holder.time.setText(timeRange);

        return view;
    }

    class TimeSlotHolder{
        TextView time;
        TextView title;
    }

}
