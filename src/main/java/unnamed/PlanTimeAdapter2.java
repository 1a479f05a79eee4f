/*
 * Shows a list of a plan's time slots, where each row has a numbered title, a start/end time
 * range, a count of works and their total play duration in HH:MM:SS. getView inflates a row once,
 * keeps its text views in a PlanTimeHolder stored as the view's tag, and on every bind rewrites
 * the texts and the position tag. Tapping a row's works view looks up that slot in the backing
 * list by the tagged position and hands its works to the OnOpenClickListener. The duration comes
 * from totalPlayPeriod, which sums each work's play period and passes the totals to
 * formatDuration, which pads them with twoDigits.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.Model.PlayPlan.AdPlanTime;
import com.obbetia.ad.R;

import java.util.List;

public class PlanTimeAdapter2 extends BaseAdapter {

    private List<AdPlanTime> times;
    private Context context;
    /**
     * Called from the works click handler without a null check, so setOnOpenClickListener must be
     * called before the user can tap a row.
     */
    private OnOpenClickListener openListener;

    public PlanTimeAdapter2(Context context, List<AdPlanTime> times){
        this.context = context;
        this.times = times;
    }

    @Override
    public int getCount() {
        return times != null ? times.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; the click handler and getView both index the times list
        // directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanTimeHolder holder;
        View view;
        if(convertView == null){
            holder = new PlanTimeHolder();
            view = LayoutInflater.from(context).inflate(R.layout.play_plan_multi_time_slot_item, null);
            holder.title = (TextView) view.findViewById(R.id.plat_plan_time_slot_title);
            holder.time = (TextView) view.findViewById(R.id.plat_plan_time_slot_time);
            holder.works = (TextView) view.findViewById(R.id.plat_plan_time_slot_work);
            holder.workNum = (TextView) view.findViewById(R.id.plat_plan_time_slot_work_num);
            holder.workDuration = (TextView) view.findViewById(R.id.plat_plan_time_slot_work_duration);

            view.setTag(holder);
        } else {
            holder = (PlanTimeHolder) convertView.getTag();
            view = convertView;
        }
        AdPlanTime planTime = times.get(position);
        // Appends the 1-based row number to the resource text, so position 0 gets the text
        // followed by "1" and position 2 gets it followed by "3".
        String title = "" + context.getResources().getText(R.string.program_publish_time_slot) + (position + 1);
        holder.title.setText(title);
        String time = planTime.getStartTime() + "至" + planTime.getEndTime();
        holder.time.setText(time);
        // getWorks must return a non-null list here, because both this count and the duration sum
        // below iterate it.
        String workNum = "" + planTime.getWorks().size();
        holder.workNum.setText(workNum);
        List<AdWorks> works = planTime.getWorks();
        holder.workDuration.setText(totalPlayPeriod(works));
        // The position tag is rewritten on every bind, so a recycled view reports the row it
        // currently shows and not the one it was first inflated for.
        holder.works.setTag(position);
        holder.works.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                AdPlanTime planTime = times.get(index);
                List<AdWorks> works = planTime.getWorks();
                openListener.onOpen(works);
            }
        });

        return view;
    }

    public void setOnOpenClickListener(OnOpenClickListener listener){
        this.openListener = listener;
    }

    /**
     * Each play period must have at least three colon-separated integer fields, or parseInt or the
     * array index throws. Hours, minutes and seconds are summed separately without carrying, and
     * formatDuration carries them afterwards. An empty list gives "00:00:00".
     */
    private String totalPlayPeriod(List<AdWorks> works){
        int totalHour = 0;
        int totalMin = 0;
        int totalSec = 0;
        for(AdWorks work : works){
            String[] arr = work.getPlayPeriod().split(":");
            totalHour += Integer.parseInt(arr[0]);
            totalMin += Integer.parseInt(arr[1]);
            totalSec += Integer.parseInt(arr[2]);
        }
        String result = formatDuration(totalHour, totalMin, totalSec);
        return result;
    }

    /**
     * Carries excess seconds into minutes, then excess minutes into hours. For example, inputs of
     * 0 h, 75 min and 70 s become 0 h, 76 min and 10 s after the first loop, then 1 h, 16 min and
     * 10 s, giving "01:16:10". Hours are never capped, so 100 or more prints three digits.
     */
    private String formatDuration(int hour, int min, int sec){
        while(sec > 59){
            sec = sec - 60;
            min += 1;
        }
        while(min > 59){
            min = min - 60;
            hour += 1;
        }
        return   twoDigits(hour) + ":" +
                twoDigits(min) + ":" +
                twoDigits(sec);
    }

    private String twoDigits(int num){
        // Pads only values below 10, so 7 becomes "07" and 123 stays "123".
        return num < 10 ? "0" + num : "" + num;
    }

    class PlanTimeHolder{
        TextView title;
        TextView time;
        TextView works;
        TextView workNum;
        TextView workDuration;
    }

    public interface OnOpenClickListener {
        void onOpen(List<AdWorks> works);
    }

}
