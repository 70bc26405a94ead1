/*
 * Shows a tree as a flat list. visibleItems holds the rows now shown in depth-first order, with
 * each expanded node's children right after it. Expanding inserts descendants after the node, and
 * collapsing removes the deeper rows that follow it. getCount, getItem and getItemId all read
 * visibleItems, and each change ends with notifyDataSetChanged.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Iterator;
import java.util.Vector;

public abstract class TreeAdapter extends BaseAdapter {
   // data members
   protected Vector visibleItems; // a list of current visible items
   protected Vector allItems;    // items as first built; not changed by expand or collapse
   protected Context context;
   protected int layoutRes;
   private TreeNode root;

   // tag
   public static final String TAG = TreeAdapter.class.getName();

   public TreeAdapter(Context context, int layoutRes, TreeNode root) {
      this.root = root;
      this.context = context;
      this.layoutRes = layoutRes;
      visibleItems = new Vector();
      allItems = new Vector();
      // The build runs in the constructor, so root must already have its children when the adapter
      // is created.
      buildItems();
   }

   public Object getVisibleItem(int position) {
      return allItems.size() - 1 < position ? null : allItems.get(position);
   }

   public int visibleCount() {
      return allItems.size();
   }

   private void buildItems() {
      // The loop runs over a list that grows as it goes. Children are inserted right after their
      // parent and visited next, so expanded grandchildren are picked up too. With root children A
      // and B, and A expanded with children A1 and A2, the result is A, A1, A2, B.
      allItems.addAll(root.getChildren());

      for (int idx = 0; idx < allItems.size(); idx++) {
         TreeNode node = (TreeNode) allItems.get(idx);
         if (node.hasChildren() && node.isExpanded()) {
            allItems.addAll(idx + 1, node.getChildren());
         }
      }

      visibleItems.addAll(root.getChildren());

      for (int idx = 0; idx < visibleItems.size(); idx++) {
         TreeNode node = (TreeNode) visibleItems.get(idx);
         if (node.hasChildren() && node.isExpanded()) {
            visibleItems.addAll(idx + 1, node.getChildren());
         }
      }
   }

   public void toggleExpand(int position) {
      TreeNode node = (TreeNode) visibleItems.get(position);

      // When toggleExpanded returns false, nothing changes and no redraw happens.
      if (node.toggleExpanded()) {
         int depth = node.getDepth();

         if (node.isExpanded()) {
            // insert the children of the node and of its expanded descendants
            do {
               // Walks forward through the rows deeper than the node and inserts the children of
               // each expanded one, so branches inside the subtree that were already open show
               // again. The walk stops at the first row no deeper than the node, or at the end of
               // the list.
               if (node.hasChildren() && node.isExpanded()) {
                  visibleItems.addAll(position + 1, node.getChildren());
               }
               if (++position >= visibleItems.size()) {
                  break;
               }
               node = (TreeNode) visibleItems.get(position);
            } while (node.getDepth() > depth);
         } else {
            int neighbour = position + 1;

            // Removing at the same index moves the next row into it, so the index stays put until
            // a row no deeper than the node is reached.
            for (; neighbour < visibleItems.size() &&
                  ((TreeNode) visibleItems.get(neighbour)).getDepth() > depth; ) {
               visibleItems.remove(neighbour);
            }
         }

         notifyDataSetChanged();
      }
   }

   public void collapse(int position) {
      TreeNode node = (TreeNode) visibleItems.get(position);

      // Because of short-circuit evaluation, toggleExpanded is called only on a node that is
      // expanded.
      if (node.isExpanded() && node.toggleExpanded()) {
         int depth = node.getDepth();
         int neighbour = position + 1;

         while (neighbour < visibleItems.size() &&
               ((TreeNode) visibleItems.get(neighbour)).getDepth() > depth) {
            visibleItems.remove(neighbour);
         }

         notifyDataSetChanged();
      }
   }

   public void expand(int position) {
      TreeNode node = (TreeNode) visibleItems.get(position);

      // Mirrors collapse: toggleExpanded is called only on a node that is not yet expanded.
      if (!node.isExpanded() && node.toggleExpanded()) {
         int depth = node.getDepth();

         if (node.isExpanded()) {
            do {
               if (node.hasChildren() && node.isExpanded()) {
                  visibleItems.addAll(position + 1, node.getChildren());
               }
               if (++position >= visibleItems.size()) {
                  break;
               }
               node = (TreeNode) visibleItems.get(position);
            } while (node.getDepth() > depth);
         }

         notifyDataSetChanged();
      }
   }

   public boolean isExpandable(int position) {
      TreeNode node = (TreeNode) visibleItems.get(position);
      return node.hasChildren();
   }

   public void toggleAll() {
      int count = getCount();
      // Goes from the last row back to the first, so rows added or removed after a position never
      // shift the rows still to be visited. The count is read only once, at the start.
      while (count > 0) {
         toggleExpand(count - 1);
         --count;
      }
   }

   @Override
   public int getCount() {
      return visibleItems.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns null past the end instead of throwing, but a negative position still throws from
      // Vector.get.
      return visibleItems.size() - 1 < position ? null : visibleItems.get(position);
   }

   @Override
   public long getItemId(int position) {
      TreeNode node = (TreeNode) visibleItems.get(position);
      return node.getNodeId();
   }

   public int positionOf(long nodeId) {
      boolean found = false;
      int position = 0;
      for (Iterator i = visibleItems.iterator(); i.hasNext(); ) {
         TreeNode node = (TreeNode) i.next();
         if (node.getNodeId() == nodeId) {
            found = true;
            break;
         }
         ++position;
      }
      // A missing id gives 0, which looks the same as a match on the first row.
      return !found ? 0 : position;
   }
}
