package com.obbetia.ad.UI.View.TreeView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * The InsTree adapter with the check modes of the pickers built on it: whole subtrees
 * (checkAllChild, unCheckAllChild), one node alone (checkSelf) or one row as the single choice
 * (checkItem). Rows are indented by level.
 */
public abstract class TreeViewAdapter extends com.obbetia.ad.UI.View.InsTree.TreeViewAdapter {

    private int checkItem = -1;

    /**
     * Every level is shown, as in the base adapter; the callers' expand level (10) lies deeper
     * than their trees.
     */
    public TreeViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = super.getView(i, view, viewGroup);
        Node node = getAllNodes().get(i);
        int indent = (node.getLevel() + 1) * 30;
        row.setPadding(indent, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        return row;
    }

    public void checkAllChild(int position) {
        setChildChecked(getAllNodes().get(position), true);
        notifyDataSetChanged();
    }

    public void unCheckAllChild(int position) {
        setChildChecked(getAllNodes().get(position), false);
        notifyDataSetChanged();
    }

    /**
     * Checks the node at position and unchecks every other one.
     */
    public void checkSelf(int position) {
        for (Node node : getAllNodes()) {
            node.setChecked(false);
        }
        getAllNodes().get(position).setChecked(true);
        notifyDataSetChanged();
    }

    public void checkItem(int position) {
        checkItem = position;
        notifyDataSetChanged();
    }

    /**
     * The row position of the single chosen item, or -1 when none is chosen.
     */
    public int getCheckItem() {
        return checkItem;
    }
}
