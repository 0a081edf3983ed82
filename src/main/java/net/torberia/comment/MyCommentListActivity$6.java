package net.torberia.comment;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;

import net.torberia.R;

/**
 * Confirm handler that returns a published comment to draft through "unpublishUserComment".
 */
public class MyCommentListActivity$6 implements DialogInterface.OnClickListener
{
    public final MyCommentListActivity activity;
    public final CommentCellObject cco;

    public MyCommentListActivity$6(final MyCommentListActivity activity, final CommentCellObject cco) {
        this.activity = activity;
        this.cco = cco;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.progressBar);
        progressBar.setVisibility(0);
        final Button button = (Button)activity.findViewById(R.id.statusButton);
        // Disabled while the request runs so it cannot be sent twice; handleResult re-enables it
        // on both outcomes.
        button.setEnabled(false);
        final HashMap hashMap = new HashMap<>();
        hashMap.put("commentName", cco.commentName);
        ParseCloud.callFunctionInBackground("unpublishUserComment", hashMap, new FunctionCallback() {
            public void handleResult(final ParseException ex) {
                // 8 is View.GONE. The progress bar is hidden whether the call failed or not.
                progressBar.setVisibility(8);
                if (ex != null) {
                    Log.e("[torberia]", "unpublishUserComment", ex);
                    // Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER.
                    final Toast text = Toast.makeText(activity, "エラーが発生しました。再度、時間をおいてお試しください。", 1);
                    text.setGravity(17, 0, 0);
                    text.show();
                }
                else {
                    final Toast text2 = Toast.makeText(activity, "下書きに戻しました", 1);
                    text2.setGravity(17, 0, 0);
                    text2.show();
                    // Clearing the date undoes the date set when publishing. The cell is then
                    // redrawn in place without reloading the list.
                    cco.date = null;
                    activity.dataChanged = true;
                    if (activity.getListView().getAdapter() != null) {
                        ((MyCommentListArrayAdapter)activity.getListView().getAdapter()).notifyDataSetChanged();
                    }
                }
                button.setEnabled(true);
            }

            // Overload called directly with a ParseException; the Throwable one implements the raw callback.
            public void done(final Object o, final ParseException ex) {
                ParseObject parseObject = (ParseObject) o;
                handleResult(ex);
            }

            // Both overloads share handleResult; the Throwable is cast to ParseException.
            @Override
            public void done(final Object o, final Throwable t) {
                ParseObject parseObject = (ParseObject) o;
                handleResult((ParseException) t);
            }
        });
    }
}
