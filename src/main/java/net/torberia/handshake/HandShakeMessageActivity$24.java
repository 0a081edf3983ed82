package net.torberia.handshake;

import android.support.v4.media.e_2;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.android.exoplayer2.audio.j_2;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.io.File;
import java.util.Map;

import net.torberia.common.TorberiaUtils;

/**
 * Callback for saving a message. On success it uploads the attached image if there is one.
 * Otherwise it ends the cell's uploading state.
 */
public class HandShakeMessageActivity$24 implements FunctionCallback<Map<String, Object>> {
    public final HandShakeConversationCellObject object;
    public final File file;
    public final String imageFileName;
    public final String messageName;
    public final HandShakeMessageActivity activity;

    public HandShakeMessageActivity$24(HandShakeMessageActivity activity, HandShakeConversationCellObject object, File file, String imageFileName, String messageName) {
        this.activity = activity;
        this.object = object;
        this.file = file;
        this.imageFileName = imageFileName;
        this.messageName = messageName;
    }

    public void handleUploadResult(ParseException exception) {
        // When the save fails, no image upload is started. The cell is marked failed and the list
        // is redrawn if an adapter is attached.
        if (exception != null) {
            Log.e("[torberia]", "エラー発生", exception);
            object.uploading = false;
            object.uploadFailed = true;
            if (activity.messageListView.getAdapter() != null) {
                ((HandShakeConversationArrayAdapter) activity.messageListView.getAdapter()).notifyDataSetChanged();
            }
        } else {
            // Cleared only after a successful save, so a failed send keeps the correction target.
            activity.correctionTargetName = "";

            // Uploads only when the cell has an image, a local file is present and the image was
            // not uploaded before.
            if (object.hasImage && file != null && !object.imageUploaded) {
                // Upload the attached image to S3.
                TransferUtility transferUtility = TorberiaUtils.getTransferUtility(activity);

                ObjectMetadata objectMetadata = new ObjectMetadata();
                objectMetadata.setUserMetadata(j_2.a("", ""));

                TransferObserver observer = transferUtility.upload("example-static-files",
                        e_2.a("handshake/message/").append(imageFileName).toString(),
                        file,
                        objectMetadata);
                // From here the cell's uploading flag is owned by the listener. It clears the flag
                // on error or after the URL update returns.
                observer.setTransferListener(new HandShakeMessageActivity$24$1(this));
            } else {
                // Without an image to upload, the message is finished as soon as the save
                // succeeds.
                object.uploading = false;
                if (activity.messageListView.getAdapter() != null) {
                    ((HandShakeConversationArrayAdapter) activity.messageListView.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void done(Map<String, Object> object, ParseException e) {
        handleUploadResult(e);
    }
}
