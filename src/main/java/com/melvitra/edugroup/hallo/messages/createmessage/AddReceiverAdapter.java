/*
 * Shows a list of contacts with a check mark on each one whose id is in a selected-id list.
 * updateData or updateContactIds replace the adapter's copies of the lists and redraw every row.
 * Each row holder reads the shared id list to set its check state and reports taps to the listener
 * given here. getSelectedContacts maps the stored ids back onto any contact list passed in.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;

import java.util.ArrayList;
import java.util.List;

class AddReceiverAdapter extends RecyclerView.Adapter {

  private AddReceiverInteractionListener listener;
  /**
   * The adapter's own copies, so later changes to the caller's lists do not show until the next
   * update.
   */
  private final List<ContactData> contactDataList = new ArrayList<>();
  private final List<String> contactIds = new ArrayList<>();

  public AddReceiverAdapter(AddReceiverInteractionListener listener) {
    this.listener = listener;
  }

  /**
   * A null argument leaves the matching stored list as it was, so a caller can replace only one of
   * the two.
   */
  void updateData(List<ContactData> contactDataList, List<String> contactIds) {
    if (contactDataList != null) {
      this.contactDataList.clear();
      this.contactDataList.addAll(contactDataList);
    }
    if (contactIds != null) {
      this.contactIds.clear();
      this.contactIds.addAll(contactIds);
    }
    notifyDataSetChanged();
  }

  /**
   * The list must not be null here, unlike in updateData.
   */
  void updateContactIds(List<String> contactIds) {
    this.contactIds.clear();
    this.contactIds.addAll(contactIds);
    notifyDataSetChanged();
  }

  /**
   * Keeps the order of allContacts, not of the ids: contacts A, B, C with ids [C, A] give [A, C].
   * The break stops a contact from being added twice when its id appears twice in the id list.
   */
  List<ContactData> getSelectedContacts(List<ContactData> allContacts) {
    List<ContactData> selected = new ArrayList<>();
    for (ContactData contactData : allContacts) {
      for (String id : contactIds) {
        if (id.equals(contactData.id())) {
          selected.add(contactData);
          break;
        }
      }
    }
    return selected;
  }

  @Override
  public AddReceiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new AddReceiverViewHolder(
        LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.viewholder_add_receiver, parent, false),
        listener
    );
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (!(holder instanceof AddReceiverViewHolder)) {
      return;
    }
    AddReceiverViewHolder addReceiverHolder = (AddReceiverViewHolder) holder;
    if (position < contactDataList.size()) {
      addReceiverHolder.setContactData(contactDataList.get(position), contactIds);
    } else {
      addReceiverHolder.setContactData(null, null);
    }
  }

  @Override
  public int getItemCount() {
    // The count follows the contacts only; the id list may hold ids of contacts that are not
    // shown.
    return contactDataList.size();
  }

  interface AddReceiverInteractionListener {
    void contactSelectionChanged(ContactData contactData);
  }
}
