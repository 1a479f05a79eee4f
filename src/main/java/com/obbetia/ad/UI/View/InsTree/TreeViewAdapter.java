/*
 * Abstract ListView adapter that shows a tree as a flat list and leaves each row's view to
 * subclasses through getConvertView. It keeps mAllNodes, the pre-order list built by TreeHelper,
 * and every list position (count, item, view, click) indexes into it. Adding or replacing data
 * clears every node's children and re-sorts the whole list so parent links are rebuilt. setChecked
 * cascades a check state down to all descendants and up through ancestors, then refreshes the
 * list.
 */
package com.obbetia.ad.UI.View.InsTree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obbetia.ad.UI.View.TreeView.Node;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeViewAdapter extends BaseAdapter {

    protected Context mContext;
    private ListView mTree;
    /**
     * Source list from the constructor or setData; initData builds mAllNodes from it.
     */
    private List<Node> mDatas = new ArrayList<>();
    /**
     * Flattened display order; replaced by a new list on every re-sort.
     */
    private List<Node> mAllNodes = new ArrayList<>();
    protected LayoutInflater mInflater;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeViewAdapter(ListView mTree, Context context,
                           List<Node> mDatas) {
        this.mTree = mTree;
        this.mDatas = mDatas;
        this.mContext = context;
        // Runs last because it needs mTree and mContext.
        this.initData();
    }

    /**
     * 设置节点点击监听
     *
     */
    public void setOnTreeNodeClickListener(
            OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //清空临时节点信息
        for (Node node : this.mDatas) {
            // convertData2Node only appends children, so without clearing, a second build would
            // list each child twice.
            node.getChildren().clear();
        }
        //所有子节点
        mAllNodes = TreeHelper.getSortedNodes(mDatas);
        mInflater = LayoutInflater.from(this.mContext);
        // Replaces any item click listener already set on this ListView; mAllNodes is read at
        // click time, so it follows later re-sorts.
        this.mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mAllNodes.get(i), i);
                }
            }
        });
    }

    /**
     * 添加数据，且删除之前的数据
     * @param nodes
     */
    public void addDataAll(List<Node> nodes) {
        this.mAllNodes.clear();
        // Position -1 means append at the end.
        this.addData(-1, nodes);
    }

    private void addData(int pos, List<Node> nodes) {
        this.notifyData(pos, nodes);
    }

    /**
     * 添加数据
     *
     */
    public void addData(List<Node> nodes) {
        this.notifyData(-1, nodes);
    }

    /**
     * 添加数据
     */
    public void addData(Node node) {
        List<Node> nodes = new ArrayList<>();
        nodes.add(node);
        this.notifyData(-1, nodes);
    }

    /**
     * Inserts the new nodes and rebuilds all links; for example mAllNodes [A id 1] plus [B pid 1]
     * re-sorts to [A, B] with B under A.
     */
    private void notifyData(int position, List<Node> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).getChildren().clear();
        }
        for (int i = 0; i < mAllNodes.size(); i++) {
            mAllNodes.get(i).getChildren().clear();
        }
        if (position != -1) {
            // position must lie in 0..size, as List.addAll requires.
            mAllNodes.addAll(position, nodes);
        } else {
            mAllNodes.addAll(nodes);
        }
        // A new list replaces mAllNodes, so a list obtained earlier from getAllNodes no longer
        // tracks the adapter.
        mAllNodes = TreeHelper.getSortedNodes(mAllNodes);
        this.notifyDataSetChanged();
    }

    /**
     * 返回所有的Node
     */
    public List<Node> getAllNodes() {
        if (this.mAllNodes == null)
            this.mAllNodes = new ArrayList<>();
        return this.mAllNodes;
    }

    @Override
    public int getCount() {
        return this.mAllNodes.size();
    }

    @Override
    public Object getItem(int i) {
        return mAllNodes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // IDs are positions, so they change whenever nodes are inserted or re-sorted.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Node node = mAllNodes.get(i);
        return this.getConvertView(node, i, view, viewGroup);
    }

    /**
     * 获取ConvertView，每一个Item的布局
     *
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    /**
     * 单击选框，子节点全选或全不选，对应的父节点也是或不是
     * @param node 将要改变选择项目
     * @param isChecked 改变选择状态
     */
    protected void setChecked(Node node, boolean isChecked){
        //设置节点状态
        node.setChecked(isChecked);
        //子节点
        setChildChecked(node, isChecked);
        // 父节点
        if(node.getParent()!=null){
            // The node's own state was set first, so the parent check below sees it.
            setNodeParentChecked(node.getParent(),isChecked);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 改变子节点状态
     */
    public <T, B> void setChildChecked(Node<T, B> node, boolean isChecked){
        //判断节点除叶子节点以外的所有子节点
        if(!node.isLeaf()){
            // Inner nodes and leaves both take the state; the recursion reaches every descendant.
            node.setChecked(isChecked);
            for (Node n : node.getChildren()){
                //遍历递归
                setChildChecked(n, isChecked);
            }
        }else {
            //子节点选中
            node.setChecked(isChecked);
        }
    }

    /**
     * 改变父节点状态
     */
    private void setNodeParentChecked(Node node, boolean isChecked) {
        //选中与否
        if(isChecked){
            // Checking marks every ancestor up to the root.
            node.setChecked(isChecked);
            if(node.getParent()!=null){
                setNodeParentChecked(node.getParent(), isChecked);
            }
        }else{
            // Unchecking clears an ancestor only if none of its children is still checked: with
            // children X and Y both checked, unchecking X leaves the parent checked; unchecking Y
            // then clears it.
            boolean brotherIsChecked = false;
            List<Node> children = node.getChildren();
            for(Node n : children) {
                if(n.isChecked()){
                    brotherIsChecked = true;
                    break;
                }
            }
            if (!brotherIsChecked) {
                node.setChecked(isChecked);
            }
            // The walk continues upward either way; an ancestor whose child stayed checked is left
            // checked in turn.
            if(node.getParent()!=null){
                setNodeParentChecked(node.getParent(), isChecked);
            }
        }
    }

    /**
     * Receives the node at the clicked position together with that position.
     */
    public interface OnTreeNodeClickListener {

        /**
         * 点击事件
         */
        void onClick(Node node, int position);
    }

    /**
     * 动态设置树形菜单的数据
     *
     * @param datas 数据结果
     */
    public void setData(List<Node> datas) {
        // Rebuilds mAllNodes from datas alone, so nodes added through addData are dropped, and the
        // click listener is registered again.
        this.mDatas = datas;
        this.initData();
        this.notifyDataSetChanged();
    }
}
