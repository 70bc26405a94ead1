/*
 * Builds and refreshes folder-tree rows for a FolderListView, reading that view's layout ids,
 * flags, icon list and padding unit on every bind. getView inflates a row once, caches its child
 * views in a ViewHolder and then calls bindItem. bindItem sets the label, the expand/collapse
 * arrow, the indentation and the folder icon. It then attaches fresh click listeners for the row
 * and its arrow and lets the view's selectListener adjust the row last. The synced and starred
 * accessors read and write flags on the TreeItem at an adapter position.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

class FolderListAdapter extends TreeAdapter
{
    final FolderListView listView;

    public FolderListAdapter(FolderListView flv, Context context, int listItemRes, TreeNode root)
    {
        super(context, listItemRes, root);
        this.listView = flv;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflation and child lookups happen only when no recycled view is offered; recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            if (this.listView.itemLayout == -1) {
                // With no item layout configured (-1), no row can be built, so null is returned.
                return null;
            }
            convertView = LayoutInflater.from(this.context).inflate(this.listView.itemLayout, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = ((ImageView)convertView.findViewById(R.id.ic_expand));
            holder.label = ((TextView)convertView.findViewById(R.id.folder_name));
            holder.toggle = ((ImageView)convertView.findViewById(R.id.ic_folder));
            // With choiceMode 0 the row is made non-focusable.
            if (this.listView.choiceMode == 0) {
                convertView.setFocusable(false);
            }
            // The extra panel is inflated for every new row, but it is shown only while the list
            // view has panel views.
            holder.row = this.listView.inflatePanel(convertView, this.context, this.listView.resourcePackage, this.listView.subItemLayout);

            if (this.listView.panelViews.size() != 0)
                holder.row.setVisibility(View.VISIBLE);
            else {
                holder.row.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        }
        // iconWidth is applied as the row's minimum height, and only when it is non-zero.
        if (this.listView.iconWidth != 0) {
            convertView.setMinimumHeight(this.listView.iconWidth);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        // Binding runs on every call, because a recycled view still shows the state of the row it
        // held before.
        bindItem(convertView, position, holder, (TreeItem)getItem(position));

        // New listeners are created on each bind because each one captures the current position; a
        // recycled view must not keep the old row's index.
        convertView.setOnClickListener(new FavoriteClickListener(this, position));

        holder.icon.setOnClickListener(new ToggleClickListener(this, position));

        // The selectListener runs after bindItem, so anything it changes overrides the default
        // binding.
        this.listView.selectListener.bindView(position, convertView, parent);
        return convertView;
    }

    protected void bindItem(View convertView, int position, ViewHolder holder, TreeItem node)
    {
        holder.label.setText(node.toString());

        // In tree mode the arrow reflects expansion and the row is indented by depth; when unread
        // mode is on, the arrow is hidden and a flat 10px indent is used.
        if (!this.listView.showUnread) {
            if (!node.hasChildren()) {
                // A leaf with icons shown and a non-zero parent drops the arrow entirely (GONE).
                // Other leaves keep an INVISIBLE arrow, which holds its space so their labels line
                // up with rows that have an arrow.
                if ((this.listView.showIcons) && (node.getParentId() != 0L))
                    holder.icon.setVisibility(View.GONE);
                else
                    holder.icon.setVisibility(View.INVISIBLE);
            }
            else if (node.isExpanded()) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_folder_collapse);
            }
            else
            {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_folder_expand);
            }

            // Indent is (depth - 1) times pageSize; for example, depth 3 with pageSize 20 gives
            // 40px on the left. Top padding is kept, while right and bottom are reset to 0.
            convertView.setPadding((node.getDepth() - 1) * this.listView.pageSize, convertView.getPaddingTop(), 0, 0);
        }
        else {
            holder.icon.setVisibility(View.GONE);
            convertView.setPadding(10, convertView.getPaddingTop(), 0, 0);
        }

        if (!this.listView.multiSelect)
        {
            // In multi-select mode, or for child rows when showIcons is on, the folder icon is
            // hidden.
            if ((this.listView.showIcons) && (node.getParentId() != 0L))
                holder.toggle.setVisibility(View.GONE);
            else {
                holder.toggle.setVisibility(View.VISIBLE);
                if ((this.listView.icons != null) && (!this.listView.icons.isEmpty())) {
                    TreeItem item = (TreeItem)getItem(position);
                    // Icons are looked up by the item's index field, not by list position.
                    // mutate() gives this drawable its own state, so setting alpha to fully opaque
                    // does not change other drawables that share it.
                    Drawable dw = (Drawable)this.listView.icons.get(item.index);
                    dw.mutate().setAlpha(255);
                    holder.toggle.setImageDrawable(dw);
                }
            }
        }
        else
            holder.toggle.setVisibility(View.GONE);
    }

    /**
     * Only the item's synced flag is written; bindItem does not read it.
     */
    public void setSynced(int index, boolean syncedstate)
    {
        TreeItem item = (TreeItem)getItem(index);
        item.synced = syncedstate;
    }

    public boolean isSynced(int index) {
        TreeItem item = (TreeItem)getItem(index);
        return item.synced;
    }

    /**
     * Writes the item's starred flag, despite the parameter name.
     */
    public void setStarred(int index, boolean syncedstate)
    {
        TreeItem item = (TreeItem)getItem(index);
        item.starred = syncedstate;
    }

    public boolean isStarred(int index) {
        TreeItem item = (TreeItem)getItem(index);
        return item.starred;
    }
}
