/*
 * Shows a list of audit records, one row per AdAudit, and passes edit and delete taps back to a
 * listener supplied by the caller. getView reuses recycled rows through a holder stored in the
 * row's tag, fills the text fields from the record, and picks a status icon from the record's
 * audit state. Each tappable child carries its row position as a tag, so a click reports the row
 * the view shows now, not the row it was first built for. The listener has to be set through
 * setOnItemChildClickListener before the user taps a row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.AdAudit;
import com.obbetia.ad.R;

import java.util.List;

public class AuditListAdapter extends BaseAdapter {

    private static final String TAG = "mq";

    private Context context;
    private List<AdAudit> audits;
    private OnAuditItemClickListener itemClickListener;

    public AuditListAdapter(Context context, List<AdAudit> audits) {
        this.audits = audits;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return audits == null ? 0 : audits.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change whenever the list's order or size
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuditViewHolder holder;
        if (convertView == null) {
            holder = new AuditViewHolder();
            // Inflation and the findViewById lookups run only for a new row; a recycled row takes
            // its holder from the tag set below.
            convertView = LayoutInflater.from(context).inflate(R.layout.audit_list_item, null);

            holder.statusIcon = (ImageView)convertView.findViewById(R.id.audit_item_auditImg);
            holder.typeTipView = (TextView)convertView.findViewById(R.id.audit_item_name_tip);
            holder.contentNameView = (TextView)convertView.findViewById(R.id.audit_item_name);
            holder.submitterView = (TextView)convertView.findViewById(R.id.audit_item_submit_name);
            holder.auditorView = (TextView)convertView.findViewById(R.id.audit_item_audit_name);
            holder.auditNumberView = (TextView)convertView.findViewById(R.id.audit_item_id);
            holder.timeView = (TextView)convertView.findViewById(R.id.audit_item_time);
            holder.editWrap = (LinearLayout)convertView.findViewById(R.id.audit_item_edit);
            holder.deleteIcon = (ImageView)convertView.findViewById(R.id.audit_item_delete);

            convertView.setTag(holder);
        } else {
            holder = (AuditViewHolder)convertView.getTag();
        }

        AdAudit audit = audits.get(position);
        // The prefix label comes from the record's type code mapped through ContentType, with a
        // fixed suffix appended.
        String typeTip = ContentType.fromCode(audit.getAuditType()).getLabel() + "名称";
        holder.typeTipView.setText(typeTip);
        holder.contentNameView.setText(audit.getContentName());
        holder.submitterView.setText(audit.getUserName());
        holder.auditorView.setText(audit.getAuditName());
        holder.auditNumberView.setText(audit.getAuditNumber());
        holder.timeView.setText(audit.getUpdateTime());
        // The position is stored on the view and read back at click time; each bind attaches a
        // fresh listener, replacing the one from the row's previous use.
        holder.editWrap.setTag(position);
        holder.editWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onEditClick((int)v.getTag());
            }
        });
        holder.deleteIcon.setTag(position);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onDeleteClick((int)v.getTag());
            }
        });

        AuditState auditState = AuditState.fromCode(audit.getAuditStatus());

        // Each of the three audit states maps to its own icon from the mipmap resources.
        switch (auditState) {
            case AUDIT_BEING:
                holder.statusIcon.setImageResource(R.mipmap.user_program_publish_ing);
                break;
            case AUDIT_SUCCESS:
                holder.statusIcon.setImageResource(R.mipmap.user_program_publish_success);
                break;
            case AUDIT_FAIL:
                holder.statusIcon.setImageResource(R.mipmap.user_program_publish_fail);
                break;
        }

        return convertView;
    }

    /**
     * Callback for the two row actions; each method receives the row's position in the adapter's
     * list.
     */
    public interface OnAuditItemClickListener {
        void onEditClick(int position);
        void onDeleteClick(int position);
    }

    class AuditViewHolder {
        ImageView statusIcon;
        TextView typeTipView;
        TextView submitterView;
        TextView contentNameView;
        TextView auditorView;
        TextView auditNumberView;
        TextView timeView;
        LinearLayout editWrap;
        ImageView deleteIcon;
    }

    public void setOnItemChildClickListener(OnAuditItemClickListener itemClickListener) {
        // The row handlers read this field when a tap happens, so a new listener also serves rows
        // already on screen.
        this.itemClickListener = itemClickListener;
    }
}
