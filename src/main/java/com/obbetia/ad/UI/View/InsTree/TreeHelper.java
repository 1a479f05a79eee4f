/*
 * Turns a flat list of nodes into a depth-first display order. convertData2Node links, in place,
 * every pair whose id and pid match by adding a child and setting its parent. getRootNodes keeps
 * the nodes that report isRoot. addNode then appends each root and, recursively, its children.
 * Children lists are only appended to, so each node's children must be cleared before every build.
 */
package com.obbetia.ad.UI.View.InsTree;

import com.obbetia.ad.UI.View.TreeView.Node;

import java.util.ArrayList;
import java.util.List;

public class TreeHelper {
    /**
     * 对anode节点进行排序
     *
     */
    public static List<Node> getSortedNodes(List<Node> anode) {
        List<Node> result = new ArrayList<>();
        // Mutates and returns the same list; a pid that matches no id leaves that node unlinked.
        List<Node> nodes = convertData2Node(anode);
        List<Node> rootNodes = getRootNodes(nodes);
        for (Node node : rootNodes) {
            // Pre-order, for example root A with children B and C, where B has child D, gives A,
            // B, D, C.
            addNode(result, node, 1);
        }
        return result;
    }

    /**
     * 把一个节点上的所有的内容都挂上去
     */
    private static <T, B> void addNode(List<Node> result, Node<T, B> node, int i) {
        result.add(node);
        if (node.isLeaf())
            return;
        for (int j = 0; j < node.getChildren().size(); j++) {
            addNode(result, (Node) node.getChildren().get(j), i + 1);
        }
    }

    /**
     * 从节点信息中获取顶级节点
     *
     */
    private static List<Node> getRootNodes(List<Node> nodes) {
        List<Node> root = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot())
                root.add(node);
        }
        return root;
    }

    private static List<Node> convertData2Node(List<Node> list){
        Node n,m;
        for(int i=0; i<list.size(); i++){
            n = list.get(i);
            // Each unordered pair is tested once, and the two branches cover both directions, so a
            // child may appear before or after its parent in the input.
            for(int j=i+1; j<list.size(); j++){
                m = list.get(j);
                if(m.getPid().equals(n.getId())){
                    n.getChildren().add(m);
                    m.setParent(n);
                }else if(m.getId().equals(n.getPid())){
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        return list;
    }
}
