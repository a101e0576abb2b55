package com.melvitra.edugroup.hallo.messages.createmessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of the chosen receivers of a new message. Tapping one asks the listener to
 * remove it.
 */
class ReceiverAdapter extends RecyclerView.Adapter<ReceiverAdapter.ReceiverViewHolder> {

  private final ReceiverInteractionListener listener;
  private final List<ContactData> receivers = new ArrayList<>();

  ReceiverAdapter(ReceiverInteractionListener listener) {
    this.listener = listener;
  }

  /**
   * The list is copied, so later changes to the caller's list show only after the next call. A
   * null list keeps the current receivers.
   */
  void updateData(List<ContactData> receivers) {
    if (receivers != null) {
      this.receivers.clear();
      this.receivers.addAll(receivers);
    }
    notifyDataSetChanged();
  }

  @Override
  public ReceiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ReceiverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_receiver, parent, false));
  }

  @Override
  public void onBindViewHolder(ReceiverViewHolder holder, int position) {
    holder.setContactData(receivers.get(position));
  }

  @Override
  public int getItemCount() {
    return receivers.size();
  }

  class ReceiverViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameTv;
    private ContactData contactData;

    ReceiverViewHolder(View itemView) {
      super(itemView);
      nameTv = itemView.findViewById(R.id.tv_receiver);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.removeReceiver(contactData);
        }
      });
    }

    void setContactData(ContactData contactData) {
      this.contactData = contactData;
      nameTv.setText(contactData.getTitle());
    }
  }

  interface ReceiverInteractionListener {
    void removeReceiver(ContactData contact);
  }
}
