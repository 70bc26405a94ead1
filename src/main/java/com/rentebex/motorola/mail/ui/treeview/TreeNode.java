/*
 * Represents one node of a tree view, holding its own id, its parent's id, a label and an optional
 * list of child nodes. Adding a child flags this node as having children and places the child one
 * level deeper. Nodes start expanded, and toggling works only while a node has children.
 */
package com.rentebex.motorola.mail.ui.treeview;

import java.util.Collection;
import java.util.LinkedList;

public class TreeNode
{
    long nodeId;
    long parentId;
    String label;
    private boolean hasChildren;
    private boolean expanded;
    private boolean isChild;
    int depth;
    /**
     * Created on the first addChild and reset to null by clearChildren.
     */
    private LinkedList children;
    private Object tag;

    public TreeNode()
    {
        this(0, null);
    }

    public TreeNode(long nodeId, String label)
    {
        this(nodeId, 0, label, false);
    }

    public TreeNode(long nodeId, long parentId, String label) {
        this(nodeId, parentId, label, false);
    }

    /**
     * parentIsCategory is not stored.
     */
    public TreeNode(long nodeId, long parentId, String label, boolean parentIsCategory) {
        this.nodeId = nodeId;
        this.label = label;
        this.hasChildren = false;
        this.expanded = true;
        this.isChild = false;
        this.depth = 0;
        this.children = null;

        this.parentId = parentId;
    }

    public void addChild(TreeNode node)
    {
        if (this.children == null) {
            this.children = new LinkedList();
        }

        this.children.add(node);
        this.hasChildren = true;
        node.isChild = true;
        // Depth is copied once, when the child is added: a child of a depth-1 node gets depth 2.
        node.depth = (this.depth + 1);
    }

    public void clearChildren() {
        if (this.children != null) {
            this.children.clear();
            this.children = null;
        }
        this.hasChildren = false;
    }

    public String toString() {
        return this.label == null ? "" : this.label;
    }

    public long getNodeId() {
        return this.nodeId;
    }

    public long getParentId() {
        return this.parentId;
    }

    public boolean hasChildren() {
        return this.hasChildren;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean flag) {
        this.expanded = flag;
    }

    /**
     * Returns whether the state flipped; a leaf keeps its state and returns false.
     */
    public boolean toggleExpanded() {
        if (this.hasChildren) {
            this.expanded = (!this.expanded);
            return true;
        }

        return false;
    }

    public int getDepth() {
        return this.depth;
    }

    public Collection getChildren() {
        // Gives a new empty list when there are no children, so callers need no null check.
        return this.children != null ? this.children : new LinkedList();
    }

    public void setTag(Object object) {
        this.tag = object;
    }
}
