/*
 * Lists terminal log entries, showing only each entry's template name in a single text view and
 * reusing a TerminalLogHolder when a row is recycled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.ad.Model.AdTerminalLog;
import com.obbetia.ad.R;

import java.util.List;

public class TerminalLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AdTerminalLog> logs;

    /**
     * Holds the one text view found for each inflated row.
     */
    public class TerminalLogHolder{
        TextView name;
    }

    public TerminalLogAdapter(Context context, List<AdTerminalLog> logs) {
        this.context = context;
        this.logs = logs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return logs!=null?logs.size():0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TerminalLogHolder holder;
        if(view==null){
            holder = new TerminalLogHolder();
            view = inflater.inflate(R.layout.terminal_log_list_items,null);
            holder.name = (TextView)view.findViewById(R.id.terminal_log_list_name);

            view.setTag(holder);
        }else {
            holder = (TerminalLogHolder)view.getTag();
        }
        AdTerminalLog item = logs.get(i);
        // Only the template name is shown; no other field of the log entry is bound here.
        holder.name.setText(item.getTemplateName());
        return view;
    }
}
