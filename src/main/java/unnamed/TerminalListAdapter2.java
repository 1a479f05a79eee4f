/*
 * Lists AdTer terminals as rows with name, an "ID:"-prefixed id, active time and an info button.
 * The showCheck flag decides whether each row's checkbox is visible, and it starts false. Taps on
 * the info button report the row position to the TerminalOperateListener registered through
 * setOnItemOperateClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.ad.Model.Terminal.AdTer;
import com.obbetia.ad.R;

import java.util.List;

public class TerminalListAdapter2 extends BaseAdapter {
    private Context context;
    private List<AdTer> terminals;
    private LayoutInflater inflater;
    private TerminalOperateListener operateListener;
    /**
     * The flag is read during each bind, so a change only appears on rows bound after it.
     */
    private boolean showCheck=false;

    class TerminalHolder{
        CheckBox check;
        ImageView icon;
        TextView name;
        TextView terminalId;
        TextView time;
        ImageButton infoButton;
    }

    public TerminalListAdapter2(Context context, List<AdTer> terminals) {
        this.context = context;
        this.terminals = terminals;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return terminals!=null?terminals.size():0;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        TerminalHolder holder;
        if(view==null){
            view = inflater.inflate(R.layout.terminal_list_item,null);
            holder = new TerminalHolder();
            holder.check = (CheckBox)view.findViewById(R.id.terminal_list_check);
            holder.icon = (ImageView)view.findViewById(R.id.terminal_list_icon);
            holder.name = (TextView)view.findViewById(R.id.terminal_list_name);
            holder.terminalId = (TextView)view.findViewById(R.id.terminal_list_id);
            holder.time = (TextView)view.findViewById(R.id.terminal_list_time);
            holder.infoButton = (ImageButton)view.findViewById(R.id.terminal_list_info);
            view.setTag(holder);
        }else {
            holder = (TerminalHolder)view.getTag();
        }
        AdTer item = terminals.get(i);
        // Visibility is set on both branches because a recycled row may carry the other state.
        if(showCheck) {
            holder.check.setVisibility(View.VISIBLE);
        }else {
            holder.check.setVisibility(View.GONE);
        }
        holder.name.setText(item.getName());
        // For example, an id of 42 is shown as "ID:42".
        holder.terminalId.setText("ID:"+item.getId());
        holder.time.setText(item.getActiveTime());
        // The listener captures the final parameter i, so a fresh listener is attached on every
        // bind to keep the position current for recycled rows.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onInfoClick(i);
            }
        });
        return view;
    }

    public void setOnItemOperateClickListener(TerminalOperateListener listener){
        this.operateListener = listener;
    }

    /**
     * Called with the position of the row whose info button was tapped.
     */
    public interface TerminalOperateListener{
        void onInfoClick(int position);
    }
}
