package com.rentebex.motorola.mail.widget.list;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.widget.RentebexAppWidgetProvider;

/**
 * Template for the three-row widget. Subclasses supply the query, one row's binding and the button
 * layout; populate fixes the order.
 */
public abstract class ListWidgetBuilder {

    /** The context. */
    private Context context;
    /** The resolver. */
    private ContentResolver resolver;
    /** The resources. */
    private Resources resources;

    /**
     * Instantiates a new list widget builder.
     * 
     * @param context
     *            the context
     */
    public ListWidgetBuilder(Context context) {
        this.resources = context.getResources();
        this.resolver = context.getContentResolver();
        this.context = context;
    }

    /**
     * Gets the context.
     * 
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Populate.
     * 
     * @param views
     *            the views
     */
    public void populate(RemoteViews views) {
        // Rows are blanked first, so a query with fewer than three rows leaves the rest empty.
        // prepare runs before the query because subclasses may set the selection there, and the
        // footer comes last.
        clearRows(views);
        prepare(views);
        bindQuery(views);
        bindFooter(views);
    }

    /**
     * Bind query.
     * 
     * @param views
     *            the views
     */
    private void bindQuery(RemoteViews views) {
        // A null cursor leaves the cleared rows as they are. A returned cursor is always closed,
        // even if binding throws.
        final Cursor cursor = query2(resolver);
        if (cursor != null) {
            try {
                bindRows(views, cursor);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Bind rows.
     * 
     * @param views
     *            the views
     * @param cursor
     *            the cursor
     */
    protected void bindRows(RemoteViews views, Cursor cursor) {
        // Row indexes are 1-based to match the layout ids sender1..sender3. Binding stops once
        // isFull returns true, so at most three rows are bound.
        int index = 1;
        if (cursor.moveToFirst()) {
            while (true) {
                bindRow(cursor, views, index);
                if (isFull(index)) {
                    break;
                }
                index++;
                if (!cursor.moveToNext())
                    break;
            }
        }
    }

    /**
     * Clear rows.
     * 
     * @param views
     *            the views
     */
    private void clearRows(RemoteViews views) {
        final int titleColor = resources.getColor(R.color.widget_title);
        final int subTitleColor = resources.getColor(R.color.widget_sub_title);
        // Ids are resolved by name, so the layout must define sender1..3, subject1..3 and
        // unread1..3 in this package.
        for (int i = 1; i <= 3; i++) {
            final int senderId = resources.getIdentifier("sender" + i, "id", "com.rentebex.motorola.mail");
            final int subjectId = resources.getIdentifier("subject" + i, "id", "com.rentebex.motorola.mail");
            final int unreadId = resources.getIdentifier("unread" + i, "id", "com.rentebex.motorola.mail");
            views.setTextViewText(senderId, "");
            views.setTextViewText(subjectId, "");
            views.setTextColor(senderId, titleColor);
            views.setTextColor(subjectId, subTitleColor);
            views.setViewVisibility(unreadId, View.INVISIBLE);
        }
        // Hidden here; only a builder that binds a footer shows it again.
        views.setViewVisibility(R.id.unread_container, View.INVISIBLE);
    }

    /**
     * Bind row.
     * 
     * @param cursor
     *            the cursor
     * @param views
     *            the views
     * @param index
     *            the index
     */
    protected abstract void bindRow(Cursor cursor, RemoteViews views, int index);

    /**
     * Checks if is full.
     * 
     * @param count
     *            the count
     * @return true, if is full
     */
    protected boolean isFull(int count) {
        // Three rows, matching the ids cleared in clearRows.
        return (count >= 3);
    }

    /**
     * Queries the rows shown in the widget.
     * 
     * @param resolver
     *            the resolver
     * @return the cursor
     */
    protected abstract Cursor query2(ContentResolver resolver);

    /**
     * Creates the launch intent.
     * 
     * @param context
     *            the context
     * @param clazz
     *            the clazz
     * @param action
     *            the action
     * @param category
     *            the category
     * @param parentId
     *            the parent id
     * @return the pending intent
     */
    private PendingIntent createLaunchIntent(Context context, Class<?> clazz, String action, String category, long parentId) {
        final Intent intent = new Intent(context, clazz);

        // A null action and a null category fall back to a plain launcher start.
        if (action == null) {
            intent.setAction(Intent.ACTION_MAIN);
        } else {
            intent.setAction(action);
        }

        if (category == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent.addCategory(category);
        }

        // 0 means no folder, and the extra is omitted.
        if (parentId != 0L) {
            intent.putExtra("FolderRowId", parentId);
        }

        final int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        intent.setFlags(flags);

        // FLAG_UPDATE_CURRENT lets a later render replace the extras of an equal intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Bind buttons.
     * 
     * @param views
     *            the views
     * @param folderKind
     *            the folder kind
     */
    public void bindButtons(RemoteViews views, int folderKind) {
        // The left and right buttons switch the widget to another kind; the content area opens the
        // app.
        final WidgetConfig config = createConfig();

        final PendingIntent leftIntent = createKindIntent(context, config.leftKind);
        views.setOnClickPendingIntent(R.id.btn_left, leftIntent);

        final PendingIntent rightIntent = createKindIntent(context, config.rightKind);
        views.setOnClickPendingIntent(R.id.btn_right, rightIntent);

        // Without a content class, the content area keeps whatever click handler it had.
        if (config.contentClass != null) {
            final PendingIntent contentIntent = createLaunchIntent(context, config.contentClass, config.action, config.category,
                    config.folderRowId);
            views.setOnClickPendingIntent(R.id.btn_content, contentIntent);
        }

        views.setImageViewResource(R.id.left_icon, config.leftIcon);
        views.setImageViewResource(R.id.center_icon, config.centerIcon);
        views.setImageViewResource(R.id.right_icon, config.rightIcon);
    }

    /**
     * Creates the config.
     * 
     * @return the widget config
     */
    protected abstract WidgetConfig createConfig();

    /**
     * Creates the kind intent.
     * 
     * @param context
     *            the context
     * @param kind
     *            the kind
     * @return the pending intent
     */
    private static PendingIntent createKindIntent(Context context, int kind) {

        final Intent intent = new Intent();
        intent.setClass(context, RentebexAppWidgetProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // The kind goes into the data URI, so each kind gets its own PendingIntent despite request
        // code 0. The provider reads "custom:5" back as 5.
        intent.setData(Uri.parse("custom:" + kind));
        return PendingIntent.getBroadcast(context, 0 /* no requestCode */, intent, 0 /* no flags */);
    }

    /**
     * Schedule next update.
     * 
     * @param context
     *            the context
     */
    protected void scheduleNextUpdate(Context context){
        // Override
    };

    /**
     * Prepare.
     * 
     * @param views
     *            the views
     */
    protected void prepare(RemoteViews views) {
        // Override
    }

    /**
     * Bind footer.
     * 
     * @param views
     *            the views
     */
    protected void bindFooter(RemoteViews views) {
        // Override
    }

    /**
     * Refresh.
     */
    public void refresh() {
        // Subclasses that need a periodic refresh override scheduleNextUpdate.
        scheduleNextUpdate(context);
    }

}
