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

import java.util.Date;
import java.util.HashMap;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

/**
 * Confirm handler that publishes a comment while carrying over the current hide-from-others
 * setting.
 */
public class MyCommentListActivity$5 implements DialogInterface.OnClickListener
{
    public final MyCommentListActivity activity;
    public final CommentCellObject cco;

    public MyCommentListActivity$5(final MyCommentListActivity activity, final CommentCellObject cco) {
        this.activity = activity;
        this.cco = cco;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.progressBar);
        // 0 is View.VISIBLE. The status button stays disabled until the reply, so the action
        // cannot be sent twice meanwhile.
        progressBar.setVisibility(0);
        final Button button = (Button)activity.findViewById(R.id.statusButton);
        button.setEnabled(false);
        final HashMap hashMap = new HashMap<>();
        hashMap.put("articleName", cco.articleName);
        hashMap.put("commentName", cco.commentName);
        hashMap.put("comment", cco.text);
        hashMap.put("publish", Boolean.TRUE);
        hashMap.put("correction", Boolean.FALSE);
        // Read once and reused for both the request and the local cell, so the two hold the same
        // value.
        final boolean commentHidden = TorberiaUtils.isCommentHidden(activity);
        hashMap.put("hideFromOthers", commentHidden);
        ParseCloud.callFunctionInBackground("saveUserComment", hashMap, new FunctionCallback() {
            public void handleResult(final ParseException ex) {
                // 8 is View.GONE. The progress bar is hidden and the button re-enabled on every
                // outcome.
                progressBar.setVisibility(8);
                if (ex != null) {
                    Log.e("[torberia]", "saveUserComment", ex);
                    // Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER.
                    final Toast text = Toast.makeText(activity, "エラーが発生しました。再度、時間をおいてお試しください。", 1);
                    text.setGravity(17, 0, 0);
                    text.show();
                }
                else {
                    final Toast text2 = Toast.makeText(activity, "保存しました", 1);
                    text2.setGravity(17, 0, 0);
                    text2.show();
                    // The cell is updated in place with the local time instead of reloading; the
                    // adapter is only told to redraw.
                    cco.date = new Date();
                    cco.flagC = commentHidden;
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

            @Override
            public void done(final Object o, final Throwable t) {
                ParseObject parseObject = (ParseObject) o;
                handleResult((ParseException) t);
            }
        });
    }
}
