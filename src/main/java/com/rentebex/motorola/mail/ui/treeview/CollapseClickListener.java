/*
 * Click listener fixed to one row position. It forwards the click to the SyncFolderBinder's
 * treeView by calling toggleStarMark with that stored position.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;

class CollapseClickListener
    implements android.view.View.OnClickListener
{
    final SyncFolderBinder binder;
    final int position;

    CollapseClickListener(SyncFolderBinder binder, int position)
    {
        this.binder = binder;
        this.position = position;
    }

    public void onClick(View view)
    {
        binder.treeView.toggleStarMark(position);
    }
}
