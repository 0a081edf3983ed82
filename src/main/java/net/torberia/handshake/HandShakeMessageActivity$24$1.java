package net.torberia.handshake;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.parse.ParseCloud;

import java.util.HashMap;

/**
 * Listens to the S3 image upload started by HandShakeMessageActivity$24. Progress updates are
 * ignored.
 */
public class HandShakeMessageActivity$24$1 implements TransferListener {
    public final HandShakeMessageActivity$24 outer;

    public HandShakeMessageActivity$24$1(HandShakeMessageActivity$24 outer) {
        this.outer = outer;
    }

    @Override
    public void onProgressChanged(int i, long l, long l1) {
    }

    @Override
    public void onError(int i, Exception e) {
        Log.e("[torberia]", "エラー発生", e);
        // An upload error leaves the cell not uploading and failed. The list is redrawn only when
        // an adapter is attached.
        outer.object.uploading = false;
        outer.object.uploadFailed = true;
        if (outer.activity.messageListView.getAdapter() != null) {
            ((HandShakeConversationArrayAdapter) outer.activity.messageListView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChanged(int i, TransferState transferState) {
        // Only COMPLETED triggers the URL update. Every other state change is ignored, so
        // uploading stays true until completion or an error.
        if (transferState.equals(TransferState.COMPLETED)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("messageName", outer.messageName);
            // The stored URL is built from imageFileName under handshake/message/.
            params.put("imageUrl", "https://cdn.example/handshake/message/" + outer.imageFileName);

            ParseCloud.callFunctionInBackground("updateHandShakeMessageImageUrl", params,
                    new HandShakeMessageActivity$24$1$1(this));
        }
    }
}
