package net.torberia.handshake;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import net.torberia.common.OnCompleteListener;

/**
 * Runs once the target user's avatar has loaded into imageView. It caches the avatar and fills it
 * into the conversation cells.
 */
public class HandShakeMessageActivity$8 implements OnCompleteListener {
    public final HandShakeMessageActivity activity;
    public final ImageView imageView;

    public HandShakeMessageActivity$8(HandShakeMessageActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onComplete() {
        // A RoundedBitmapDrawable is kept as is. Any other drawable is cast to BitmapDrawable and
        // its Bitmap is stored, so userIcons values have one of two types.
        Object userAvatarDrawable = (imageView.getDrawable() instanceof RoundedBitmapDrawable) ? imageView.getDrawable() : ((BitmapDrawable) imageView.getDrawable()).getBitmap();

        activity.userIcons.put(activity.targetUser.userName, userAvatarDrawable);

        for (HandShakeConversationCellObject cellObject : activity.conversations) {
            if (cellObject.getId().equals(activity.targetUser.userName)) {
                // Cells that already have an icon keep it.
                if (cellObject.icon == null) {
                    cellObject.icon = userAvatarDrawable;
                }
            }
        }

        if (activity.messageListView.getAdapter() != null) {
            ((HandShakeConversationArrayAdapter) activity.messageListView.getAdapter()).notifyDataSetChanged();
        }
    }
}
