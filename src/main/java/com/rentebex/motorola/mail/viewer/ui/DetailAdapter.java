/*
 * Feeds a list with the header part of a message: an information separator, a row with the from,
 * to and cc addresses, an attachments separator, then one row per attachment. Meaning comes from
 * position alone: 0 and 2 are separators, 1 is the address row and 3 onward are attachments.
 * Callers therefore build the list in order: beginLoad clears it, setSigned adds the first two
 * items, addAttachment appends, and completeWithAttachments inserts the separator at index 2.
 * Address taps open contact search, and signature taps open the signature screen for itemRowId.
 */
package com.rentebex.motorola.mail.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.smime.SignatureInfo;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.AddressActionListener;
import com.rentebex.motorola.mail.ui.common.AddressView;
import com.rentebex.motorola.mail.ui.common.SignatureActionListener;
import com.rentebex.motorola.mail.ui.common.SignatureIconView;
import com.rentebex.motorola.mail.ui.contacts.ContactsSenderSearchActivity;

import java.util.Vector;

public class DetailAdapter extends BaseAdapter implements AddressActionListener, SignatureActionListener {

    private Context context;
    /**
     * Raw list of ListItem objects indexed by row position; it is public, so outside changes show
     * up on the next getView call.
     */
    public Vector items;
    private Activity activity;
    /**
     * Address strings shown in the address row, where a null or empty value hides that line.
     */
    private String fromAddress;
    private String toAddress;
    private String ccAddress;
    /**
     * Row id of the message, used to look up a stored signature and passed to the signature
     * screen.
     */
    private long itemRowId;

    /**
     * Starts with empty from, to and cc addresses, which keep those lines hidden until the setters
     * fill them.
     */
    public DetailAdapter(Activity activity, long itemRowId) {
        this(activity, "", "", "", itemRowId);
        this.activity = activity;
    }

    public DetailAdapter(Activity activity, String fromAddress, String toAddress, String ccAddress, long itemRowId) {
        this.context = activity;
        this.activity = activity;
        this.fromAddress = fromAddress;
        this.toAddress = toAddress;
        this.ccAddress = ccAddress;

        // Every adapter starts with an empty list, so getItem and the insert at index 2 depend on
        // the callers adding items.
        if (items == null) {
            items = new Vector();
        }

        this.itemRowId = itemRowId;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This setter and the two below only store the string, and nothing here asks the list to
     * redraw.
     */
    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }

    /**
     * Adds two items: the first becomes the information separator at position 0, and the second,
     * which carries the signed flag, becomes the address row at position 1, provided the list was
     * empty after beginLoad.
     */
    public void setSigned(boolean isSigned) {
        ListItem item = new ListItem(this);
        items.add(item);

        item = new ListItem(this);
        item.signed = isSigned;
        items.add(item);
    }

    /**
     * Appends one attachment item; getView reads these values back by position.
     */
    public void addAttachment(String name, String path, long size, boolean downloaded) {
        ListItem item = new ListItem(this);
        item.name = name;
        item.size = size;
        item.downloaded = downloaded;
        item.path = path;
        items.add(item);
    }

    /**
     * Empties the list before a new message is loaded, without notifying the list view.
     */
    public void beginLoad() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Inserts the attachments separator at index 2 and shifts attachments already appended from
     * index 2 to 3 onward. With fewer than two items the Vector throws IndexOutOfBoundsException,
     * so setSigned must run first.
     */
    public void completeWithAttachments() {
        ListItem item = new ListItem(this);
        items.add(2, item);
    }

    /**
     * Removes whatever sits at index 2 when more than two items exist, and does nothing with two
     * or fewer.
     */
    public void completeWithoutAttachments() {
        if (items.size() > 2)
            items.remove(2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Both branches inflate a new row. They differ only in whether a fresh ViewHolder is made
        // or the one tagged on convertView is taken over.
        if (convertView == null) {
            if (position == 0 || position == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.detail_view_separator, parent, false);
                holder = new ViewHolder();
                holder.infoText = (TextView) view.findViewById(R.id.impormation);
                view.setTag(holder);
            } else if (position == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.detail_view_to_display_item, parent, false);
                holder = new ViewHolder();
                holder.toView = (AddressView) view.findViewById(R.id.to_item);
                holder.ccView = (AddressView) view.findViewById(R.id.cc_item);
                holder.toLabel = (TextView) view.findViewById(R.id.to_label);
                holder.ccLabel = (TextView) view.findViewById(R.id.cc_label);

                holder.signIcon = (SignatureIconView) view.findViewById(R.id.sign_layout);

                // The to and cc views get type codes 2 and 3, and the from view gets 1 just below.
                holder.toView.setType(2);
                holder.ccView.setType(3);

                holder.fromView = (AddressView) view.findViewById(R.id.from_item);
                holder.fromLabel = (TextView) view.findViewById(R.id.from_label);

                holder.fromView.setType(1);

                view.setTag(holder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.eml_attachment_item, parent, false);
                holder = new ViewHolder();

                holder.attachmentIcon = (ImageView) view.findViewById(R.id.attachment_icon);
                holder.attachmentName = (TextView) view.findViewById(R.id.attachment_name);
                holder.attachmentSize = (TextView) view.findViewById(R.id.attachment_size);
                holder.attachmentStatus = (ImageView) view.findViewById(R.id.attachment_status);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_small);

                view.setTag(holder);
            }
        } else {
            // The holder from convertView has its fields for the chosen row type pointed at the
            // new row's children and is then tagged on the new row.
            holder = (ViewHolder) convertView.getTag();
            if (position == 0 || position == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.detail_view_separator, parent, false);
                holder.infoText = (TextView) view.findViewById(R.id.impormation);
                view.setTag(holder);
            } else if (position == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.detail_view_to_display_item, parent, false);
                // Only an address row inflated in this branch gets a white background.
                view.setBackgroundColor(Color.WHITE);
                holder.toView = (AddressView) view.findViewById(R.id.to_item);
                holder.ccView = (AddressView) view.findViewById(R.id.cc_item);
                holder.toLabel = (TextView) view.findViewById(R.id.to_label);
                holder.ccLabel = (TextView) view.findViewById(R.id.cc_label);
                holder.fromView = (AddressView) view.findViewById(R.id.from_item);
                holder.fromLabel = (TextView) view.findViewById(R.id.from_label);
                holder.signIcon = (SignatureIconView) view.findViewById(R.id.sign_layout);
                holder.toView.setType(2);
                holder.ccView.setType(3);
                holder.fromView.setType(1);
                view.setTag(holder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.eml_attachment_item, parent, false);
                holder.attachmentIcon = (ImageView) view.findViewById(R.id.attachment_icon);
                holder.attachmentName = (TextView) view.findViewById(R.id.attachment_name);
                holder.attachmentSize = (TextView) view.findViewById(R.id.attachment_size);
                holder.attachmentStatus = (ImageView) view.findViewById(R.id.attachment_status);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_small);
                view.setTag(holder);
            }
        }
        // The fill step uses only the holder fields for the current position's row type.
        if (position == 0 || position == 2) {
            if (holder != null) {
                if (position == 0) {
                    holder.infoText.setText(R.string.message_view_Information);
                } else {
                    holder.infoText.setText(R.string.message_view_attachments);
                }
            }
        } else if (position == 1) {
            if (holder != null) {
                // The from line, and with it the signature icon, appears only for a non-empty from
                // address. The signed flag is read from the item at position 1, which is the
                // second item setSigned added.
                if (fromAddress != null && fromAddress.length() > 0) {
                    holder.fromView.setVisibility(View.VISIBLE);
                    holder.fromLabel.setVisibility(View.VISIBLE);
                    holder.fromView.setAddress(fromAddress);
                    holder.fromView.setAddressListener(this);

                    if (((ListItem) items.get(position)).signed) {
                        holder.fromView.markSigned();
                        holder.signIcon.setVisibility(View.VISIBLE);
                        holder.signIcon.setLabel("    ");
                        holder.signIcon.setSignatureListener(this);
                    } else {
                        holder.signIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.fromView.setVisibility(View.GONE);
                    holder.fromLabel.setVisibility(View.GONE);
                }

                // To and cc follow the same rule, where null or empty hides the line.
                if (toAddress != null && toAddress.length() > 0) {
                    holder.toView.setVisibility(View.VISIBLE);
                    holder.toLabel.setVisibility(View.VISIBLE);
                    holder.toView.setAddress(toAddress);
                    holder.toView.setAddressListener(this);
                } else {
                    holder.toView.setVisibility(View.GONE);
                    holder.toLabel.setVisibility(View.GONE);
                }

                // For cc only the address view is made visible here, so the label keeps its layout
                // visibility unless the else branch hides it.
                if (ccAddress != null && ccAddress.length() > 0) {
                    holder.ccView.setVisibility(View.VISIBLE);
                    holder.ccView.setAddressListener(this);
                    holder.ccView.setAddress(ccAddress);
                } else {
                    holder.ccView.setVisibility(View.GONE);
                    holder.ccLabel.setVisibility(View.GONE);
                }
            }

        } else {
            if (holder != null) {
                holder.attachmentIcon.setImageResource(R.drawable.ic_list_mail_attachment);

                holder.attachmentName.setText(((ListItem) items.get(position)).name);

                // A size of 0 hides the size text; otherwise formatSize picks the unit, so 1536
                // bytes shows as 1 KB.
                long size = ((ListItem) items.get(position)).size;
                if (size == 0) {
                    holder.attachmentSize.setVisibility(View.GONE);
                } else {
                    String sizeStr = formatSize(size);
                    holder.attachmentSize.setText(sizeStr);
                    holder.attachmentSize.setVisibility(View.VISIBLE);
                }

                // Downloaded attachments get black text and the open icon, others get grey text
                // and the download icon, and both cases hide the progress bar.
                if (((ListItem) items.get(position)).downloaded) {
                    holder.attachmentName.setTextColor(Color.BLACK);
                    holder.attachmentSize.setTextColor(Color.BLACK);
                    holder.attachmentStatus.setImageResource(R.drawable.ic_attach_open);
                    holder.progressBar.setIndeterminate(false);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.attachmentName.setTextColor(0xFF666666);
                    holder.attachmentSize.setTextColor(0xFF666666);
                    if (!((ListItem) items.get(position)).downloaded) {
                        holder.attachmentStatus.setImageResource(R.drawable.ic_attach_download);
                        holder.progressBar.setIndeterminate(false);
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.attachmentStatus.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setIndeterminate(true);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Chooses bytes, KB or MB and divides with truncation. For example, 1023 gives the byte string
     * with 1023, 1536 gives KB with 1, and 3,000,000 gives MB with 2, since 3,000,000 / 1,048,576
     * is about 2.86.
     */
    private String formatSize(long size) {
        if (size >= 1L * 1024 && size < 1L * 1024 * 1024) {
            return context.getString(R.string.attachment_size_kb, size / 1024);
        }
        if (size >= 1L * 1024 * 1024) {
            return context.getString(R.string.attachment_size_mb, size / (1024 * 1024));
        }
        return context.getString(R.string.attachment_size_byte, size);
    }

    @Override
    public void onAddressClick(int type, String name, String email) {
        Intent intent = new Intent(activity, ContactsSenderSearchActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public void onSignatureClick() {
        // The signature screen is refused only when no signature is stored for itemRowId and the
        // device is offline; in that case a short toast reports the disconnect.
        if (SignatureInfo.getSignature(activity, itemRowId) == null && !ErrorMessages.isNetworkConnected(activity)) {
            Toast.makeText(activity, activity.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            intent = new Intent(activity, SignatureInfo.class);
            // The row id goes under the key ItemRowId so the opened screen can find the message.
            intent.putExtra("ItemRowId", itemRowId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onAddressLongClick(int type, String name, String address) {

    }
}
