/*
 * Shows the user's message templates fetched from the Parse cloud function getTemplateList, and
 * lets the user pick, edit, add or delete one. The messageTemplates list backs a
 * MessageTemplateListArrayAdapter, so each change to it is followed by notifyDataSetChanged once
 * an adapter exists. Editing and adding both open MessageTemplateActivity with request code 555.
 * onActivityResult merges the returned template back by name when the result code is 999. Picking
 * a template reports its use to the server and finishes this screen with the template's content as
 * the result.
 */
package net.torberia.handshake;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.torberia.R;
import net.torberia.article.PropertyAnimations;
import net.torberia.common.BaseListActivity;

public class MessageTemplateListActivity extends BaseListActivity {
  public List<MessageTemplateCellObject> messageTemplates = new ArrayList();
  public TextView noRecordTextView;

  /**
   * The button's tag holds the cell object, which the adapter's getView sets on each delete
   * button.
   */
  public void clickDeleteButton(View v) {
    MessageTemplateCellObject targetObject = (MessageTemplateCellObject) v.getTag();
    if (targetObject == null) {
      return;
    }
    Map<String, Object> params = new HashMap<>();
    params.put("name", targetObject.name);
    ParseCloud.callFunctionInBackground("removeMessageTemplate", params, new FunctionCallback<Object>() {
      @Override
      public void done(Object result, ParseException e) {
        if (e != null) {
          Log.e("[torberia]", "エラーが発生しました", e);
          return;
        }
        if (getListAdapter() != null) {
          ((MessageTemplateListArrayAdapter) getListAdapter()).notifyDataSetChanged();
        }
      }
    });
    // The row is removed locally at once, without waiting for removeMessageTemplate to finish. A
    // server error is only logged, so the row stays gone on screen in either case.
    messageTemplates.remove(targetObject);
    if (getListAdapter() != null) {
      ((MessageTemplateListArrayAdapter) getListAdapter()).notifyDataSetChanged();
    }
  }

  /**
   * Also reached from clickAddButton, whose freshly tagged empty object is passed through the same
   * path.
   */
  public void clickEditButton(View v) {
    MessageTemplateCellObject targetObject = (MessageTemplateCellObject) v.getTag();
    if (targetObject == null) {
      return;
    }

    Intent nextIntent = new Intent(getApplicationContext(), MessageTemplateActivity.class);
    if (getListAdapter() != null) {
      ((MessageTemplateListArrayAdapter) getListAdapter()).notifyDataSetChanged();
    }
    nextIntent.putExtra("targetTemplate", targetObject.getSerializableObject());
    // onActivityResult only handles results that carry this request code 555.
    startActivityForResult(nextIntent, 555);
  }

  /**
   * Opens a new, empty template in the edit screen. The server creates it on its first save.
   */
  public void clickAddButton(View v) {
    v.setTag(new MessageTemplateCellObject(UUID.randomUUID().toString(), "", "", new Date()));
    clickEditButton(v);
  }

  /**
   * Called both from onListItemClick and from the adapter's tap detection. The usedMessageTemplate
   * call runs in the background and its outcome never changes the result: the activity finishes at
   * once with the template's content under targetMessageText.
   */
  public void selectTemplate(MessageTemplateCellObject targetObject) {
    Map<String, Object> params = new HashMap<>();
    params.put("name", targetObject.name);
    ParseCloud.callFunctionInBackground("usedMessageTemplate", params, new FunctionCallback<Object>() {
      @Override
      public void done(Object result, ParseException e) {
        if (e != null) {
          Log.e("[torberia]", "エラーが発生しました", e);
        }
      }
    });
    Intent intent = new Intent();
    intent.putExtra("targetMessageText", targetObject.content);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only result code 999 from the edit screen counts as a save. Any other code, such as
    // RESULT_CANCELED after a back press, leaves the list unchanged.
    if (requestCode == 555 && resultCode == 999 && data != null) {
      MessageTemplateCellObject receivedData = (MessageTemplateCellObject) data
          .getSerializableExtra("targetTemplate");
      if (receivedData == null) {
        return;
      }

      // Templates are matched by name. The first match is replaced, and a name not in the list
      // (a new template, from clickAddButton) is added at the top.
      if (messageTemplates.stream().noneMatch(t -> t.name.equals(receivedData.name))) {
        messageTemplates.add(0, receivedData);
        noRecordTextView.setVisibility(View.INVISIBLE);
      }
      // With list [a, b] and an edited b returned, noneMatch is false and this loop replaces index
      // 1. For a new name it finds the entry just inserted at index 0 and sets it again.
      for (int i = 0; i < messageTemplates.size(); i++) {
        if (messageTemplates.get(i).name.equals(receivedData.name)) {
          messageTemplates.set(i, receivedData);
          break;
        }
      }
      if (getListAdapter() != null) {
        ((MessageTemplateListArrayAdapter) getListAdapter()).notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_template_list);

    noRecordTextView = (TextView) findViewById(R.id.noRecordTextView);
    noRecordTextView.setText("まだメッセージテンプレートが、\n保存されていません。");
    noRecordTextView.setVisibility(View.INVISIBLE);

    ((TextView) MessageTemplateListActivity.this.findViewById(R.id.headerTitleTextView))
        .setText("メッセージテンプレート一覧");

    ParseCloud.callFunctionInBackground("getTemplateList", new HashMap<>(),
        new FunctionCallback<List<Map<String, Object>>>() {
          @Override
          public void done(List<Map<String, Object>> object, ParseException e) {
            if (e != null) {
              Log.e("[torberia]", "エラー発生", e);
              return;
            }
            if (object == null) {
              return;
            }

            // An empty result shows the no-record message. An error or a null result returns
            // early, leaving the message hidden as onCreate set it.
            noRecordTextView.setVisibility(object.size() > 0 ? View.INVISIBLE : View.VISIBLE);

            // The list and adapter are created only here, so getListAdapter stays null until the
            // fetch completes and the click handlers' null checks skip refreshing until then.
            messageTemplates = new ArrayList();
            if (object.size() > 0) {
              for (Map<String, Object> obj : object) {
                MessageTemplateCellObject newObject = new MessageTemplateCellObject((String) obj.get("name"),
                    (String) obj.get("title"),
                    (String) obj.get("content"),
                    (Date) obj.get("usedAt"));

                messageTemplates.add(newObject);
              }
            }
            MessageTemplateListArrayAdapter mTemplateArrayAdapter = new MessageTemplateListArrayAdapter(MessageTemplateListActivity.this, 0, messageTemplates);
            setListAdapter(mTemplateArrayAdapter);
          }
        });
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    MessageTemplateCellObject targetObject = messageTemplates.get(position);
    // isSaved is set by the adapter when a row is swiped open to show its delete button. Clicking
    // such a row slides it back to 0 and clears the flag instead of selecting the template.
    if (targetObject.isSaved) {
      ViewGroup targetView = (ViewGroup) getListItemView(position, l).findViewById(R.id.containerView);
      PropertyAnimations.animateFloatProperty(
          targetView,
          "translationX",
          new float[]{targetView.getTranslationX(), 0},
          200);
      targetObject.isSaved = false;
    } else {
      selectTemplate(targetObject);
    }
  }
}
