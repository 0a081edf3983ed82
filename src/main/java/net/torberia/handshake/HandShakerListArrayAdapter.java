package net.torberia.handshake;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;

/**
 * Adapter with two view types: section headers and user conversation rows. items is the same list
 * given to ArrayAdapter, so sorting it reorders what getItem returns.
 */
public class HandShakerListArrayAdapter extends ArrayAdapter<HandShakeUserCellObject> {
    public List<HandShakeUserCellObject> items;
    public LayoutInflater inflater;

    public HandShakerListArrayAdapter(Context context, int resource, List<HandShakeUserCellObject> objects) {

        super(context, resource, objects);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = objects;
    }

    @Override
    public int getItemViewType (int position) {
        HandShakeUserCellObject item = items.get(position);
        return item.isTypeSection() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View targetView, ViewGroup parent) {
        // A recycled view keeps the styling of its last row. For that reason every branch below
        // sets the typeface, colour and visibility both ways.
        View view = targetView;

        final HandShakeUserCellObject listItemCellObject = getItem(position);

        if (view == null) {
            if (listItemCellObject.isTypeSection()) {
                view = inflater.inflate(R.layout.general_section_cell, null);
                view.setClickable(false);
            } else {
                view = inflater.inflate(R.layout.hand_shaker_list_cell, null);
            }
        }

        if (listItemCellObject.isTypeSection()) {
            TextView headerTextView = (TextView) view.findViewById(R.id.titleTextView);
            headerTextView.setText(listItemCellObject.getTitle());

            // セクションのFontサイズを変更
            headerTextView.setTextSize(13);
        } else {

            // アバター画像の取得, 表示
            ImageView profileContainer = (ImageView) view.findViewById(R.id.profileImageView);
            // The old avatar is cleared before the new one loads so a recycled row never shows the
            // previous user's image.
            profileContainer.setImageBitmap(null);

            TorberiaUtils.loadCircleImage(getContext(),listItemCellObject.avatarUrl,profileContainer,null);

            // ユーザー名（表示名）
            TextView displayUserNameTextView = (TextView) view.findViewById(R.id.displayNameTextView);
            displayUserNameTextView.setText(listItemCellObject.displayName);

            // Matched rows get fixed bold styling, a fixed message line and hidden star and viewed
            // icons, whatever their unread state.
            boolean isMatchedCell = HandShakerListFragment.isMatched(listItemCellObject);
            if (isMatchedCell) {
                // マッチング後表示用

                displayUserNameTextView.setTypeface(null, Typeface.BOLD);
                displayUserNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color_text_black));

            } else {
                if (listItemCellObject.unread) {
                    // 未読のものを太字に

                    displayUserNameTextView.setTypeface(null, Typeface.BOLD);
                    displayUserNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color_text_black));

                } else {

                    displayUserNameTextView.setTypeface(null, Typeface.NORMAL);
                    displayUserNameTextView.setTextColor(Color.GRAY);
                }
            }

            TextView timeTextView = (TextView) view.findViewById(R.id.timeTextView);

            // Matched rows show the time of lastMessageDate and other rows show lastActivityDate.
            // A null date leaves the time blank.
            if (isMatchedCell) {
                // マッチング後

                if (listItemCellObject.lastMessageDate != null) {
                    timeTextView.setText(DateUtils.getRelativeTimeSpanString(listItemCellObject.lastMessageDate.getTime()).toString());
                } else {
                    timeTextView.setText("");
                }

                timeTextView.setTypeface(null, Typeface.BOLD);
                timeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color_text_black));

            } else {
                // マッチング前

                if (listItemCellObject.lastActivityDate != null) {
                    timeTextView.setText(DateUtils.getRelativeTimeSpanString(listItemCellObject.lastActivityDate.getTime()).toString());
                } else {
                    timeTextView.setText("");
                }

                if (listItemCellObject.unread) {
                    // 未読のものを太字に

                    timeTextView.setTypeface(null, Typeface.BOLD);
                    timeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color_text_black));

                } else {

                    timeTextView.setTypeface(null, Typeface.NORMAL);
                    timeTextView.setTextColor(Color.LTGRAY);
                }
            }

            // 種別1で自分が送信者の場合のみ "You:" を付けない
            boolean myLastMessage = true;
            // Only messageType 1 can clear the prefix. For any other type the prefix is always
            // shown.
            if (listItemCellObject.messageType == 1) {

                if (listItemCellObject.lastSenderName.equals(TorberiaUtils.getUserObject(getContext()).getUser().getUsername())) {
                    myLastMessage = false;
                } else {
                    myLastMessage = true;
                }
            }

            boolean isTeacher = TorberiaUtils.isTeacher(TorberiaUtils.getUserObject(getContext()).getUser());

            // The user-row layout reuses the titleTextView id for the last-message line.
            TextView lastMessageTextView = (TextView) view.findViewById(R.id.titleTextView);


            if (isMatchedCell) {
                // マッチング後

                lastMessageTextView.setText("Super HandShake依頼が来ています");

                lastMessageTextView.setTypeface(null, Typeface.BOLD);
                lastMessageTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color_text_black));

            } else {
                // マッチング前

                String lastMessage = listItemCellObject.lastMessage == null ? "" : listItemCellObject.lastMessage;
                // The first match wins: an article pattern is checked before a feedback stamp, and
                // a stamp before a photo.
                if (TorberiaUtils.articleUrlPattern.matcher(lastMessage).find()) {
                    lastMessage = "記事";
                } else if (TorberiaUtils.isStickerId(lastMessage)) {
                    lastMessage = "フィードバックスタンプ";
                } else if (TorberiaUtils.isImageUrl(lastMessage)) {
                    lastMessage = "写真";
                }

                // No space follows the prefix. For example, "hello" is shown as "You:hello".
                lastMessageTextView.setText((myLastMessage ? "You:" : "") + lastMessage);

                if (listItemCellObject.unread) {
                    // 未読のものを太字に

                    lastMessageTextView.setTypeface(null, Typeface.BOLD);
                    lastMessageTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_color_text_black));

                } else {

                    lastMessageTextView.setTypeface(null, Typeface.NORMAL);
                    lastMessageTextView.setTextColor(Color.LTGRAY);
                }
            }

            ImageView appTypeImageView = (ImageView) view.findViewById(R.id.appTypeImageView);
            appTypeImageView.setImageResource(TorberiaUtils.getAppTypeIcon(listItemCellObject));


            ViewGroup premiumBackgroundView = (ViewGroup) view.findViewById(R.id.premiumBackgroundView);
            // The premium background shows only when premiumLevel is nonzero and the current user
            // is a teacher or admin.
            if (listItemCellObject.premiumLevel == 0 || !TorberiaUtils.isTeacherOrAdmin(getContext())) {
                premiumBackgroundView.setVisibility(View.GONE);
            } else {
                premiumBackgroundView.setVisibility(View.VISIBLE);
            }

            ImageButton starImageButton = (ImageButton) view.findViewById(R.id.starImageButton);
            // The position is stored on the button because the click listener looks the item up
            // when the click happens.
            starImageButton.setTag(position);
            // A focusable child would take clicks away from the list row itself.
            starImageButton.setFocusable(false);

            ImageView viewedImageView = (ImageView) view.findViewById(R.id.viewedImageView);

            if (isMatchedCell) {
                starImageButton.setVisibility(View.INVISIBLE);
                viewedImageView.setVisibility(View.INVISIBLE);
            } else {
                starImageButton.setVisibility(View.VISIBLE);
                if (listItemCellObject.starred) {
                    starImageButton.setBackgroundResource(R.drawable.bookmarked);
                } else {
                    starImageButton.setBackgroundResource(R.drawable.nonbookmark_gray);
                }

                // 閲覧フラグ
                viewedImageView.setVisibility(TorberiaUtils.isAdminUser(isTeacher, getContext()) && myLastMessage ? View.VISIBLE : View.INVISIBLE);
                // The icon image is set only while the icon is visible.
                if (viewedImageView.getVisibility() == View.VISIBLE) {
                    if (listItemCellObject.viewed) {
                        viewedImageView.setImageResource(R.drawable.viewed_already);
                    } else {
                        viewedImageView.setImageResource(R.drawable.viewed_notyet);
                    }
                }
            }

            starImageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ImageButton starImageButton = (ImageButton) v;
                    int position = (int) starImageButton.getTag();

                    HandShakeUserCellObject listItemCellObject = getItem(position);

                    // The star is toggled and redrawn locally before the server call. If the call
                    // fails, the error is only logged and the local flag stays toggled.
                    listItemCellObject.starred = !listItemCellObject.starred;

                    if (listItemCellObject.starred) {
                        starImageButton.setBackgroundResource(R.drawable.bookmarked);
                    } else {
                        starImageButton.setBackgroundResource(R.drawable.nonbookmark_gray);
                    }

                    // フラグ （スター＝ブックマーク）更新
                    String conversationName = listItemCellObject.conversationName;
                    boolean bookmarked = listItemCellObject.starred;

                    HashMap<String, Object> searchData = new HashMap<String, Object>();
                    searchData.put("conversationName", conversationName);
                    searchData.put("starred", bookmarked);

                    ParseCloud.callFunctionInBackground("updateHandShakeMatchStarred", searchData, new FunctionCallback<Map<String, Integer>>() {
                        @Override
                        public void done(Map<String, Integer> result, ParseException e) {
                            if (e != null) {
                                Log.e("[torberia]", "エラー発生", e);
                            }
                        }
                    });

                    // ソート (非同期処理に）
                    new AsyncTask<Object, Void, Object>() {
                        @Override
                        public Object doInBackground(Object... params) {
                            // The list is reordered by compareCells, so a change to the star can
                            // move the row. The adapter is refreshed only after the sort finishes.
                            Collections.sort(items, new Comparator() {
                                public int compare(Object item1, Object item2) {
                                    return HandShakerListFragment.compareCells((HandShakeUserCellObject) item1, (HandShakeUserCellObject) item2);
                                }
                            });
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            notifyDataSetChanged();
                        }
                    }.execute();
                }
            });
        }

        return view;
    }
}
