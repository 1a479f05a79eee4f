/*
 * Renders institution tree nodes as rows with an optional icon, name, ID and a checkbox, building
 * on TreeViewAdapter, which supplies the inflater and the check helpers. While binding, it keeps
 * checkedNodes in step with each node's checked flag, so the list reflects the nodes that have
 * been bound. Checkbox taps call checkAllChild or unCheckAllChild in mode 0 and checkSelf in any
 * other mode, using the position stored in the box's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.View.TreeView.Node;
import com.obbetia.ad.UI.View.TreeView.TreeViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class InstitutionTreeAdapter extends TreeViewAdapter {

    /**
     * Set once at construction; 0 selects subtree checking, and any other value selects checking
     * only the tapped node.
     */
    private int checkMode;

    /**
     * Filled while rows bind, so a checked node that has not been bound yet is not in it;
     * membership tests use Node's equals.
     */
    private List<Node> checkedNodes = new ArrayList<>();

    public InstitutionTreeAdapter(ListView mTree, Context context,
                                 List<Node> datas, int defaultExpandLevel, int checkMode) {
        super(mTree, context, datas, defaultExpandLevel);
        this.checkMode = checkMode;
    }

    @Override
    public View getConvertView(Node node, final int position, View convertView, ViewGroup parent) {
        InstitutionViewHolder holder;
        if (convertView == null) {
            holder = new InstitutionViewHolder();
            convertView = mInflater.inflate(R.layout.institution_list_item, null);

            holder.iconView = (ImageView)convertView.findViewById(R.id.institution_list_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.institution_list_name);
            holder.imageView = (ImageView)convertView.findViewById(R.id.institution_list_img);
            holder.idView = (TextView)convertView.findViewById(R.id.institution_list_id);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.institution_list_check);

            convertView.setTag(holder);
        } else {
            holder = (InstitutionViewHolder)convertView.getTag();
        }

        // An icon of -1 marks a node without one; the view is hidden with GONE so the row closes
        // up, and it is shown again for nodes that have an icon.
        if (node.getIcon() == -1) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(node.getIcon());
        }

        //遍历已被选中的Node，增加不在已选择列表中的元素，删除未被选中的元素
        if (checkedNodes.contains(node)) {
            if (!node.isChecked()) {
                checkedNodes.remove(node);
            }
        } else {
            if (node.isChecked()) {
                checkedNodes.add(node);
            }
        }

        holder.checkBox.setChecked(node.isChecked());
        holder.nameView.setText(node.getName());
        // For example, a node id of 12 shows "ID:12".
        holder.idView.setText(String.format("ID:%d", node.getId()));
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                CheckBox checkBox = (CheckBox)v;

                // mode 0 checks or unchecks the whole subtree, other modes only check the node itself
                if (checkMode == 0) {
                    if (checkBox.isChecked()) {
                        checkAllChild(position);
                    } else {
                        unCheckAllChild(position);
                    }
                } else {
                    // Unticking in this mode calls nothing, so the node's own flag is not cleared
                    // here.
                    if (checkBox.isChecked()) {
                        checkSelf(position);
                    }
                }
            }
        });
        return convertView;
    }

    public List<Node> getCheckedNodes() {
        // Returns the live list, not a copy, so callers see later binds and any edits they make
        // change the adapter's state.
        return checkedNodes;
    }

    class InstitutionViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView imageView;
        TextView idView;
        CheckBox checkBox;
    }
}
