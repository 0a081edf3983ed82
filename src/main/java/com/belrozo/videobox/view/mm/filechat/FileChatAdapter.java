/*
 * Shows chat sessions in a RecyclerView, one inflated row per ChatSessionItem, and passes the
 * session id and title of a tapped row to an OnRecyclerViewListener. setItems hands in the list
 * and redraws everything. refreshSession later rebuilds one session's entry from the messenger and
 * re-sorts the list. Click handlers are attached only while binding, so the listener must be set
 * before rows bind.
 */
package com.belrozo.videobox.view.mm.filechat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZMSortUtil;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.ChatSessionItem;

import java.util.List;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class FileChatAdapter extends RecyclerView.Adapter<FileChatViewHolder> {
   private Context context;
   /**
    * Held by reference and not copied, so refreshSession writes rebuilt entries into the caller's
    * own list until a sorted list replaces it.
    */
   private List<ChatSessionItem> items;
   private FileChatFragment fragment;
   private OnRecyclerViewListener listener;

   public FileChatAdapter(Context context) {
      this.context = context;
   }

   public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
      this.listener = listener;
   }

   public void setItems(List<ChatSessionItem> items) {
      this.items = items;
      this.notifyDataSetChanged();
   }

   @NonNull
   public FileChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(this.context).inflate(R.layout.content_file_chat_list_item, parent, false);
      return new FileChatViewHolder(itemView, this.context);
   }

   public void setHostFragment(FileChatFragment fragment) {
      this.fragment = fragment;
   }

   private boolean isHostResumed() {
      // With no host fragment set, the adapter counts as not resumed.
      return this.fragment == null ? false : this.fragment.isResumed();
   }

   public void refreshSession(String sessionId) {
      // Does nothing for an empty id, an unset or empty list, or when the messenger is
      // unavailable.
      if (!TextUtils.isEmpty(sessionId) && !ZmCollectionsUtils.isListEmpty(this.items)) {
         ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
         if (zoomMessenger != null) {
            boolean hasChange = false;

            // Every entry is scanned, so duplicate entries for the same session are each rebuilt
            // in place; an entry stays as it is when the session or the rebuilt item is null.
            for(int i = 0; i < this.items.size(); ++i) {
               ChatSessionItem item = this.items.get(i);
               if (item != null && ZmStringUtils.isSameString(item.getSessionId(), sessionId)) {
                  ZoomChatSession session = zoomMessenger.getSessionById(item.getSessionId());
                  if (session != null) {
                     ChatSessionItem newItem = ChatSessionItem.fromSession(session, zoomMessenger, this.context, true);
                     if (newItem != null) {
                        this.items.set(i, newItem);
                        hasChange = true;
                     }
                  }
               }
            }

            if (hasChange) {
               // Sorting after a rebuild lets the refreshed session move to its new place; an
               // empty sort result leaves the current list in place with no redraw.
               List<ChatSessionItem> sessionList = ZMSortUtil.sortSessions(this.items);
               if (ZmCollectionsUtils.isListEmpty(sessionList)) {
                  return;
               }

               this.items = sessionList;
               this.notifyDataSetChanged();
            }

         }
      }
   }

   public int getItemCount() {
      return this.items == null ? 0 : this.items.size();
   }

   @Nullable
   public ChatSessionItem getItem(int position) {
      // Valid positions run from 0 to size minus 1: with 3 items, position 3 or -1 returns null
      // instead of throwing.
      return this.items != null && position >= 0 && position <= this.items.size() - 1 ? this.items.get(position) : null;
   }

   public void onBindViewHolder(@NonNull FileChatViewHolder holder, int position) {
      holder.bind(this.items.get(position));
      if (this.listener != null) {
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               FileChatAdapter.this.listener.onSessionClick(FileChatAdapter.this.items.get(position).getSessionId(), FileChatAdapter.this.items.get(position).getTitle());
            }
         });
      }

   }

   /**
    * Receives the session id and title of the tapped row.
    */
   public interface OnRecyclerViewListener {
      void onSessionClick(String sId, String sName);
   }
}
