/*
 * Generic tree node that holds a payload, an integer id, a parent link and an ordered child list.
 * addChild builds the child, links it back to this node and appends it. It returns the new node,
 * so callers can keep adding below it.
 */
package com.valravan.droiduk.metric.support;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode<T> implements Iterable<TreeNode<T>> {
    public T data;
    public int nodeID;
    public TreeNode<T> parent;
    public ArrayList<TreeNode<T>> children;

    public TreeNode(T data, int nodeId) {
        this.data = data;
        this.children = new ArrayList<TreeNode<T>>();
        this.nodeID=nodeId;
    }

    /**
     * Ids are not checked here, so two children may share one. Children keep the order in which
     * they were added.
     */
    public TreeNode<T> addChild(T child, int nodeID) {
        TreeNode<T> childNode = new TreeNode<T>(child, nodeID);
        childNode.parent = this;
        childNode.nodeID=nodeID;
        this.children.add(childNode);
        return childNode;
    }

    @Override
    public Iterator<TreeNode<T>> iterator() {
        return null;
    }
}
