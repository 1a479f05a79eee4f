/*
 * Renders tree nodes for a resource-move list on top of TreeViewAdapter, which supplies the
 * inflater and the checked-item state. getConvertView shows each node's icon and name. It ticks
 * the checkbox only on the row whose position matches getCheckItem(). A tap on a checkbox hands
 * that row's position back to checkItem.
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

import java.util.List;

public class ResourceMoveAdapter extends TreeViewAdapter {
    /**
     * Passes every argument through to TreeViewAdapter, which consumes defaultExpandLevel.
     */
    public ResourceMoveAdapter(ListView tree, Context context, List<Node> nodes, int defaultExpandLevel)
    {
        super(tree, context, nodes, defaultExpandLevel);
    }

    class ResourceMoveHolder{
        ImageView icon;
        TextView name;
        CheckBox check;
    }
    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ResourceMoveHolder resourceMoveHolder;
        if (convertView == null) {
            resourceMoveHolder = new ResourceMoveHolder();
            convertView = mInflater.inflate(R.layout.resource_move_list_item, null);
            resourceMoveHolder.icon = (ImageView) convertView.findViewById(R.id.resource_move_icon);
            resourceMoveHolder.name = (TextView) convertView.findViewById(R.id.resource_move_name);
            resourceMoveHolder.check = (CheckBox) convertView.findViewById(R.id.resource_move_check);
            convertView.setTag(resourceMoveHolder);
        }else {
            resourceMoveHolder =(ResourceMoveHolder) convertView.getTag();
        }
        // An icon value of -1 means the node has no icon, so the view is hidden instead of keeping
        // a recycled row's image.
        if (node.getIcon() == -1) {
            resourceMoveHolder.icon.setVisibility(View.GONE);
        } else {
            resourceMoveHolder.icon.setVisibility(View.VISIBLE);
            resourceMoveHolder.icon.setImageResource(node.getIcon());
        }

        resourceMoveHolder.name.setText(node.getName());

        // A value of -1 from getCheckItem() means nothing is selected. Otherwise only the matching
        // position is ticked, and every other row is explicitly unticked because views are
        // recycled.
        if(getCheckItem()!=-1&&getCheckItem()==position){
            resourceMoveHolder.check.setChecked(true);
        }else {
            resourceMoveHolder.check.setChecked(false);
        }
        // The position is stored on the checkbox so the click handler reads the row it is
        // currently bound to, not a stale one.
        resourceMoveHolder.check.setTag(position);
        resourceMoveHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                checkItem(position);
            }
        });
        return convertView;
    }
}
