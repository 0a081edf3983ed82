/*
 * Fills each teacher row from a HandShakeUserCellObject: avatar, app type icon, review stars, two
 * formatted counts, name, field, greeting message, a scheduled-class badge and a relative answered
 * time. Rows are inflated only when no convertView is given, so each view in the row is set again
 * on every call.
 */
package net.torberia.handshake;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

public class TeacherListArrayAdapter extends ArrayAdapter<HandShakeUserCellObject> {
  public List<HandShakeUserCellObject> items;
  public LayoutInflater inflater;

  public TeacherListArrayAdapter(Context context, int resource, List<HandShakeUserCellObject> object) {
    super(context, resource, object);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    items = object;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final HandShakeUserCellObject item = getItem(position);
    View view = convertView;

    if (view == null) {
      view = inflater.inflate(R.layout.teacher_list_cell, null);
    }

    ImageView profileImageView = (ImageView) view.findViewById(R.id.profileImageView);
    // Cleared first because a reused convertView still holds the bitmap of the row it last showed.
    profileImageView.setImageBitmap(null);
    TorberiaUtils.loadCircleImage(getContext(), item.avatarUrl, profileImageView, null);

    ((ImageView) view.findViewById(R.id.appTypeImageView)).setImageResource(TorberiaUtils.getAppTypeIcon(item));

    // レビュー評価の星アイコン設定
    ((ImageView) view.findViewById(R.id.reviewStarImageView))
        .setImageResource(TorberiaUtils.teacherReviewDrawables[item.score]);

    // レビュー件数の表記
    ((TextView) view.findViewById(R.id.reviewNumberTextView))
        .setText("(" + TorberiaUtils.formatInteger(item.priority) + ")");

    // 生徒数など
    ((TextView) view.findViewById(R.id.studentsNumberTextView))
        .setText("生徒:" + TorberiaUtils.formatInteger(item.lastReadIndex) + "人");

    // teacherの名前を表記
    ((TextView) view.findViewById(R.id.displayNameTextView)).setText(item.displayName);

    // 得意分野を取得
    String field = "";
    // Without the extras map or its field key, the label ends with an empty string.
    if (item.extras != null && item.extras.containsKey("field")) {
      field = (String) item.extras.get("field");
    }

    // field(得意分野)の表記
    ((TextView) view.findViewById(R.id.categoryTextView)).setText("得意分野:" + field);

    // あいさつメッセージが存在する場合
    String message = "";
    // Without the properties map or its message key, the description is set to an empty string.
    if (item.properties != null && item.properties.containsKey("message")) {
      message = (String) item.properties.get("message");
    }

    // 挨拶メッセージの表記
    ((TextView) view.findViewById(R.id.descriptionTextView)).setText(message);

    // 返信済みの場合だけ、開催予定ビューを表示する
    ((ViewGroup) view.findViewById(R.id.willHoldEventView)).setVisibility(item.replied ? View.VISIBLE : View.INVISIBLE);

    // クラス開催予定の表記
    ((TextView) view.findViewById(R.id.classRoomTextView)).setText("開催予定\nクラスあり");

    // 回答日時を相対表記する。
    Date answeredAt = item.createdDate;
    ((TextView) view.findViewById(R.id.timeTextView))
        .setText("回答:" + (answeredAt != null ? DateUtils.getRelativeTimeSpanString(answeredAt.getTime()).toString() : ""));
    return view;
  }
}
