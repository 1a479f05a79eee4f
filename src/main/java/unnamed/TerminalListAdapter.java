/*
 * Shows AdPlanTer terminals, one display-only row each, with the terminal name, institution name
 * and storage space text. Views are recycled: the three TextViews are looked up once per new row,
 * kept in a holder in the row's tag and refilled on every bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.ad.Model.Terminal.AdPlanTer;
import com.obbetia.ad.R;

import java.util.List;

public class TerminalListAdapter extends BaseAdapter {

    private Context context;
    private List<AdPlanTer> terminals;

    public TerminalListAdapter(Context context, List<AdPlanTer> terminals) {
        this.context = context;
        this.terminals = terminals;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return terminals == null ? 0 : terminals.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TerminalViewHolder holder;
        if (convertView == null) {
            holder = new TerminalViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.content_detail_terminal_list_item, null);

            holder.nameView = (TextView)convertView.findViewById(R.id.ter_choose_list_name);
            holder.institutionView = (TextView)convertView.findViewById(R.id.ter_choose_list_ins);
            holder.storageView = (TextView)convertView.findViewById(R.id.ter_choose_list_storage);

            convertView.setTag(holder);
        } else {
            holder = (TerminalViewHolder)convertView.getTag();
        }

        // Each bind refills all three fields, so no text from a row's earlier use remains.
        AdPlanTer ter = terminals.get(position);
        holder.nameView.setText(ter.getTerminalName());
        holder.institutionView.setText(ter.getInstitutionName());
        holder.storageView.setText(ter.getTerminalSpace());

        return convertView;
    }

    class TerminalViewHolder {
        TextView nameView;
        TextView institutionView;
        TextView storageView;
    }
}
