/*
 * Shows a list of play plans, where each row has the plan's name, submitter, submit time, auditor,
 * audit number and a status label whose text and color come from PublishState. Each row view is
 * inflated once and its views are cached in a PlanHolder stored as the view's tag. Each of the
 * four action areas (edit, copy, publish, delete) is tagged with the row position on every bind,
 * and its click forwards that position to the matching OnItemOperateListener method. The caller
 * then resolves the position against its own data.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.PlayPlan.AdPlanListInfo;
import com.obbetia.ad.R;

import java.util.List;

public class PlayPlanListAdapter extends BaseAdapter {

    private final static String TAG = "nb";

    private Context context;
    private List<AdPlanListInfo> plans;
    /**
     * Dereferenced without a null check in all four click handlers, so it must be set through
     * setOnItemOperateListener before any action area can be tapped.
     */
    private OnItemOperateListener operateListener;

    public PlayPlanListAdapter(Context context, List<AdPlanListInfo> infos){
        this.context = context;
        this.plans = infos;
    }

    @Override
    public int getCount() {
        return plans != null ? plans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed; listener callbacks receive only a position, which the caller maps
        // to its own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanHolder holder;
        View view;
        if(convertView == null){
            holder = new PlanHolder();
            view = LayoutInflater.from(context).inflate(R.layout.play_plan_list_item, null);
            holder.auditStatus = (TextView) view.findViewById(R.id.play_plan_item_audit_status);
            holder.planName = (TextView) view.findViewById(R.id.play_plan_item_name);
            holder.submitName = (TextView) view.findViewById(R.id.play_plan_item_submit_name);
            holder.submitTime = (TextView) view.findViewById(R.id.play_plan_item_submit_time);
            holder.auditName = (TextView) view.findViewById(R.id.play_plan_item_audit_name);
            holder.auditId = (TextView) view.findViewById(R.id.play_plan_item_audit_id);
            holder.editLayout = (LinearLayout) view.findViewById(R.id.play_plan_item_edit);
            holder.publishLayout = (LinearLayout) view.findViewById(R.id.play_plan_item_publish);
            holder.copyLayout = (LinearLayout) view.findViewById(R.id.play_plan_item_copy);
            holder.deleteLayout = (LinearLayout) view.findViewById(R.id.play_plan_item_delete);
            view.setTag(holder);
        } else {
            holder = (PlanHolder) convertView.getTag();
            view = convertView;
        }
        AdPlanListInfo info = plans.get(position);
        holder.planName.setText(info.getPlanName());
        holder.submitName.setText(info.getUserName());
        holder.submitTime.setText(info.getCreateTime());
        holder.auditName.setText(info.getAuditor());
        holder.auditId.setText(info.getAuditNumber());
        // The plan's status code is mapped to a state that supplies the label. The two in-progress
        // states share one color and the two failure states share another, while full success and
        // partial success each have their own color. States not listed in the switch leave the
        // text and color as they were.
        PublishState state = PublishState.fromCode(info.getStatus());
        switch (state){
            case AUDIT_BEING:
                holder.auditStatus.setText(state.getLabel());
                holder.auditStatus.setTextColor(Color.parseColor("#ffc002"));
                break;
            case AUDIT_FAIL:
                holder.auditStatus.setText(state.getLabel());
                holder.auditStatus.setTextColor(Color.parseColor("#FF0000"));
                break;
            case PUBLISH_BEING:
                holder.auditStatus.setText(state.getLabel());
                holder.auditStatus.setTextColor(Color.parseColor("#ffc002"));
                break;
            case PUBLISH_FAIL:
                holder.auditStatus.setText(state.getLabel());
                holder.auditStatus.setTextColor(Color.parseColor("#FF0000"));
                break;
            case PUBLISH_PART_SUCCESS:
                // Only partial success adds extra text: the plan's part value in parentheses after
                // the label, followed by a trailing space. For a part value x, this gives the
                // label then " (x) ".
                holder.auditStatus.setText(state.getLabel() + " (" + info.getPart() + ") ");
                holder.auditStatus.setTextColor(Color.parseColor("#c7c7c7"));
                break;
            case PUBLISH_SUCCESS:
                holder.auditStatus.setText(state.getLabel());
                holder.auditStatus.setTextColor(Color.parseColor("#11cd34"));
                break;
        }

        // Each listener reads the position back from the tag at click time and not from the
        // captured parameter. Because the tag is refreshed on every bind, a recycled row reports
        // its current position.
        holder.editLayout.setTag(position);
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onEdit((Integer) v.getTag());
            }
        });

        holder.copyLayout.setTag(position);
        holder.copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onCopy((Integer) v.getTag());
            }
        });

        holder.publishLayout.setTag(position);
        holder.publishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onPublish((Integer) v.getTag());
            }
        });

        holder.deleteLayout.setTag(position);
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onDelete((Integer) v.getTag());
            }
        });

        return view;
    }

    public void setOnItemOperateListener(OnItemOperateListener listener){
        this.operateListener = listener;
    }

    class PlanHolder{
        TextView auditStatus;
        TextView planName;
        TextView submitName;
        TextView submitTime;
        TextView auditName;
        TextView auditId;
        LinearLayout editLayout;
        LinearLayout publishLayout;
        LinearLayout copyLayout;
        LinearLayout deleteLayout;
    }

    /**
     * Each callback receives the position of the row whose action area was tapped. Which of the
     * four is called depends only on the area tapped, not on the plan's status.
     */
    public interface OnItemOperateListener{
        void onEdit(int position);
        void onCopy(int position);
        void onPublish(int position);
        void onDelete(int position);
    }

}
