/*
 * Shows the reviews of one lesson and lets admin users hide single reviews. onCreate calls the
 * "getLessonReview" cloud function for the lesson from the "targetEvent" intent extra, turns each
 * returned map into a LessonReviewCellObject and sets the list adapter. For admins the list gets a
 * context menu whose disable item asks for confirmation and calls "disableLessonReview". Once that
 * call succeeds, the row is removed from the same reviews list.
 */
package net.torberia.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.BaseListActivity;
import net.torberia.common.TorberiaUtils;

public class LessonReviewListActivity extends BaseListActivity {

    public HandShakeEventCellObject lessonEvent;
    /**
     * Stays null until getLessonReview answers. The adapter and the disable handler share this one
     * list, so removing an entry and notifying the adapter updates the screen.
     */
    public List<LessonReviewCellObject> reviews = null;

    /**
     * Back closes this screen.
     */
    @Override
    public void clickBackButton(View view) {
        finish();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.lessonReviewListMenuDisable) {
            // Get the info on which item was selected
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // A non-null adapter means getLessonReview has answered, so reviews is already
            // assigned when the row is looked up by info.position.
            if (info != null && getListView() != null && getListView().getAdapter() != null) {

                final LessonReviewCellObject selectedReview = reviews.get(info.position);
                final AdapterView.AdapterContextMenuInfo menuInfo = info;
                if (selectedReview != null) {
                    new AlertDialog.Builder(LessonReviewListActivity.this)
                            .setTitle("確認")
                            .setMessage("非表示にしてよろしいですか？")
                            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final HashMap<String, Object> functionParams = new HashMap<String, Object>();
                                    // The review's id holds the lesson's event name. The server
                                    // call names the review by that event name together with the
                                    // reviewer's username and app type.
                                    functionParams.put("eventName", selectedReview.getId());
                                    functionParams.put("reviewerUserName", selectedReview.reviewerUserName);
                                    functionParams.put("reviewerAppType", selectedReview.reviewerAppType);

                                    ParseCloud.callFunctionInBackground("disableLessonReview", functionParams, new FunctionCallback<Object>() {
                                        public void done(Object result, ParseException e) {
                                            Map<String, Object> stringObjMap = (Map<String, Object>) result;
                                            if (e != null) {
                                                Log.e("[langapp]", "disableLessonReview", e);
                                                return;
                                            }
                                            // Reviews of one lesson share their id, so the row is found by identity.
                                            for (int i = 0; i < reviews.size(); i++) {
                                                if (reviews.get(i) == selectedReview) {
                                                    reviews.remove(i);
                                                    break;
                                                }
                                            }
                                            ((LessonReviewListArrayAdapter) getListView().getAdapter()).notifyDataSetChanged();
                                        }
                                    });
                                    // The row is removed locally only after disableLessonReview
                                    // succeeds. A server error is only logged.
                                }
                            })
                            .setNegativeButton("キャンセル", null)
                            .show();
                }
            }
        }
        // Returns true for every menu item, so the selection always counts as handled.
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_review_list);

        lessonEvent = (HandShakeEventCellObject) getIntent().getSerializableExtra("targetEvent");

        final ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Dates are shown as year/month/day with two-digit month and day.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        final HashMap<String, Object> functionParams = new HashMap<String, Object>();
        // The request names the lesson, its teacher and teacher app type, plus a fixed view id.
        functionParams.put("eventName", lessonEvent.getName());
        functionParams.put("teacherUserName", lessonEvent.getUsername());
        functionParams.put("teacherAppType", lessonEvent.getAppType());
        functionParams.put("viewId", "reviewListView");

        ParseCloud.callFunctionInBackground("getLessonReview", functionParams, new FunctionCallback<Map<String, Object>>() {
            public void done(Map<String, Object> ris, ParseException e) {
                // On error or a null result, reviews is left empty. The adapter is still set and
                // the spinner hidden either way.
                if (e == null && ris != null) {
                    reviews = new ArrayList<LessonReviewCellObject>();
                    for (Map<String, Object> map : (List<Map<String, Object>>) ris.get("reviews")) {
                        LessonReviewCellObject newReview = new LessonReviewCellObject();
                        newReview.setId((String) map.get("eventName"));
                        newReview.reviewerUserName = (String) map.get("reviewerUserName");
                        newReview.reviewerAppType = (int) map.get("reviewerAppType");
                        newReview.reviewStar = (int) map.get("reviewStar");
                        newReview.reviewDate = sdf.format((Date) map.get("createdAt"));
                        newReview.reviewDescription = (String) map.get("reviewDescription");
                        reviews.add(newReview);
                    }
                }
                if (reviews == null) {
                    reviews = new ArrayList<LessonReviewCellObject>();
                }
                progressBar.setVisibility(View.GONE);
                LessonReviewListArrayAdapter arrayAdapter = new LessonReviewListArrayAdapter(LessonReviewListActivity.this, R.layout.lesson_review_cell, reviews);
                setListAdapter(arrayAdapter);
            }
        });

        TextView titleTextView = findViewById(R.id.headerTitleTextView);
        titleTextView.setText("レビュー一覧");

        // Only admins get the context menu, so onCreateContextMenu and onContextItemSelected are
        // reached only for them.
        if (TorberiaUtils.isAdminUser(this)) {
            registerForContextMenu(getListView());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lesson_review_list, menu);
    }
}
