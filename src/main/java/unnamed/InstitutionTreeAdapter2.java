/*
 * Renders one row of an institution tree in a ListView; TreeViewAdapter does the tree handling and
 * calls getConvertView for each visible node. Each row shows the node's name and id. It shows or
 * hides connector lines based on whether the node is a root, has children or has siblings, and
 * draws vertical guide lines from the node's vLineList. Add and delete clicks pass the node's id
 * to the listener from setOnItemOperateListener, which must be set before any such click because
 * the handlers call it without a null check.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.View.TreeView.Node;
import com.obbetia.ad.UI.View.InsTree.TreeViewAdapter;

import java.util.List;

/**
 * 机构树Adapter
 */
public class InstitutionTreeAdapter2 extends TreeViewAdapter {

    private Context context;
    /**
     * The same list handed to the base adapter; getConvertView passes it to hasBrother to find
     * siblings.
     */
    private List<Node> nodes;
    private OnInstitutionOperateListener operateListener;

    public InstitutionTreeAdapter2(ListView tree, Context context, List<Node> nodes) {
        super(tree, context, nodes);
        this.context = context;
        this.nodes = nodes;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        InstitutionViewHolder holder;
        // View-holder pattern: child views are looked up once per inflated row and then reused
        // through the tag when the ListView recycles the row.
        if (convertView == null) {
            holder = new InstitutionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.institution_manage_list_item, null);
            holder.paddingLayout = (LinearLayout) convertView.findViewById(R.id.institution_manage_padding);
            holder.addButton = (ImageButton) convertView.findViewById(R.id.institution_manage_add);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.institution_manage_delete);
            holder.nameText = (TextView) convertView.findViewById(R.id.institution_manage_name);
            holder.idText = (TextView) convertView.findViewById(R.id.institution_manage_id);
            holder.parentLine = convertView.findViewById(R.id.institution_manage_parentLine);
            holder.parentLine2 = convertView.findViewById(R.id.institution_manage_parentLine2);
            holder.childLine = convertView.findViewById(R.id.institution_manage_childLine);
            holder.brotherLine = convertView.findViewById(R.id.institution_manage_brotherLine);
            convertView.setTag(holder);

        } else {
            holder = (InstitutionViewHolder) convertView.getTag();
        }
        holder.nameText.setText(node.getName());
        holder.idText.setText("机构ID:"+node.getId());

        // Only a checked node shows its add and delete buttons; an unchecked node hides both.
        if (node.isChecked()) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);

        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);

        }

        // A root has no parent, so both parent connector lines are hidden.
        if (node.isRoot()) {
            holder.parentLine.setVisibility(View.GONE);
            holder.parentLine2.setVisibility(View.GONE);

        } else {
            holder.parentLine.setVisibility(View.VISIBLE);
            holder.parentLine2.setVisibility(View.VISIBLE);

        }

        // A leaf has no child line and shows the brother line only when hasBrother finds a sibling
        // in nodes. A node with children shows the child line and hides the brother line, though
        // the brother line can be turned back on further down.
        if (node.getChildren().size() == 0) {
            holder.childLine.setVisibility(View.GONE);
            if (node.hasBrother(nodes)) {
                holder.brotherLine.setVisibility(View.VISIBLE);
            } else {
                holder.brotherLine.setVisibility(View.GONE);
            }
        } else {
            holder.childLine.setVisibility(View.VISIBLE);
            holder.brotherLine.setVisibility(View.GONE);
        }

        // The node goes in the tag so the click reads the node bound most recently, not one from
        // an earlier use of a recycled row. The id is cast to Integer, so a non-Integer id throws
        // ClassCastException on click.
        holder.addButton.setTag(node);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Node node = (Node) v.getTag();
                operateListener.onAddClick((Integer) node.getId());
            }
        });

        // Whatever the checked state set above, the delete button ends up hidden and disabled on
        // every row. Its listener below is still bound.
        holder.deleteButton.setVisibility(View.GONE);
        holder.deleteButton.setEnabled(false);
        holder.deleteButton.setTag(node);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Node node = (Node) v.getTag();
                operateListener.onDeleteClick((Integer) node.getId());
            }
        });

        // 设置竖线
        holder.paddingLayout.removeAllViews();
        // The padding width is level × dp_60 − dp_30. For example, at level 2 with dp_60 = 60px
        // and dp_30 = 30px, it is 2×60−30 = 90px. At level 0 no padding view is added.
        List<Boolean> vLineList = node.getVLineList();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        if (node.getLevel() != 0) {
            LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(
                    ((node.getLevel()-1)+1) * context.getResources().getDimensionPixelSize(R.dimen.dp_60) -context.getResources().getDimensionPixelSize(R.dimen.dp_30),
                    context.getResources().getDimensionPixelSize(R.dimen.dp_105));
            holder.paddingLayout.addView(relativeLayout, paddingParams);
        }
        // Each true entry at index i adds a 1dp line at left margin (i+1)×dp_60 − dp_30. With the
        // sizes above, index 0 lands at 30px and index 1 at 90px, the centre of each indent step.
        for (int i = 0; i < vLineList.size(); i++) {
            if (vLineList.get(i)) {
                View verticalLine = new View(context);
                RelativeLayout.LayoutParams vLineParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context,1),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_105));
                verticalLine.setBackgroundColor(context.getResources().getColor(R.color.input_text_gray));
                vLineParams.leftMargin = (i+1) * context.getResources().getDimensionPixelSize(R.dimen.dp_60)
                        - context.getResources().getDimensionPixelSize(R.dimen.dp_30);
                relativeLayout.addView(verticalLine, vLineParams);
            }
        }
        // A true last entry forces the brother line visible, overriding the leaf and child choice
        // made above.
        if (vLineList.size() > 0 && vLineList.get(vLineList.size()-1)) {
            holder.brotherLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setOnItemOperateListener(OnInstitutionOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    class InstitutionViewHolder {
        LinearLayout paddingLayout;
        ImageButton addButton;
        ImageButton deleteButton;
        TextView nameText;
        TextView idText;
        View parentLine;
        View parentLine2;
        View childLine;
        View brotherLine;

    }

    /**
     * Receives the institution id of the clicked row, not its list position.
     */
    public interface OnInstitutionOperateListener {
        void onAddClick(int inId);
        void onDeleteClick(int inId);
    }
}
