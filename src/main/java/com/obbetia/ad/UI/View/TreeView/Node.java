package com.obbetia.ad.UI.View.TreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of an institution or folder tree, as the tree lists read it from the server (id, pid,
 * name) and link it (TreeHelper sets parent and children). T and B are the type parameters the
 * tree helpers name; ids are Integers, since the lists format, cast and widen them as such.
 */
public class Node<T, B> implements Serializable {

    private Integer id;
    private Integer pid = 0;
    private String name;
    private int icon = -1;
    private boolean checked;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An icon resource, or -1 for none.
     */
    public int getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Roots are level 0, their children 1, and so on.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Whether a node with the same pid follows this one in nodes.
     */
    public boolean hasBrother(List<Node> nodes) {
        int index = nodes.indexOf(this);
        if (index < 0) {
            return false;
        }
        for (int i = index + 1; i < nodes.size(); i++) {
            if (pid != null && pid.equals(nodes.get(i).getPid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One entry per level from 1 to this node's level: entry i tells whether the node's ancestor
     * (or the node itself, for the last entry) at level i + 1 has a later sibling, so that the
     * vertical line of that level goes on past this row.
     */
    public List<Boolean> getVLineList() {
        List<Boolean> lines = new ArrayList<>();
        Node node = this;
        while (node.getParent() != null) {
            List<Node> siblings = node.getParent().getChildren();
            lines.add(0, siblings.indexOf(node) < siblings.size() - 1);
            node = node.getParent();
        }
        return lines;
    }
}
