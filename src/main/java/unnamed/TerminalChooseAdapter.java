/*
 * Lists AdTerminal entries as checkable rows with name, id and binding time. The checkbox reads
 * each terminal's isChecked flag on bind and writes it back on tap, so the model list holds the
 * selection. After updating the model, the tap is reported to the TerminalChooseListener, which
 * has to be set through setOnTerminalChooseListener first.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbetia.ad.Model.Terminal.AdTerminal;
import com.obbetia.ad.R;

import java.util.List;

public class TerminalChooseAdapter extends BaseAdapter{
    private static final String TAG="np";
    private Context context;
    private List<AdTerminal> terminals;
    private LayoutInflater inflater;
    private TerminalChooseListener terminalChooseListener;

    class TerminalChooseHolder{
        CheckBox check;
        TextView name;
        TextView terminalId;
        TextView time;
    }

    public TerminalChooseAdapter(Context context, List<AdTerminal> terminals) {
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
        TerminalChooseHolder holder;
        if(view==null){
            holder = new TerminalChooseHolder();
            view = inflater.inflate(R.layout.terminal_choose_list_item,null);
            holder.check = (CheckBox)view.findViewById(R.id.ter_choose_list_check);
            holder.name = (TextView)view.findViewById(R.id.ter_choose_list_name);
            holder.terminalId = (TextView)view.findViewById(R.id.ter_choose_list_id);
            holder.time = (TextView)view.findViewById(R.id.ter_choose_list_time);
            view.setTag(holder);
        }else {
            holder = (TerminalChooseHolder)view.getTag();
        }
        AdTerminal item = terminals.get(i);
        // The checked state comes from the model on every bind, so a recycled row never keeps the
        // previous row's tick.
        holder.check.setChecked(item.isChecked());
        holder.name.setText(item.getName());
        holder.terminalId.setText(item.getId());
        holder.time.setText(item.getBindingTime());
        // The tag carries the position so the click handler resolves the row that was bound most
        // recently.
        holder.check.setTag(i);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox check = (CheckBox)view;
                int position = (int)check.getTag();
                // The model is updated before the listener is told, so the listener already sees
                // the new value if it reads the list.
                terminals.get(position).setChecked(check.isChecked());
                terminalChooseListener.onCheckedChanged(position,check.isChecked());
            }
        });
        return view;
    }

    /**
     * Receives the row position and the checkbox's state after the tap.
     */
    public interface TerminalChooseListener{
        void onCheckedChanged(int position, boolean checked);
    }

    public void setOnTerminalChooseListener(TerminalChooseListener listener){
        this.terminalChooseListener = listener;
    }
}
