package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.ContentHelper;
import com.rentebex.motorola.mail.engine.SearchFolderSync;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Runs mail search for MainView in one of two modes chosen by searchType. Mode 1 sends an online
 * request through SyncControllerService with a date range and a result window; any other value
 * filters the local list by keyword. The search bar and the more bar are inflated from ViewStubs
 * on first use and shown or hidden by updateSearchLayout. Results and errors come back through
 * onSearchStarted, onSearchResult and onSearchStatusCode, which ignore callbacks once MainView has
 * left view mode 3.
 */
class SearchController {
    /**
     * 0 shows the date row with the up button; any other value hides the row and shows the down
     * button.
     */
    int dateExpanded;
    Date endDate;
    private DateClickListener endDatePicker;
    /**
     * startSearch sets the window to 0..24; the more bar shows only while endIndex is below
     * totalCount - 1.
     */
    int endIndex;
    String keyword;
    final MainView mainView;
    View moreView;
    /**
     * True until startSearch runs and again after clearKeyword; while it is true,
     * updateSearchLayout clears the list and only sets the title.
     */
    boolean newSearch = true;
    Date startDate;
    private DateClickListener startDatePicker;
    int searchType;
    private SearchFolderSync searchService;
    View searchView = null;
    int startIndex;
    /**
     * -1 means the count is unknown; an online result sets it from the SearchTotalCount extra.
     */
    int totalCount;

    SearchController(MainView mainView2, MainView mainView3) {
        this.mainView = mainView2;
    }

    final void startSearch() {
        MainView mainView2 = this.mainView;
        // Cleared before the network check, so an online attempt that fails for lack of network
        // still counts as started.
        this.newSearch = false;
        if (this.searchType == 1) {
            if (!ErrorMessages.isNetworkAvailable(mainView2)) {
                Toast.makeText(mainView2, mainView2.getString(R.string.error_network_disconnect), 0).show();
                return;
            }
            // Online search switches the list to the search folder, resets the window and count,
            // and requests the search before scheduling the refresh.
            mainView2.listView.setCurrentFolder(mainView2.getSearchFolderRowId());
            this.startIndex = 0;
            this.endIndex = 24;
            this.totalCount = -1;
            mainView2.closeCursor();
            hideMoreBar();
            startOnlineSearch(true);
            mainView2.listView.scheduleRefresh(400, false, "doQuerySearch", false);
            return;
        }
        mainView2.listView.setSyncMode(false);
        // Local search appends an AND clause built from the keyword to the list's query text.
        mainView2.listView.setSearchText(" AND " + ErrorMessages.buildKeywordFilter(this.keyword));
        mainView2.listView.scheduleRefresh(400, true, "doQuerySearch", false);
        ((LinearLayout) mainView2.emptyView.findViewById(R.id.empty_search)).setVisibility(0);
    }

    /**
     * Builds a default range in UTC: endDate is now and startDate is midnight 30 days before
     * today. If the last shown folder is syncable with auto_sync 1, or previousFolderRowId is
     * -100, both ends move back by the filter of folder kind 2: 1, 3, 7 or 14 days, or one month.
     * Example: filter 3 gives a window from midnight 37 days ago to 7 days ago at the current
     * time.
     */
    final void initDateRange() {
        boolean z = true;
        MainView mainView2 = this.mainView;
        Calendar instance = Calendar.getInstance();
        instance.setTimeZone(TimeZone.getTimeZone("UTC"));
        instance.setTimeInMillis(System.currentTimeMillis());
        int i = instance.get(1);
        int i2 = instance.get(2);
        int i3 = instance.get(5);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeZone(TimeZone.getTimeZone("UTC"));
        instance2.set(i, i2, i3, 0, 0, 0);
        instance2.add(5, -30);
        ContentValues folderValues = FolderKinds.getFolderValues(mainView2.getContentResolver(), new String[]{"filter"}, 2);
        // Any missing row, a folder kind that is not syncable, or auto_sync other than 1 turns the
        // shift off.
        if (mainView2.previousFolderRowId != -100) {
            ContentValues queryItemValues = MailProviderUtils.queryItemValues(mainView2.getContentResolver(), 2, new String[]{"folder_type", "auto_sync"}, "_id=" + mainView2.previousFolderRowId, null);
            if (queryItemValues == null || !ContentHelper.isFolderKindSyncable(queryItemValues.getAsInteger("folder_type").intValue()) || queryItemValues.getAsInteger("auto_sync").intValue() != 1) {
                z = false;
            }
        }
        // With no values returned the filter defaults to 2, a three-day shift.
        int intValue = folderValues != null ? folderValues.getAsInteger("filter").intValue() : 2;
        // For synced folders, move the range back past the locally synced period
        if (z) {
            switch (intValue) {
                case 1:
                    instance.add(5, -1);
                    instance2.add(5, -1);
                    break;
                case 2:
                    instance.add(5, -3);
                    instance2.add(5, -3);
                    break;
                case 3:
                    instance.add(5, -7);
                    instance2.add(5, -7);
                    break;
                case 4:
                    instance.add(5, -14);
                    instance2.add(5, -14);
                    break;
                case 5:
                    instance.add(2, -1);
                    instance2.add(2, -1);
                    break;
            }
        }
        this.startDate = instance2.getTime();
        this.endDate = instance.getTime();
    }

    /**
     * endDate is modified in place. If it falls on today's date it takes the current time,
     * otherwise 23:59:59, and ErrorMessages.endOfDay then gives the value that is sent. Date's day
     * getters use the default time zone, not UTC.
     */
    private void putSearchExtras(Intent intent, boolean z) {
        intent.putExtra("SearchStartDate", this.startDate.getTime());
        Date date = new Date();
        if (this.endDate.getYear() == date.getYear() && this.endDate.getMonth() == date.getMonth() && this.endDate.getDate() == date.getDate()) {
            this.endDate.setHours(date.getHours());
            this.endDate.setMinutes(date.getMinutes());
            this.endDate.setSeconds(date.getSeconds());
        } else {
            this.endDate.setHours(23);
            this.endDate.setMinutes(59);
            this.endDate.setSeconds(59);
        }
        intent.putExtra("SearchEndDate", ErrorMessages.endOfDay(this.endDate).getTime());
        intent.putExtra("SearchNewText", z);
        intent.putExtra("SearchStartIndex", this.startIndex);
        intent.putExtra("SearchEndIndex", this.endIndex);
    }

    /**
     * True only if the auto-sync folder ids of kind 2 include -100; a null array gives false.
     */
    private boolean containsAllFolders() {
        boolean z = false;
        long[] autoSyncFolderRowIds = ContentHelper.getAutoSyncFolderRowIds(this.mainView.getContentResolver(), 2, false);
        if (autoSyncFolderRowIds != null) {
            int length = autoSyncFolderRowIds.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (autoSyncFolderRowIds[i] == -100) {
                    z = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        return z;
    }

    /**
     * Searches the last shown folder. When that is -100 and -100 is not among the auto-sync
     * folders, it uses the folder found by findFolderIdByType with kind and type 2. The returned
     * SearchFolderSync is kept so cancelSearch can stop it, and z becomes the SearchNewText extra.
     */
    void startOnlineSearch(boolean z) {
        MainView mainView2 = this.mainView;
        Intent intent = new Intent();
        long j = mainView2.previousFolderRowId;
        if (mainView2.previousFolderRowId == -100 && !containsAllFolders()) {
            j = MailProviderUtils.findFolderIdByType(this.mainView.getContentResolver(), 2, 2);
        }
        intent.putExtra("FolderRowIds", new long[]{j});
        intent.putExtra("SearchQuery", this.keyword);
        putSearchExtras(intent, z);
        this.searchService = SyncControllerService.startSearchRequest(mainView2, intent);
    }

    /**
     * Online mode starts with the date row expanded; switching to local search leaves dateExpanded
     * unchanged.
     */
    void setSearchMode(int i) {
        this.searchType = i;
        if (this.searchType == 1) {
            this.dateExpanded = 0;
        }
    }

    void onSearchStarted(Intent intent) {
        MainView mainView2 = this.mainView;
        mainView2.showProgress(3);
    }

    void onSearchResult(Intent intent) {
        MainView mainView2 = this.mainView;
        if (mainView2.viewMode != 3) {
            Log.w(MainView.TAG, "searchView finished already.");
            return;
        }
        mainView2.dismissProgress(3);
        // A pending cancel is consumed here: progress 4 is dismissed, the more bar hidden and
        // totalCount reset. An online result then sets totalCount again.
        if (mainView2.cancelRequested) {
            mainView2.cancelRequested = false;
            mainView2.dismissProgress(4);
            hideMoreBar();
            this.totalCount = -1;
        }
        if (this.searchType == 1) {
            this.totalCount = intent.getIntExtra("SearchTotalCount", -1);
            // 0, or -1 when the extra is missing, shows the empty-search view; dateExpanded 1 then
            // collapses the date row.
            if (this.totalCount <= 0) {
                ((LinearLayout) mainView2.emptyView.findViewById(R.id.empty_search)).setVisibility(0);
            }
            this.dateExpanded = 1;
        }
        updateSearchLayout(true);
        mainView2.refreshTitle(null);
    }

    final void onSearchStatusCode(Intent intent) {
        MainView mainView2 = this.mainView;
        if (mainView2.viewMode != 3) {
            Log.w(MainView.TAG, "searchView finished already.");
            return;
        }
        int intExtra = intent.getIntExtra("StatusCode", -1);
        // With a pending cancel, only status -99 on a search that is no longer new falls back to
        // refreshing the local list after 1200.
        if (mainView2.cancelRequested) {
            mainView2.cancelRequested = false;
            mainView2.dismissProgress(4);
            if (intExtra == -99 && mainView2.viewMode == 3 && !this.newSearch) {
                mainView2.listView.setSyncMode(false);
                mainView2.listView.scheduleRefresh(1200, false, "onOnlineSearchFailed", false);
                hideMoreBar();
                this.totalCount = -1;
            }
        } else {
            mainView2.showSearchFailed(intExtra);
            // Status 12 resets totalCount to -1, so updateSearchLayout keeps the more bar hidden
            // because endIndex is never below -2.
            if (intExtra == 12) {
                hideMoreBar();
                this.totalCount = -1;
            }
        }
        mainView2.refreshTitle(null);
        mainView2.dismissProgress(3);
        updateSearchLayout(true);
    }

    /**
     * Marks the next layout update as a new search; the keyword field is emptied only if the
     * search bar has been inflated.
     */
    final void clearKeyword() {
        this.newSearch = true;
        if (this.searchView != null) {
            ((EditText) this.searchView.findViewById(R.id.search_keyword_view)).setText("");
        }
    }

    final void cancelSearch() {
        if (this.searchService != null) {
            this.searchService.cancel();
        }
    }

    /**
     * The first call inflates the stub and wires the keyword field and the search, arrow and date
     * buttons. Later calls only show the bar and push the current dates into the existing date
     * listeners, which were created with the dates current at inflation.
     */
    private void showSearchBar() {
        if (this.searchView != null) {
            this.searchView.setVisibility(0);
            this.startDatePicker.setDate(this.startDate);
            this.endDatePicker.setDate(this.endDate);
            return;
        }
        this.searchView = ((ViewStub) this.mainView.findViewById(R.id.search_layout_stub)).inflate();
        this.searchView.setVisibility(0);
        EditText editText = (EditText) this.searchView.findViewById(R.id.search_keyword_view);
        editText.setOnKeyListener(new KeywordKeyListener(this, editText));
        ((ImageButton) this.searchView.findViewById(R.id.search_button)).setOnClickListener(new SearchButtonListener(this, editText));
        ((ImageButton) this.searchView.findViewById(R.id.down_button)).setOnClickListener(new DownButtonListener(this));
        ((ImageButton) this.searchView.findViewById(R.id.up_button)).setOnClickListener(new UpButtonListener(this));
        Button button = (Button) this.searchView.findViewById(R.id.start_date);
        Button button2 = (Button) this.searchView.findViewById(R.id.end_date);
        this.startDatePicker = new DateClickListener(this, this.startDate);
        this.endDatePicker = new DateClickListener(this, this.endDate);
        button.setOnClickListener(this.startDatePicker);
        button2.setOnClickListener(this.endDatePicker);
    }

    /**
     * Inflated once; MoreButtonListener is attached only at inflation.
     */
    private void showMoreBar() {
        if (this.moreView != null) {
            this.moreView.setVisibility(0);
            return;
        }
        this.moreView = ((ViewStub) this.mainView.findViewById(R.id.more_layout_stub)).inflate();
        this.moreView.setVisibility(0);
        ((Button) this.moreView.findViewById(R.id.more)).setOnClickListener(new MoreButtonListener(this));
    }

    final void hideMoreBar() {
        if (this.moreView != null) {
            this.moreView.setVisibility(8);
        }
    }

    /**
     * z true shows the search UI and hides the normal empty view; z false hides all search UI. For
     * an online search already run, endIndex 24 with totalCount 30 shows the more bar (24 < 29),
     * and with totalCount 25 hides it.
     */
    void updateSearchLayout(boolean z) {
        MainView mainView2 = this.mainView;
        LinearLayout linearLayout = (LinearLayout) mainView2.emptyView.findViewById(R.id.empty_layout);
        LinearLayout linearLayout2 = (LinearLayout) mainView2.emptyView.findViewById(R.id.empty_search);
        if (z) {
            showSearchBar();
            linearLayout.setVisibility(8);
            updateHint();
            if (this.searchType == 1) {
                updateDateDirection();
                updateDateButtons();
            } else {
                LinearLayout linearLayout3 = (LinearLayout) this.searchView.findViewById(R.id.search_date_layout);
                ImageButton imageButton = (ImageButton) this.searchView.findViewById(R.id.up_button);
                ImageButton imageButton2 = (ImageButton) this.searchView.findViewById(R.id.down_button);
                // Local search has no date range, so the date row and both arrow buttons are
                // hidden.
                linearLayout3.setVisibility(8);
                imageButton.setVisibility(8);
                imageButton2.setVisibility(8);
            }
            // A new search returns early after clearing the cursor and the title, leaving the more
            // bar as it was.
            if (this.newSearch) {
                mainView2.closeCursor();
                linearLayout2.setVisibility(8);
                if (this.searchType == 1) {
                    mainView2.setTitle(R.string.online_search);
                    return;
                } else {
                    mainView2.setTitle(R.string.local_search);
                    return;
                }
            } else if (this.searchType == 1) {
                if (this.endIndex < this.totalCount - 1) {
                    showMoreBar();
                } else {
                    hideMoreBar();
                }
            }
        } else {
            linearLayout.setVisibility(0);
            linearLayout2.setVisibility(8);
            if (this.searchView != null) {
                this.searchView.setVisibility(8);
            }
            hideMoreBar();
        }
    }

    /**
     * Needs searchView inflated; both dates are formatted with MainView's dateFormat.
     */
    final void updateDateButtons() {
        MainView mainView2 = this.mainView;
        Button button = (Button) this.searchView.findViewById(R.id.start_date);
        Button button2 = (Button) this.searchView.findViewById(R.id.end_date);
        button.setText(mainView2.dateFormat.format(this.startDate));
        button2.setText(mainView2.dateFormat.format(this.endDate));
    }

    /**
     * Needs searchView inflated; the up and down buttons are never visible at the same time.
     */
    final void updateDateDirection() {
        LinearLayout linearLayout = (LinearLayout) this.searchView.findViewById(R.id.search_date_layout);
        ImageButton imageButton = (ImageButton) this.searchView.findViewById(R.id.up_button);
        ImageButton imageButton2 = (ImageButton) this.searchView.findViewById(R.id.down_button);
        if (this.dateExpanded == 0) {
            imageButton.setVisibility(0);
            imageButton2.setVisibility(8);
            linearLayout.setVisibility(0);
            return;
        }
        imageButton.setVisibility(8);
        imageButton2.setVisibility(0);
        linearLayout.setVisibility(8);
    }

    final boolean isNewSearch() {
        return this.newSearch;
    }

    /**
     * The hint includes MainView's current folder title.
     */
    private void updateHint() {
        MainView mainView2 = this.mainView;
        ((EditText) this.searchView.findViewById(R.id.search_keyword_view)).setHint(mainView2.getString(R.string.search_hint, mainView2.getFolderTitle()));
    }
}
