/*
 * Shows an email opened from a message/rfc822 Intent. onCreate checks the Intent type and reads
 * the row and folder extras, then initViews wires the WebView, the header switcher and the
 * preferences. The first onResume opens the data URI as a stream and runs the single EmlLoadTask
 * behind a progress dialog. showMessage renders the parsed body with optional colour CSS and fills
 * the subject, date, sender, priority and address rows. EmlWebViewClient dismisses the progress
 * dialog and reapplies the colours when the page finishes.
 */
package com.rentebex.motorola.mail.viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.LockActivity;
import com.rentebex.motorola.mail.ui.mail.GestureFilterWebView;
import com.rentebex.motorola.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.motorola.mail.viewer.model.ParsedBody;
import com.rentebex.motorola.mail.viewer.ui.BodyView;
import com.rentebex.motorola.mail.viewer.ui.DetailAdapter;
import com.rentebex.motorola.mail.viewer.ui.ListItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

public class EmlViewActivity extends LockActivity
{

  private BodyView bodyView;

  /**
   * Created once in initViews. onResume executes it only while it is still PENDING, so it runs at
   * most once per activity.
   */
  private EmlLoadTask loadTask;
  DateFormat dateFormat;
  DetailAdapter headerAdapter;
  private ListView infoListView;
  private ImageView importanceView;
  private ImageView dividerView;
  private Bitmap highPriorityBitmap;
  private Bitmap lowPriorityBitmap;
  Context context;
  private LinearLayout detailHeaderLayout;
  private ViewSwitcher detailSwitcher;
  private Animation slideInAnimation;
  private Animation slideOutAnimation;

  private ImageView attachmentIcon;
  private TextView fromView;
  private ProgressDialog progressDialog;
  private Long rowId;
  private TextView dateView;
  private TextView subjectView;
  private int folderKind;
  DateFormat timeFormat;
  private GestureFilterWebView webView;

  /**
   * The header counts as shown when the switcher displays its first child.
   */
  final boolean isHeaderShown()
  {
    boolean shown = true;
    if (this.detailSwitcher.getDisplayedChild() != 0)
      shown = false;
    return shown;
  }

  // Recolors the loaded page from the stored viewer colour preferences
  final void applyWebColors()
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    // The defaults are opaque white (-1) and opaque black (-16777216); when both preferences match
    // them, no page script is sent.
    int backgroundColor = sp.getInt("webview_background_color", -1);
    int textColor = sp.getInt("webview_text_color", -16777216);

    // The ARGB int becomes eight hex digits, and dropping the first two removes alpha: 0xFF336699
    // gives "#336699". This relies on the alpha byte being at least 0x10.
    String bgHexColor = "#" + Integer.toHexString(backgroundColor).substring(2);

    String textHexColor = "#" + Integer.toHexString(textColor).substring(2);

    this.webView.setBackgroundColor(backgroundColor);

    if ((backgroundColor != -1) || (textColor != -16777216)) {
      // Only the first body, div and table elements are recoloured.
      String javascript = "javascript:(function() { document.getElementsByTagName('body')[0].style.color = '" + textHexColor + "'; document.getElementsByTagName('body')[0].style.backgroundColor = '" + bgHexColor + "'; document.getElementsByTagName('div')[0].style.color = '" + textHexColor + "'; document.getElementsByTagName('div')[0].style.backgroundColor = '" + bgHexColor + "'; document.getElementsByTagName('table')[0].style.color = '" + textHexColor + "'; document.getElementsByTagName('table')[0].style.backgroundColor = '" + bgHexColor + "'; })()";

      this.webView.loadUrl(javascript);
      this.webView.invalidate();
    }
  }

  void showMessage(ParsedBody body) {
    // The colour style is put in front of the HTML so the first render already uses the chosen
    // colours; mailto: serves as the base URL.
    this.webView.loadDataWithBaseURL("mailto:", colorStyle() + body.getHtmlBody(), "text/html", "utf-8", null);

    this.subjectView.setText(body.getSubject());
    this.subjectView.setSelected(true);

    Date d = body.getDate();
    // A missing date leaves the date view's text as it was.
    if (d != null) {
      this.dateView.setText(formatDate(d));
    }

    this.fromView.setText(body.getFrom().toString());
    // Normal priority hides the icon (8 is GONE). Otherwise the high or low bitmap is chosen and
    // the icon is made visible (0).
    if (body.isNormalPriority()) {
      this.importanceView.setVisibility(8);
    }
    else
    {
      if (body.isHighPriority())
        this.importanceView.setImageBitmap(this.highPriorityBitmap);
      else if (body.isLowPriority()) {
        this.importanceView.setImageBitmap(this.lowPriorityBitmap);
      }
      this.importanceView.setVisibility(0);
    }

    this.attachmentIcon.setVisibility(body.hasAttachment() ? 0 : 8);

    this.headerAdapter.setFromAddress(body.getFrom().toString());
    this.headerAdapter.setToAddress(formatAddresses(body.getTo()));
    this.headerAdapter.setCcAddress(formatAddresses(body.getCc()));

    // The callback is registered only after the header and body are filled.
    body.setCallback(new ParsedBodyCallback(this));
  }

  private String colorStyle() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    int backgroundColor = sp.getInt("webview_background_color", -1);
    int textColor = sp.getInt("webview_text_color", -16777216);
    // Default colours give an empty string, so the HTML is loaded unchanged.
    if ((backgroundColor == -1) && (textColor == -16777216)) {
      return "";
    }
    String bgHexColor = "#" + Integer.toHexString(backgroundColor).substring(2);
    String textHexColor = "#" + Integer.toHexString(textColor).substring(2);
    return "<style>body, div, table { color: " + textHexColor + "; background-color: " + bgHexColor + "; }</style>";
  }

  /**
   * Joins addresses with a comma and no space, so [a, b] gives "a,b". A null or empty array gives
   * "".
   */
  private String formatAddresses(Address[] addresses) {
    String addressString = "";
    if (addresses == null) {
      return addressString;
    }
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < addresses.length; i++) {
      buf.append(addresses[i].toString());
      if (i != addresses.length - 1)
        buf.append(",");
    }
    return buf.toString();
  }

  private String formatDate(Date date) {
    StringBuffer sb = new StringBuffer();
    // The locale date format and time format are joined by one space.
    sb.append(this.dateFormat.format(date)).append(" ").append(this.timeFormat.format(date));

    return sb.toString();
  }

  public void dismissProgress()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }

  @Override
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    // Window features must be requested before setContentView.
    requestFeatures();
    this.context = this;
    setContentView(R.layout.eml_main);

    // When parseIntent rejects the type it has already called finish, so only the toast is added
    // and the views are not set up.
    if (!parseIntent(getIntent())) {
      Toast.makeText(this, R.string.could_not_open_file, 0).show();
    }
    else
      initViews();
  }

  private void requestFeatures()
  {
    // Feature 1 is Window.FEATURE_NO_TITLE.
    getWindow().requestFeature(1);
  }

  public void exitFullscreen() {
    // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; clearing it is paired with showing the
    // header again.
    getWindow().clearFlags(1024);

    if (this.bodyView != null) {
      this.bodyView.showFullScreen();
    }
    this.detailHeaderLayout.setVisibility(View.VISIBLE);
  }

  public void enterFullscreen() {
    getWindow().setFlags(1024, 1024);

    if (this.bodyView != null) {
      this.bodyView.showDefaultScreen();
    }
    this.detailHeaderLayout.setVisibility(View.GONE);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back (keycode 4), when not a repeat and while the header child is displayed, is consumed to
    // call exitFullscreen if the body is in its default screen; otherwise Back behaves as usual.
    if ((keyCode == 4) && (event.getRepeatCount() == 0) && (isHeaderShown())) {
      if (!this.bodyView.isDefaultScreen()) {
        return super.onKeyDown(keyCode, event);
      }

      exitFullscreen();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  private boolean parseIntent(Intent intent)
  {
    // A null type is accepted; any type other than message/rfc822 closes the activity.
    if ((!(intent.getType() == null)) && (!("message/rfc822".equals(intent.getType())))) {
      finish();
      return false;
    }

    String itemId = intent.getStringExtra("ItemRowId");
    if (itemId != null) {
      // The extras arrive as strings; a non-numeric value throws NumberFormatException.
      this.rowId = Long.valueOf(itemId);
    }

    String kind = intent.getStringExtra("FolderKind");
    if (kind != null) {
      this.folderKind = Integer.valueOf(kind);
    }

    return true;
  }

  public void toggleFullscreen() {
    // Not in the default screen leads to enterFullscreen; in the default screen leads to
    // exitFullscreen.
    if (!this.bodyView.isDefaultScreen()) {
      enterFullscreen();
      return;
    }

    exitFullscreen();
  }

  void toggleDetailView(boolean up) {
    // Up slides the details out and shows the previous child; down slides them in and shows the
    // next child. Each branch also swaps the divider icon.
    if (up) {
      this.detailSwitcher.setOutAnimation(this.slideOutAnimation);
      this.detailSwitcher.showPrevious();
      this.dividerView.setImageResource(R.drawable.ic_spread);
    }
    else {
      this.dividerView.setImageResource(R.drawable.ic_folding);
      this.detailSwitcher.setInAnimation(this.slideInAnimation);
      this.detailSwitcher.showNext();
    }

    // Animations are cleared after each switch, so a later switch never reuses the other
    // direction's animation.
    this.detailSwitcher.setInAnimation(null);
    this.detailSwitcher.setOutAnimation(null);
  }

  /**
   * Must run after setContentView, because every view is looked up in the eml_main layout.
   */
  private void initViews() {
    this.webView = ((GestureFilterWebView)findViewById(R.id.web_view));
    this.bodyView = ((BodyView)findViewById(R.id.body_view));
    this.detailHeaderLayout = ((LinearLayout)findViewById(R.id.detail_header_layout));
    this.detailSwitcher = ((ViewSwitcher)findViewById(R.id.detailview_switcher));
    this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
    this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);

    this.importanceView = ((ImageView)findViewById(R.id.importance));

    this.infoListView = ((ListView)findViewById(R.id.message_info_listview));
    this.dividerView = ((ImageView)findViewById(R.id.divider));

    this.highPriorityBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mail_list_priority_high);

    this.lowPriorityBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mail_list_priority_low);

    this.bodyView.setup(new BodyViewListener(this), this.webView);

    this.detailHeaderLayout.setOnClickListener(new HeaderClickListener(this));

    this.dateFormat = android.text.format.DateFormat.getDateFormat(this);
    this.timeFormat = android.text.format.DateFormat.getTimeFormat(this);
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setCancelable(true);
    this.loadTask = new EmlLoadTask(this);

    this.webView.setVerticalScrollBarEnabled(true);
    this.webView.setWebViewClient(new EmlWebViewClient(this));
    WebSettings s = this.webView.getSettings();
    s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

    s.setBlockNetworkImage(false);
    s.setSupportZoom(true);
    s.setBuiltInZoomControls(false);
    // JavaScript is turned off for message content.
    s.setJavaScriptEnabled(false);

    // -2 is WRAP_CONTENT; rules 12 and 14 are ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL, which
    // place the content view bottom-centre in bodyView.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);

    params.addRule(12);
    params.addRule(14);

    this.bodyView.addView(this.bodyView.getContentView(), params);

    s.setSavePassword(false);

    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

    String viewerScale = settings.getString("viewer_scale", "100");
    // viewer_scale is stored as a percent string, default "100", and toWebViewScale turns it into
    // the initial scale.
    int scalePercent = Integer.valueOf(viewerScale).intValue();
    this.webView.setInitialScale((int)ErrorMessages.toWebViewScale(scalePercent));

    this.subjectView = ((TextView)findViewById(R.id.subject));
    this.dateView = ((TextView)findViewById(R.id.date));
    this.fromView = ((TextView)findViewById(R.id.from));
    this.attachmentIcon = ((ImageView)findViewById(R.id.is_attachment));

    this.headerAdapter = new DetailAdapter(this, 0L);
    this.infoListView.setAdapter(this.headerAdapter);

    this.infoListView.setOnItemClickListener(new InfoItemClickListener(this));
  }

  public void openAttachment(ListItem item) {
    // Uses the application context so loading is not tied to this activity's context; the callback
    // receives the item it was started for.
    AttachmentLoader.load(getApplicationContext(), item.path, new AttachmentLoadCallback(this, item), null);
  }

  protected void onPause()
  {
    // The progress dialog is closed before pausing so it is not left showing.
    dismissProgress();
    super.onPause();
  }

  public void onResume()
  {
    super.onResume();
    Intent intent = getIntent();
    if (intent != null) {
      InputStream in = null;
      Uri uri = intent.getData();
      try {
        // Content URIs open through the ContentResolver and file URIs open directly. Any other
        // scheme leaves the stream null.
        String scheme = uri.getScheme();
        if ("content".equals(scheme))
          in = getContentResolver().openInputStream(uri);
        else if ("file".equals(scheme)) {
          String fileCreate = uri.getPath();
          File f = new File(fileCreate);
          in = new FileInputStream(f);
        }
        // Only the first resume starts loading; later resumes skip this because the task is no
        // longer PENDING.
        if (isTaskPending()) {
          this.progressDialog.setMessage(getString(R.string.loading_messages));
          this.progressDialog.show();
          this.loadTask.execute(new InputStream[] { in });
        }
      } catch (FileNotFoundException fe) {
        // A missing file or content item shows the toast and closes the viewer.
        Toast.makeText(this, R.string.could_not_open_file, 0).show();

        fe.printStackTrace();
        finish();
      }

      CookieSyncManager.createInstance(this).startSync();
    }
  }

  private boolean isTaskPending() {
    return (this.loadTask != null) && (this.loadTask.getStatus() == AsyncTask.Status.PENDING);
  }

  protected void onDestroy()
  {
    if (this.loadTask != null) {
      // cancel(true) also interrupts the task's thread if it is running, and clearing the field
      // makes isTaskPending false from then on.
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
    super.onDestroy();
  }
}
