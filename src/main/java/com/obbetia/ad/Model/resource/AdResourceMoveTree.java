package com.obbetia.ad.Model.resource;

import com.obbetia.ad.UI.View.TreeView.Node;

import java.util.List;

/**
 * The folder tree of one owner that materials can move to; owner 0 is the user, else the institution.
 */
public class AdResourceMoveTree {

    private int owner;
    private List<Node> nodeList;

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }
}
