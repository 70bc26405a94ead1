/*
 * Contact-picker tree entry that adds public contact and folder fields to TreeItem. It passes id,
 * parent id and label straight to the TreeItem constructor and keeps its ContactPickerTreeUI.
 */
package com.rentebex.motorola.mail.ui.treeview;

public class ContactTreeNode extends TreeItem
{
    public int contactId;
    public String displayName;
    public int sortKey;
    public int contactType;
    public String folderId;
    public int folderType;
    public int flags;
    final ContactPickerTreeUI ui;

    public ContactTreeNode(ContactPickerTreeUI tui, long id, long parentId, String label)
    {
        super(id, parentId, label);
        this.ui = tui;
    }
}
