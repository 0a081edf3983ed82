package net.torberia.comment;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;

import net.torberia.common.TorberiaApplication;
import net.torberia.handshake.HandShakeUserCellObject;

/**
 * After the user picks a teacher, re-saves the comment as a correction request addressed to that
 * teacher.
 */
public class MyCommentListActivity$4 implements TorberiaApplication.HandShakeOnTeacherListListener
{
    public final MyCommentListActivity activity;
    public final CommentCellObject cco;

    public MyCommentListActivity$4(final MyCommentListActivity activity, final CommentCellObject cco) {
        this.activity = activity;
        this.cco = cco;
    }

    @Override
    public void onTeacherSelected(final HandShakeUserCellObject handShakeUserCellObject) {
        final HashMap hashMap = new HashMap<>();
        hashMap.put("articleName", cco.articleName);
        hashMap.put("commentName", cco.commentName);
        hashMap.put("comment", cco.text);
        // publish false together with correction true sends the comment for correction rather than
        // publishing it.
        hashMap.put("publish", Boolean.FALSE);
        hashMap.put("correction", Boolean.TRUE);
        // The level, user name and conversation name all come from the selected handshake user.
        hashMap.put("correctionAppType", handShakeUserCellObject.level);
        hashMap.put("correctionUserName", handShakeUserCellObject.userName);
        hashMap.put("correctionConversationName", handShakeUserCellObject.conversationName);
        ParseCloud.callFunctionInBackground("saveUserComment", hashMap, new FunctionCallback() {
            // Both done overloads lead here; the Throwable one is cast to ParseException first.
            public void handleResult(final ParseException ex) {
                if (ex != null) {
                    Log.e("[torberia]", "saveUserComment", ex);
                }
                else {
                    // On success the whole list is reloaded from the server, and dataChanged makes
                    // the back button report 201.
                    activity.dataChanged = true;
                    activity.loadComments();
                }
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
