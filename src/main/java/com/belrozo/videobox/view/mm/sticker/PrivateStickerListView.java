/*
 * Shows private stickers in a five-column grid, previews a sticker while it is long-pressed, and
 * forwards plain taps to an OnStickerClickListener. The adapter reports long clicks, touches and
 * clicks back to this view. The view matches each item's PrivateSticker tag against the sticker id
 * held by StickerPressHelper. A long press opens the preview, and later touches close it when the
 * finger lifts, cancels or leaves the item. Interception is turned off while the preview shows.
 * When a sticker file finishes downloading, its item is refreshed and an open preview for it is
 * shown again.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.GridItemDecoration;
import us.zoom.videomeetings.R;

public class PrivateStickerListView extends RecyclerView implements PrivateStickerAdapter.OnStickerListener {
   private static final String TAG = "PrivateStickerListView";
   /**
    * Read only once in init, so changing it afterwards does not change the grid's columns.
    */
   private int spanCount = 5;
   @Nullable
   private OnStickerClickListener clickListener;
   @Nullable
   private PrivateStickerAdapter adapter;
   @Nullable
   private StickerPressHelper pressHelper;

   public PrivateStickerListView(@NonNull Context context) {
      super(context);
      this.init();
   }

   public PrivateStickerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   public PrivateStickerListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   /**
    * Every constructor runs this, so the helper and the adapter exist before any touch arrives;
    * the adapter reports back through the listener set here.
    */
   private void init() {
      this.pressHelper = new StickerPressHelper(this.getContext());
      this.adapter = new PrivateStickerAdapter(this.getContext());
      this.adapter.setOnStickerListener(this);
      this.setAdapter(this.adapter);
      this.setLayoutManager(new GridLayoutManager(this.getContext(), this.spanCount));
      GridItemDecoration itemDecoration = (new GridItemDecoration.Builder(this.getContext())).setColorResource(R.color.zm_transparent).setHorizontalSpan(25.0F).setVerticalSpan(16.0F).setShowLastLine(false).build();
      this.addItemDecoration(itemDecoration);
   }

   @Override
   public void onItemLongClick(View v) {
      Context context = this.getContext();
      if (context != null) {
         // Previews open only in portrait mode; in landscape a long press does nothing.
         if (ZmUIUtils.isPortraitMode(context)) {
            Object tag = v.getTag();
            if (tag instanceof PrivateSticker) {
               PrivateSticker item = (PrivateSticker)tag;
               if (this.pressHelper != null) {
                  this.pressHelper.show(v, item.getStickerId());
                  // The pressed background marks the item, and onItemTouch puts back the normal
                  // one when the preview closes.
                  v.setBackgroundResource(R.drawable.zm_mm_private_sticker_press_bg);
               }
            }
         }
      }
   }

   @Override
   public void onItemTouch(View v, MotionEvent event) {
      Object tag = v.getTag();
      if (tag instanceof PrivateSticker) {
         PrivateSticker item = (PrivateSticker)tag;
         // Touches on any item other than the one whose preview is open are ignored.
         if (item.getStickerId() != null && this.pressHelper != null && item.getStickerId().equals(this.pressHelper.getStickerId())) {
            int action = event.getAction();
            // Action 1 is ACTION_UP and action 3 is ACTION_CANCEL. Other actions dismiss only when
            // the pointer is outside the item.
            if (action == 1 || action == MotionEvent.ACTION_CANCEL) {
               this.pressHelper.dismiss();
               v.setBackgroundResource(R.drawable.zm_mm_private_sticker_bg);
            } else {
               // Dismiss the preview once the finger leaves the pressed item
               Rect rect = new Rect();
               v.getGlobalVisibleRect(rect);
               // Raw coordinates are screen-based, which matches the global visible rect of the
               // item.
               if (!rect.contains((int)event.getRawX(), (int)event.getRawY())) {
                  this.pressHelper.dismiss();
                  v.setBackgroundResource(R.drawable.zm_mm_private_sticker_bg);
               }
            }

         }
      }
   }

   @Override
   public void onItemClick(View v) {
      if (this.clickListener != null) {
         Object tag = v.getTag();
         if (tag instanceof PrivateSticker) {
            PrivateSticker sticker = (PrivateSticker)tag;
            this.clickListener.onStickerClick(sticker);
         }
      }
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent e) {
      // While the preview is showing, the list never intercepts, so a drag does not become a
      // scroll and the moves keep reaching the pressed item.
      return this.pressHelper != null && this.pressHelper.isShowing() ? false : super.onInterceptTouchEvent(e);
   }

   public void setOnStickerClickListener(@Nullable OnStickerClickListener listener) {
      this.clickListener = listener;
   }

   public void setStickers(List<PrivateSticker> items) {
      if (this.adapter != null) {
         // The copy keeps the caller's later changes out of the adapter's list; a null items list
         // throws in addAll.
         List<PrivateSticker> copyItems = new ArrayList();
         copyItems.addAll(items);
         this.adapter.submitList(copyItems);
      }

   }

   public void onStickerDownloaded(String fileId, int fileStatus) {
      // Only status 0 is handled, and any other status is ignored.
      if (fileStatus == 0) {
         ZMLog.i("PrivateStickerListView", "onStickerDownloaded id: %s", new Object[]{fileId});
         // The id is looked up first as a sticker file, then as a preview file; if neither gives
         // an id, nothing happens.
         String imageId = StickerUtils.getStickerIdByFileId(fileId);
         if (ZmStringUtils.isEmptyOrNull(imageId)) {
            imageId = StickerUtils.getStickerIdByPreviewFileId(fileId);
         }

         if (!ZmStringUtils.isEmptyOrNull(imageId)) {
            this.updateStickerItem(imageId);
            // Refresh the open preview if it shows the downloaded sticker
            if (this.pressHelper != null && this.pressHelper.isShowing() && ZmStringUtils.isSameString(imageId, this.pressHelper.getStickerId())) {
               // The holder is looked up by the hash code of the sticker id, so it is found only
               // if the adapter uses those hashes as item ids; if no holder is found, the preview
               // stays as it was.
               ViewHolder holder = this.findViewHolderForItemId((long)imageId.hashCode());
               if (holder != null) {
                  this.pressHelper.show(holder.itemView, imageId);
               }
            }

         }
      }
   }

   private void updateStickerItem(@NonNull String sticker) {
      if (this.adapter != null) {
         this.adapter.notifyStickerChanged(sticker);
      }

   }

   public interface OnStickerClickListener {
      void onStickerClick(PrivateSticker sticker);
   }
}
