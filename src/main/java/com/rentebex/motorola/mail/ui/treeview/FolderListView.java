/*
 * A ListView that shows a folder hierarchy. setupWithLayouts or setFolders turns a flat list of
 * nodes into a TreeNode tree under an expanded root, by matching each parentId to a nodeId. The
 * tree goes to a FolderListAdapter, which handles every later query, toggle and check. An
 * ACTION_UP close to a visible expand icon is intercepted and toggles that row. Most accessors
 * assume the adapter exists, so a setup call must come first; only reloadTree, expandItem,
 * toggleExpand and getItemCount check for null.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ViewStyleables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class FolderListView extends ListView {
	public static final String TAG = FolderListView.class.getName();
    private String idPrefix = "widget";
	private Context context = null;
	String resourcePackage = "com.treeview";
	int itemLayout = -1;
	int subItemLayout = -1;
	private String dataClassName;
	int pageSize = 25;
	ArrayList panelViews = new ArrayList();
	int iconWidth = -1;
	private ArrayList folders;
	ArrayList icons;
	private TreeNode rootNode;
	/**
	 * A value of -1 selects single-choice mode during setup. Any other value from the attribute
	 * switches to multiple choice with focusable items.
	 */
	int choiceMode = -1;
	ItemClickCallback clickListener;
	/**
	 * When true, attachChildren tags each node with a new instance of the class named by
	 * dataClassName.
	 */
	private boolean instantiateData = false;
	/**
	 * Pixels past the expand icon's right edge that still count as an expand tap; set from 40 dp
	 * in the constructor.
	 */
	private int expandTouchSlop = 0;
	boolean multiSelect = false;
	boolean showUnread = false;
	boolean showIcons = false;
	ViewBinder selectListener;
	/**
	 * When false, setup calls reloadTree once after building the adapter.
	 */
	private boolean autoRefresh = true;

	private FolderListAdapter treeAdapter;

	public FolderListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public FolderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Attributes are read by index within ViewStyleables.FolderListView: 0 is icon width, 1 is
		// id prefix, 2 is choice mode. Without attrs the field defaults remain.
		TypedArray a = getContext().obtainStyledAttributes(attrs, ViewStyleables.FolderListView, 0, 0);
		if (attrs != null) {
		       choiceMode = a.getInt(2, -1);
		       idPrefix = a.getString(1);
		       iconWidth = a.getDimensionPixelSize(0, 0);
		}
		// Uses system display metrics. For example, density 2.0 gives 40 × 2.0 + 0.5 = 80.5, and
		// the cast makes it 80 px.
		expandTouchSlop = (int)dpToPx(Resources.getSystem(), 40);
		a.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    boolean isHandled = true;
	    // Only an ACTION_UP on a visible expand icon is consumed here. Every other action, and an
	    // UP that misses the icon, falls through to the ListView's normal interception.
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_UP:
	        int x = (int)event.getX();
	        int position = pointToPosition(x, (int)event.getY());
	        if (position != INVALID_POSITION) {
	            // Children exist only for on-screen rows, so the child index is the adapter
	            // position minus the first visible position.
	            ViewGroup row = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
	            View expandImage = row.findViewById(R.id.ic_expand);
	            // A tap on or just beside the expand icon toggles the node instead of selecting it
	            if (x < expandImage.getRight() + expandTouchSlop && expandImage.getVisibility() == 0) {
	                treeAdapter.toggleExpand(position);
	                // Breaking here keeps isHandled true, so the event is intercepted.
	                break;
	            }
	        }
	    default:
	        isHandled = super.onInterceptTouchEvent(event);
	    }
	    return isHandled;
	}

    private static float dpToPx(Resources res, int dp) {
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        float px = displayMetrics.density * dp;
        // Adding 0.5 makes the caller's int cast round to the nearest pixel instead of truncating.
        return px + 0.5f;
    }

	/**
	 * Inflates res into the stub_import placeholder of parent and returns its panel_import view.
	 * It then collects views whose ids are idPrefix followed by 1, 2, … from resourcePackage,
	 * looking them up in parent, and stops at the first name getIdentifier cannot resolve. For
	 * example, it gathers "widget1" and "widget2" and stops when "widget3" does not exist.
	 */
	public View inflatePanel(View parent, Context context, String resourcePackage,
			int res) {
		View panel = null;
		int index = 0;
		int currentResID = 0;
		ViewStub importPanel = (ViewStub) parent.findViewById(R.id.stub_import);
		importPanel.setLayoutResource(res);
		panel = importPanel.inflate();
		// find descendants here
		index = 1;
		panel = panel.findViewById(R.id.panel_import);
		while ((currentResID = panel.getResources().getIdentifier(this.idPrefix + index, "id", resourcePackage)) != 0) {
			View descendant = parent.findViewById(currentResID);
			panelViews.add(descendant);
			index++;
		}
		return panel;
	}

	public void reloadTree() {
		if (treeAdapter != null)
			treeAdapter.toggleAll();
	}

	public void expandItem(int position) {
	    if (treeAdapter != null)
	        treeAdapter.expand(position);
	}

	public void toggleExpand(int position) {
		if (treeAdapter != null)
			treeAdapter.collapse(position);
	}

	public boolean isExpandable(int position) {
		return treeAdapter.isExpandable(position);
	}

	/**
	 * A zero layout or a null package keeps the earlier value, so callers can override only some
	 * of them.
	 */
	public void setupWithLayouts(Context context, ArrayList foldersList,
			String resourcePackage, int itemLayout, int subItemLayout) {
		if (itemLayout != 0) {
			this.itemLayout = itemLayout;
		}
		if (subItemLayout != 0) {
			this.subItemLayout = subItemLayout;
		}
		if (resourcePackage != null) {
			this.resourcePackage = resourcePackage;
		}
		this.setVerticalScrollBarEnabled(true);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.setSmoothScrollbarEnabled(true);
		// The list is kept by reference, so a later setFolders clears this same object.
		folders = foldersList;
		rootNode = new TreeNode();
		rootNode.setExpanded(true);
		// Root-level nodes are those whose parentId is 0. For example, nodes 5 (parent 0) and 9
		// (parent 5) become root → 5 → 9.
		attachChildren(rootNode, 0);
		treeAdapter = new FolderListAdapter(this, context,
				this.itemLayout, rootNode);
		this.setAdapter(treeAdapter);
		if (choiceMode == -1)
			this.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		else {
			this.setItemsCanFocus(true);
			this.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		}
		if (autoRefresh == false)
			reloadTree();
		treeAdapter.notifyDataSetChanged();
	}

	public void setFolders(Context context, ArrayList foldersList) {
		// Unlike setupWithLayouts, this empties the old node list and the old tree before
		// rebuilding. Layouts and package set earlier are reused.
		if (folders != null) {
			folders.clear();
		}
		if (rootNode != null) {
			rootNode.clearChildren();
			rootNode = null;
		}
		folders = foldersList;
		rootNode = new TreeNode();
		rootNode.setExpanded(true);
		attachChildren(rootNode, 0);
		treeAdapter = new FolderListAdapter(this, context,
				this.itemLayout, rootNode);
		this.setAdapter(treeAdapter);
		if (choiceMode == -1)
			this.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		else {
			this.setItemsCanFocus(true);
			this.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		}
		if (autoRefresh == false)
			reloadTree();
		treeAdapter.notifyDataSetChanged();
	}
	
	public void refreshItems() {
        treeAdapter.notifyDataSetChanged();
	}

	/**
	 * Drawables are resolved in list order, so icons[n] matches the nth id. Each entry's toString
	 * must parse as an int.
	 */
	public void setIcons(Context context, ArrayList iconIds) {
		if (icons != null) {
			icons.clear();
			icons = null;
		}
		icons = new ArrayList();
		Iterator i = iconIds.iterator();
		while (i.hasNext()) {
			icons.add(context.getResources().getDrawable(
					Integer.parseInt(i.next().toString())));
		}
	}

	/**
	 * Scans the whole flat list for nodes with the given parentId. Every entry must be a TreeNode,
	 * or the cast fails.
	 */
	private Vector findChildren(long parentId) {
		Vector list = new Vector();
		Iterator i = folders.iterator();
		while (i.hasNext()) {
			TreeNode node = (TreeNode) i.next();
			if (node.parentId == parentId) {
				list.add(node);
			}
		}
		return list;
	}

	/**
	 * Works depth-first: each child and all of its descendants are attached before the next
	 * sibling, so siblings keep their flat-list order. If creating a tag fails, the error is
	 * printed and the node is attached without a tag.
	 */
	private void attachChildren(TreeNode forefather, long parentId) {
		Vector children = findChildren(parentId);
		TreeNode child = new TreeNode();
		Iterator i = children.iterator();
		while (i.hasNext()) {
			child = (TreeNode) i.next();
			Object tag = null;
			if (instantiateData) {
				try {
					tag = Class.forName(dataClassName).newInstance();
					child.setTag(tag);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			forefather.addChild(child);
			attachChildren(child, child.nodeId);
		}
	}

	public TreeNode getItemAt(int position) {
		return (TreeNode) treeAdapter.getItem(position);
	}
	
	public TreeNode getNodeAt(int position) {
	    return (TreeNode) treeAdapter.getVisibleItem(position);
	}

	public int getItemCount() {
		// Returns 0 before any setup call.
		return treeAdapter == null ? 0 : treeAdapter.visibleCount();
	}

	/**
	 * Overrides the ListView checked state: "checked" here is the adapter's synced flag for that
	 * position.
	 */
	public void setItemChecked(int position, boolean value) {
		treeAdapter.setSynced(position, value);
	}

	public boolean isItemChecked(int position) {
		return treeAdapter.isSynced(position);
	}

	public void setItemExpanded(int position, boolean value) {
		treeAdapter.setStarred(position, value);
	}

	public boolean isItemExpanded(int position) {
		return treeAdapter.isStarred(position);
	}

	public void setClickListener(ItemClickCallback listener) {
		clickListener = listener;
		setOnItemClickListener(new FolderItemClickListener(this));
	}
	
	public void setSelectListener(ViewBinder listener) {
        selectListener = listener;
    }

	public void selectPosition(int position) {
		this.setSelection(position);
	}

	public int getPositionForId(long rowId) {
		// Resolved by the adapter; callers pass the result straight to selectPosition.
		return treeAdapter.positionOf(rowId);
	}

	public void setShowUnread(boolean showUnread) {
		this.showUnread = showUnread;
	}

	public void setShowIcons(boolean showIcons) {
		this.showIcons = showIcons;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
