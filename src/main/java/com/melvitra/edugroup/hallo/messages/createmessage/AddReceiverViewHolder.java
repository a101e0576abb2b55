/*
 * One row of the receiver list, showing a contact's title and a check mark, and flipping the
 * contact's selected flag when the row is tapped. On every bind, the selected flag on the
 * ContactData object is recomputed from the id list. A tap then toggles that flag and tells the
 * listener.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;

import java.util.List;

class AddReceiverViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.iv_receiver_check)
  protected ImageView checkIv;
  @BindView(R.id.tv_receiver_name)
  protected TextView nameTv;

  private AddReceiverAdapter.AddReceiverInteractionListener listener;
  private ContactData contactData;

  AddReceiverViewHolder(View itemView, AddReceiverAdapter.AddReceiverInteractionListener listener) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    this.listener = listener;
  }

  /**
   * The contact's own selected flag is reset and then rebuilt from the id list on each bind, so
   * any toggle made earlier is overwritten by the list. For example, if the id list holds "7", the
   * contact whose id is "7" comes out selected.
   */
  void setContactData(ContactData contactData, List<String> contacts) {
    this.contactData = contactData;
    checkIv.setSelected(false);
    nameTv.setText(null);
    contactData.setSelected(false);
    for (String id : contacts) {
      if (id.equals(contactData.id())) {
        contactData.setSelected(true);
      }
    }
    checkIv.setSelected(contactData.isSelected());
    nameTv.setText(contactData.getTitle());
  }

  /**
   * Toggling changes only this contact object and the check view; updating the adapter's id list
   * is left to the listener.
   */
  @OnClick(R.id.root)
  protected void onClickedCheck() {
    contactData.setSelected(!contactData.isSelected());
    checkIv.setSelected(contactData.isSelected());
    listener.contactSelectionChanged(contactData);
  }
}
