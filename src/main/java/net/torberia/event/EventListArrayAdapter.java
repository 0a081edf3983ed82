/*
 * Binds event rows for a list, choosing one of four cell layouts per row: in-feed ad, event owned
 * by the user, event without image, or standard image card. getItemViewType and getView apply the
 * same checks in the same order, so a recycled view always matches the row it is reused for.
 * getView derives one status code per event from cancellation, timing, reservation, review,
 * capacity and publish state. That code drives both the triangle banner and the status label.
 * Click listeners read the row position from view tags, update the shared
 * TorberiaUtils.bookmarkedEventNames list, call Parse cloud functions, and open screens on the
 * hosting EventTopActivity.
 */
package net.torberia.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.ImageLoader;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeDetailActivity;
import net.torberia.handshake.HandShakeUserCellObject;

/**
 * Adapter over HandShakeEventCellObject rows; each row may be an ad wrapper (getArticleCell with
 * type "ad") or a real event, and the layout is picked per row.
 */
public class EventListArrayAdapter extends ArrayAdapter<HandShakeEventCellObject> {
    // イベントのステータス種別
    private static final int EVENT_STATUS_TYPE_RESERVED = 1;
    private static final int EVENT_STATUS_TYPE_IN_LESSON = 2;
    private static final int EVENT_STATUS_TYPE_FINISHED = 3;
    private static final int EVENT_STATUS_TYPE_NEED_REVIEW = 4;
    private static final int EVENT_STATUS_TYPE_REVIEWED = 5;
    private static final int EVENT_STATUS_TYPE_CANCELLED = 6;
    /**
     * Values 1–6 describe the user's own participation, 11–12 describe capacity, and 21–24
     * describe publishing of events the user owns; getView only compares them with ==, and 0 there
     * means no status at all.
     */
    private static final int EVENT_STATUS_TYPE_FULL = 11;
    private static final int EVENT_STATUS_TYPE_FEW_REMAIN = 12;
    private static final int EVENT_STATUS_TYPE_DRAFT = 21;
    private static final int EVENT_STATUS_TYPE_PUBLISHED = 22;
    private static final int EVENT_STATUS_TYPE_PUBLISH_RESERVED = 23;
    private static final int EVENT_STATUS_TYPE_LIMIT_PUBLISHED = 24;
    // 残りわずか表示にする残席数
    private static final int EVENT_FEW_REMAIN_COUNT = 3;

    /**
     * Created once in the constructor and used for every inflate call; views are inflated with a
     * null parent, so layout params come from the layout's own root.
     */
    public LayoutInflater inflater;
    /**
     * May be null; where it is used it is checked for null first and then cast to
     * EventListFragment, so a non-null value must be that type.
     */
    public Fragment fragment;

    /**
     * The fragment is stored so getView can ask it for placeholder decisions and bind Glide loads
     * to its lifecycle.
     */
    public EventListArrayAdapter(Context context, int textViewResourceId, List<HandShakeEventCellObject> objects, Fragment frg) {
        super(context, textViewResourceId, objects);
        // Fetched from the context's system service instead of LayoutInflater.from, with the same
        // result for inflating cells.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = frg;
    }

    /**
     * Returns 0 for ads, 1 for owned events, 2 for no-image cells and 3 otherwise, always within
     * the 4 types declared by getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        HandShakeEventCellObject eventCellObject = this.getItem(position);
        // An item counts as an ad only when its article cell exists, has a non-null type, and that
        // type equals "ad"; the null checks keep ordinary events from throwing here.
        boolean isAdd = (eventCellObject.getArticleCell() != null) && (eventCellObject.getArticleCell().type != null) && (eventCellObject.getArticleCell().type.equals("ad"));
        if (isAdd) {
            return 0;
        }

// 自分が作成したイベント
        String keyThemeStr = eventCellObject.getKeyThemeName() != null ? eventCellObject.getKeyThemeName() : "";
        // A null key theme is treated as the empty string, so it never matches "other#owned" and
        // falls through to the image checks.
        if (keyThemeStr.equals("other#owned")) {
            return 1;
        }

// 表示できない
        if (TorberiaUtils.isNoImageCell(eventCellObject, getContext(), keyThemeStr)) {
            return 2;
        }

        // Default: the standard card with a background image.
        return 3;
    }

    /**
     * Fills a cell for the row at position, reusing listView when given; every optional sub-view
     * is looked up by id and bound only if the current layout contains it.
     */
    @Override
    public View getView(final int position, View listView, ViewGroup parent) {
        HandShakeEventCellObject eventCellObject = this.getItem(position);

        // 広告の可能性アリ
        boolean isAdd = (eventCellObject.getArticleCell() != null) && (eventCellObject.getArticleCell().type != null) && (eventCellObject.getArticleCell().type.equals("ad"));

        // A recycled view is reused as is, without checking its layout, because the list only
        // hands back views whose getItemViewType matches this row.
        View view = listView;
        if (view == null) {

            if (isAdd) {
                // Ads use the article in-feed ad layout and are fully bound by
                // TorberiaUtils.bindArticleCell below.
                view = this.inflater.inflate(R.layout.article_infeedad_cell, null);
            } else {

                // タイプ
                String keyThemeStr = eventCellObject.getKeyThemeName() != null ? eventCellObject.getKeyThemeName() : "";

// 自分が作成したイベント
                if (keyThemeStr.equals("other#owned")) {
                    // Owned events get their own layout, which can hold parts such as the
                    // participant counter.
                    view = this.inflater.inflate(R.layout.event_own_cell, null);
                }

// 表示できない
                else if (TorberiaUtils.isNoImageCell(eventCellObject, getContext(), keyThemeStr)) {
                    // Chosen when TorberiaUtils.isNoImageCell says the event should render without
                    // a picture; this layout carries the noImage* date, time and title fields.
                    view = this.inflater.inflate(R.layout.event_noimage_cell, null);
                } else {
                    view = this.inflater.inflate(R.layout.event_cell, null);
                }
            }

        }

        // サークル型のViewすべてにclipToOutlineを設定（無効の場合あり）
        final ViewGroup containerView = (ViewGroup) view.findViewById(R.id.containerView);
        // Only layouts with a containerView get outline clipping; clipping lets round or rounded
        // backgrounds cut off their children.
        if (containerView != null) {
            containerView.setClipToOutline(true);
        }


        // 広告はここで処理
        if (isAdd) {
            // Ads skip all event binding below and return at once, passing the fixed theme
            // "other#ordinary".
            TorberiaUtils.bindArticleCell(view, eventCellObject.getArticleCell(), getContext(), isAdd, fragment,"other#ordinary");

            return view;
        }


        // Both views are found before the layout listener is created, because the listener reads
        // them later, when layout finishes.
        final ImageView backgroundImageView = (ImageView) view.findViewById(R.id.backgroundImageView);
        final ViewGroup imageContainerView = (ViewGroup) view.findViewById(R.id.imageContainerView);

        // 画像サイズ調整
        if (backgroundImageView != null) {
            // The listener only touches this cell's own views, so it is added once, when the cell is inflated.
            if (listView == null) backgroundImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = backgroundImageView.getLayoutParams();
                    // The height is set to 0.49 of the measured width, so a width of 1000 gives
                    // 490. The container is given the same height so both match. An unchanged
                    // height is not set again, since setting it asks for another layout pass.
                    if (layoutParams.height == (int) (((float) backgroundImageView.getMeasuredWidth()) * 0.49)) return;
                    layoutParams.height = (int) (((float) backgroundImageView.getMeasuredWidth()) * 0.49);
                    backgroundImageView.setLayoutParams(layoutParams);

                    // The image container is assumed to exist whenever the background image does;
                    // both come from the same layout.
                    ViewGroup.LayoutParams layoutParams2 = imageContainerView.getLayoutParams();
                    layoutParams2.height = layoutParams.height;
                    imageContainerView.setLayoutParams(layoutParams2);
                }
            });

            // A missing or empty image URL falls back to a fixed no-image picture, so Glide always
            // gets a non-empty URL.
            String thumbnailUrl = (eventCellObject.getImageUrl() != null) && ! eventCellObject.getImageUrl().equals("") ? eventCellObject.getImageUrl() : "https://cache.eventapp.example/others/event_noimage.png";
            // The fragment may ask for a placeholder picture; this replaces even a real event
            // image.
            if ((fragment != null) && ((EventListFragment) fragment).needsPlaceHolder(eventCellObject)) {
                thumbnailUrl = "https://cache.eventapp.example/others/event_placeholder.png";
            }
            // Tying the request to the fragment, when there is one, lets Glide stop loads when
            // that fragment goes away; without it the request follows the context.
            RequestBuilder<Drawable> drawable = (fragment != null ? Glide.with(fragment) : Glide.with(getContext())).load(thumbnailUrl);

            // Center-crop fills the 0.49-ratio area without stretching the picture.
            ImageLoader.loadImageWithOptions(new RequestOptions().centerCrop(), drawable, backgroundImageView);
        }

        final TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        if (titleTextView != null) {
            // Placeholder rows show a fixed label in place of the real event title, matching the
            // placeholder picture above.
            if ((fragment != null) && ((EventListFragment) fragment).needsPlaceHolder(eventCellObject)) {
                titleTextView.setText("(時間枠公開)");
            } else {
                titleTextView.setText(TorberiaUtils.buildEventTitle(eventCellObject, false));
            }
        }

        // The subtitle is built by TorberiaUtils from the event with all three flags off.
        TextView subTitleTextView = (TextView) view.findViewById(R.id.subTitleTextView);
        if (subTitleTextView != null) {
            subTitleTextView.setText(TorberiaUtils.buildEventSubtitle(eventCellObject, false, false, false));
        }

        // プロフィール画像
        final ViewGroup profileImageContainerView = (ViewGroup) view.findViewById(R.id.profileImageContainerView);
        if (profileImageContainerView != null) {
            ImageView profileImageView = (ImageView) view.findViewById(R.id.profileImageView);
            // Clears any bitmap left from a recycled row before the new load starts, so an old
            // profile picture is not shown while it loads or when there is no URL.
            profileImageView.setImageBitmap(null);

            // プロフィール画像URLがある場合のみプロフィール表示
            if ((eventCellObject.getProfileImageUrl() != null) && ! eventCellObject.getProfileImageUrl().equals("")) {
                profileImageContainerView.setVisibility(View.VISIBLE);
                TorberiaUtils.loadCircleImage(getContext(), eventCellObject.getProfileImageUrl(), profileImageView, null);
            } else {
                profileImageContainerView.setVisibility(View.GONE);
            }

            // The click handler is attached only when the profile is visible, so hidden profiles
            // never get a new listener here.
            if (profileImageContainerView.getVisibility() != View.GONE) {
                // The position goes into the tag because the listener is created once per bind but
                // reads the row again when clicked, via getItem on the tag.
                profileImageContainerView.setTag(position);
                profileImageContainerView.setClickable(true);
                profileImageContainerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ユーザ名			->	ユーザプロフィール

                        //視聴ユーザーの間は遷移させない
                        if (TorberiaUtils.isViewOnlyUser(getContext())) {
                            return;
                        }

                        final ViewGroup vg = (ViewGroup) view;

                        final HandShakeEventCellObject eventCellObject = getItem((int) vg.getTag());

                        Intent intent = new Intent(getContext(), HandShakeDetailActivity.class);
                        // Navigation happens only with a non-empty username; otherwise the tap is
                        // ignored and the unused intent is dropped.
                        if (eventCellObject.getUsername() != null && ! eventCellObject.getUsername().equals("")) {
                            intent.putExtra("targetUserName", eventCellObject.getUsername()); // 送りたい情報
                            intent.putExtra("targetUserApptype", eventCellObject.getAppType()); // 送りたい情報
                            getContext().startActivity(intent);
                        }
                    }
                });
            }
        }

        // apptype background
        final ViewGroup appTypeImageBackgroundView = (ViewGroup) view.findViewById(R.id.appTypeImageBackgroundView);
        if (appTypeImageBackgroundView != null) {
            // Shown only when the event has a profile image URL and its owner is a teacher; with
            // no profile image it stays hidden even for teachers.
            appTypeImageBackgroundView.setVisibility((eventCellObject.getProfileImageUrl() != null) && ! eventCellObject.getProfileImageUrl().equals("") && (eventCellObject.isOwnerTeacher()) ? View.VISIBLE : View.GONE);
        }


        // ブックマークボタン
        final ViewGroup bookmarkButtonBackgroundView = (ViewGroup) view.findViewById(R.id.bookmarkButtonBackgroundView);
        if (bookmarkButtonBackgroundView != null) {
            //視聴ユーザーは非表示にする
            bookmarkButtonBackgroundView.setVisibility(
                    TorberiaUtils.isViewOnlyUser(getContext()) ? View.INVISIBLE : View.VISIBLE);

            // Looked up inside the background view's branch, so a layout without the bookmark
            // background never binds the button.
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.bookmarkImageButton);
            if (imageButton != null) {
                // The row position is stored here so the click handler can find the item at click
                // time.
                imageButton.setTag(position);
                // Keeping the button from taking focus lets the list row itself still receive item
                // clicks.
                imageButton.setFocusable(false);
                // The drawable is reset on every bind so a recycled button does not keep the
                // previous row's state.
                imageButton.setBackgroundResource(eventCellObject.isBookmarked() ? R.drawable.bookmarked_article : R.drawable.nonbookmark_event);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageButton rb = (ImageButton) view;
                        final HandShakeEventCellObject eventCellObject = getItem((int) rb.getTag());

                        // The flag is flipped and the icon redrawn at once, before any server
                        // reply, so the UI reacts immediately.
                        eventCellObject.setBookmarked(!eventCellObject.isBookmarked());
                        rb.setBackgroundResource(eventCellObject.isBookmarked() ? R.drawable.bookmarked_article : R.drawable.nonbookmark_event);

                        // save to parse
                        Map<String, Object> params = new HashMap<>();
                        params.put("eventName", eventCellObject.getName());
                        params.put("putOperation", eventCellObject.isBookmarked());
                        // Runs in the background; on success the server's list of bookmarked event
                        // names replaces the shared list. On failure the error is only logged and
                        // the local toggle stays.
                        ParseCloud.callFunctionInBackground("toggleBookmarkEvent", params, new FunctionCallback<List<String>>() {
                            public void done(List<String> result, ParseException e) {
                                if (e == null) {
                                    TorberiaUtils.bookmarkedEventNames = result;
                                } else {
                                    // error
                                    Log.e("[eventapp]", "", e);
                                }
                            }
                        });

                        // マイ記事(メモリ)
                        String articleName = eventCellObject.getName();
                        // The shared list is updated right away so other screens see the change
                        // before the server callback; the callback later overwrites it with the
                        // server's version.
                        if (eventCellObject.isBookmarked()) {
                            // The shared list may not be loaded yet, so it is created on the first
                            // bookmark.
                            if (TorberiaUtils.bookmarkedEventNames == null) {
                                TorberiaUtils.bookmarkedEventNames = new ArrayList<>();
                            }
                            // The contains check stops the same event name from being added twice
                            // if a bookmark is toggled again before the server reply.
                            if (!TorberiaUtils.bookmarkedEventNames.contains(articleName)) {
                                TorberiaUtils.bookmarkedEventNames.add(articleName);
                            }
                        } else {
                            // Removal is skipped when the list is null or lacks the name, so
                            // unbookmarking with no shared list does nothing to it.
                            if (TorberiaUtils.bookmarkedEventNames != null && TorberiaUtils.bookmarkedEventNames.contains(articleName)) {
                                TorberiaUtils.bookmarkedEventNames.remove(articleName);
                            }
                        }

                        // A toast appears only when adding a bookmark; removing one is silent.
                        if (eventCellObject.isBookmarked()) {
                            Toast.makeText(getContext(), "ブックマークしました", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        }

        // Statuses are checked in order of priority: cancelled first, then
        // TorberiaUtils.isEventWithinMinutes with 5, then participant states for others' events,
        // then publish states for owned events. 0 stays when nothing applies.
        int eventStatusType = 0;
        if (eventCellObject.isCancelled()) {
            eventStatusType = EVENT_STATUS_TYPE_CANCELLED;
        }
        else if (TorberiaUtils.isEventWithinMinutes(eventCellObject, 5)) {
            // Takes priority over every reservation, review and publishing state, so an owned
            // event that meets this check never shows as published.
            eventStatusType = EVENT_STATUS_TYPE_IN_LESSON;
        }
        // 自分が作成したイベント以外で 参加イベント
        else if (eventCellObject.isOwned() == false) {
            // A reserved event is classed by whether it has ended and been reviewed; an unreserved
            // one only by seat capacity.
            if (eventCellObject.isReserved()) {
                // 終了チェック
                if (TorberiaUtils.isEventEnded(eventCellObject, false)) {
                    if (eventCellObject.isReviewed()) {
                        // 表示期間内かのチェック
                        if (TorberiaUtils.shouldShowEvent(eventCellObject, getContext())) {
                            // 表示期間内 (レビューした)
                            eventStatusType = EVENT_STATUS_TYPE_REVIEWED;
                        } else {
                            // 表示期間外
                            eventStatusType = EVENT_STATUS_TYPE_FINISHED;
                        }
                    } else {
                        // 表示期間内かのチェック
                        if (TorberiaUtils.shouldShowEvent(eventCellObject, getContext()) == false) {
                            // 表示期間外
                            eventStatusType = EVENT_STATUS_TYPE_FINISHED;
                        } else {
                            // 表示期間内 (レビューしていない -> あと 表示期間内かのチェック)
                            eventStatusType = EVENT_STATUS_TYPE_NEED_REVIEW;
                        }
                    }
                } else {
                    // The second ending test, with the flag set to true, is used only for rows
                    // under the "other#history" theme; it uses the same review and display-period
                    // rules as above.
                    if (TorberiaUtils.isEventEnded(eventCellObject, true) &&
                            (eventCellObject.getKeyThemeName() != null) && eventCellObject.getKeyThemeName().equals("other#history")) {
                        if (eventCellObject.isReviewed()) {
                            // 表示期間内かのチェック
                            if (TorberiaUtils.shouldShowEvent(eventCellObject, getContext())) {
                                // 表示期間内 (レビューした)
                                eventStatusType = EVENT_STATUS_TYPE_REVIEWED;
                            } else {
                                // 表示期間外
                                eventStatusType = EVENT_STATUS_TYPE_FINISHED;
                            }
                        } else {
                            // 表示期間内かのチェック
                            if (TorberiaUtils.shouldShowEvent(eventCellObject, getContext()) == false) {
                                // 表示期間外
                                eventStatusType = EVENT_STATUS_TYPE_FINISHED;
                            } else {
                                // 表示期間内 (レビューしていない -> あと 表示期間内かのチェック)
                                eventStatusType = EVENT_STATUS_TYPE_NEED_REVIEW;
                            }
                        }
                    } else {
                        // 未終了 (予約済ステータス)
                        eventStatusType = EVENT_STATUS_TYPE_RESERVED;
                    }
                }
            }
            // 定員をもつイベントに適用 (それ以外はステータスなし)
            else if (eventCellObject.getMaxParticipants() > 0) {
                // Full when bought seats reach the maximum or an exclusive ticket was bought, even
                // if seats remain; a maximum of 0 never reaches here and gets no status.
                if ((eventCellObject.getBoughtCount() >= eventCellObject.getMaxParticipants()) || (eventCellObject.isBoughtExclusiveTicket())) {
                    eventStatusType = EVENT_STATUS_TYPE_FULL;
                } else {
                    // A few seats remain when at most EVENT_FEW_REMAIN_COUNT are left: with a
                    // maximum of 10, 7 bought gives 7 >= 7 and "残3名", while 6 bought gives no
                    // status.
                    if (eventCellObject.getBoughtCount() >= eventCellObject.getMaxParticipants() - EVENT_FEW_REMAIN_COUNT) {
                        eventStatusType = EVENT_STATUS_TYPE_FEW_REMAIN;
                    }
                }
            }
        }
        // 自分が作成したイベント
        else {
            // 公開日時が決まっているか？
            if (eventCellObject.getPublishAt() != null) {
                // 終了したか
                if (TorberiaUtils.isEventEnded(eventCellObject, false)) {
                    // For owned events, having ended wins over any publish state.
                    eventStatusType = EVENT_STATUS_TYPE_FINISHED;
                } else {
                    // 過去に公開した => 公開済、まだ未公開 => 予約済(公開)
                    if (new Date().after(eventCellObject.getPublishAt())) {
                        // Once the publish time has passed, an event hidden from the list counts
                        // as limited publication, otherwise as public; a future publish time means
                        // scheduled.
                        if (eventCellObject.isHideOnEventList()) {
                            eventStatusType = EVENT_STATUS_TYPE_LIMIT_PUBLISHED;
                        } else {
                            eventStatusType = EVENT_STATUS_TYPE_PUBLISHED;
                        }
                    } else {
                        eventStatusType = EVENT_STATUS_TYPE_PUBLISH_RESERVED;
                    }
                }
                // 公開日時が未設定
            } else {
                // An owned event with no publish time is a draft, whatever its other fields say.
                eventStatusType = EVENT_STATUS_TYPE_DRAFT;
            }
        }

        // 画像無しカードの三角バナー
        final ImageView triangleImageView = (ImageView) view.findViewById(R.id.triangleImageView);
        if (triangleImageView != null) {
            // The banner is made visible first and hidden only at the end of the chain, so FULL,
            // FEW_REMAIN and 0 show no triangle.
            triangleImageView.setVisibility(View.VISIBLE);

            if (eventStatusType == EVENT_STATUS_TYPE_CANCELLED) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_cancelled);
            } else if (eventStatusType == EVENT_STATUS_TYPE_IN_LESSON) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_inlesson);
            } else if (eventStatusType == EVENT_STATUS_TYPE_DRAFT) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_draft);
            } else if (eventStatusType == EVENT_STATUS_TYPE_FINISHED) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_finished);
            } else if (eventStatusType == EVENT_STATUS_TYPE_PUBLISHED) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_published);
            } else if (eventStatusType == EVENT_STATUS_TYPE_LIMIT_PUBLISHED) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_limit_published);
            } else if (eventStatusType == EVENT_STATUS_TYPE_PUBLISH_RESERVED) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_publish_reserved);
            } else if (eventStatusType == EVENT_STATUS_TYPE_NEED_REVIEW) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_review);
            } else if (eventStatusType == EVENT_STATUS_TYPE_REVIEWED) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_reviewed);
            } else if (eventStatusType == EVENT_STATUS_TYPE_RESERVED) {
                triangleImageView.setBackgroundResource(R.drawable.triangle_reserved);
            } else {
                triangleImageView.setVisibility(View.GONE);
            }
        }


        // tagNew
        final ViewGroup tagNewBackgroundView = (ViewGroup) view.findViewById(R.id.tagNewBackgroundView);
        if (tagNewBackgroundView != null) {
            // 公開から3日以内
            long millisDiff = 1000 * 60 * 60 * 24 * 3;
            // The window is 1000*60*60*24*3 = 259,200,000 ms, which fits in an int. Published 2
            // days ago gives -172,800,000 > -259,200,000, so the tag shows; events published in
            // the future also pass.
            boolean isNewEvent = (eventCellObject.getPublishAt() != null) &&
                    ((eventCellObject.getPublishAt().getTime() - new Date().getTime()) > -millisDiff);


            tagNewBackgroundView.setVisibility(isNewEvent ? View.VISIBLE : View.GONE);

            if (tagNewBackgroundView.getVisibility() == View.VISIBLE) {
                // The shake animation is set only when the view has none, so rebinding a recycled
                // cell does not restart it; a hidden tag keeps any animation it already had.
                if (tagNewBackgroundView.getAnimation() == null) {
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.shake_event_new);

                    tagNewBackgroundView.setAnimation(anim);
                }
            }
        }

        // tagLevel
        final ViewGroup tagLevelBackgroundView = (ViewGroup) view.findViewById(R.id.tagLevelBackgroundView);
        if (tagLevelBackgroundView != null) {
            // Hidden for placeholder rows and for events with a null or empty level list; the text
            // below is still set in both cases.
            tagLevelBackgroundView.setVisibility(((fragment != null && ((EventListFragment) fragment).needsPlaceHolder(eventCellObject)) || ((eventCellObject.getLevels() == null) || (eventCellObject.getLevels().size() == 0))) ? View.GONE : View.VISIBLE);

            TextView textView = (TextView) view.findViewById(R.id.tagLevelTextView);
            textView.setText(TorberiaUtils.formatLevels(eventCellObject.getLevels(), false));
        }

        // tagCourse
        final ViewGroup tagCourseBackgroundView = (ViewGroup) view.findViewById(R.id.tagCourseBackgroundView);
        if (tagCourseBackgroundView != null) {
            // Visibility rests on TorberiaUtils.hasValidCourseDates, while the text below is
            // always written.
            tagCourseBackgroundView.setVisibility((TorberiaUtils.hasValidCourseDates(eventCellObject)) ? View.VISIBLE : View.GONE);
        }
        final TextView tagCourseTextView = (TextView) view.findViewById(R.id.tagCourseTextView);
        if (tagCourseTextView != null) {
            // The total adds one to the extra course dates, so 2 entries in getCourseDates give
            // "コース(全3回)".
            tagCourseTextView.setText("コース(全" + (eventCellObject.getCourseDates().size() + 1) + "回)");
        }

        // couponImageView
        final ImageView couponImageView = (ImageView) view.findViewById(R.id.couponImageView);
        if (couponImageView != null) {
            // The coupon icon follows isAcceptCoupon alone.
            couponImageView.setVisibility((eventCellObject.isAcceptCoupon()) ? View.VISIBLE : View.GONE);
        }


        // tagOnline
        final ViewGroup tagOnlineBackgroundView = (ViewGroup) view.findViewById(R.id.tagOnlineBackgroundView);
        if (tagOnlineBackgroundView != null) {
            // The online tag follows isOnline alone.
            tagOnlineBackgroundView.setVisibility(eventCellObject.isOnline() ? View.VISIBLE : View.GONE);
        }

        // tagPartner
        final ViewGroup tagPartnerBackgroundView = (ViewGroup) view.findViewById(R.id.tagPartnerBackgroundView);
        if (tagPartnerBackgroundView != null) {
            // The partner tag follows isPartner alone.
            tagPartnerBackgroundView.setVisibility(eventCellObject.isPartner() ? View.VISIBLE : View.GONE);
        }

        // Participants
        final ViewGroup participantsBackgroundView = (ViewGroup) view.findViewById(R.id.participantsBackgroundView);
        if (participantsBackgroundView != null) {
            // 自分が作成したイベントのみ表示(申し込んでいるユーザ数を表示する)
            participantsBackgroundView.setVisibility(((fragment != null && ((EventListFragment) fragment).needsPlaceHolder(eventCellObject))
                                                     || (eventCellObject.isOwned() == false)) ? View.GONE : View.VISIBLE);
            // The counts are written only while visible, so hidden counters keep whatever text
            // they last had.
            if (participantsBackgroundView.getVisibility() == View.VISIBLE) {
                TextView participantsLeftTextView = (TextView) view.findViewById(R.id.participantsLeftTextView);
                participantsLeftTextView.setText(String.valueOf(eventCellObject.getBoughtCount()));

                TextView participantsRightTextView = (TextView) view.findViewById(R.id.participantsRightTextView);
                // Shows "4" and "/ 10" for 4 bought of 10; a maximum of 0 means no limit and
                // leaves only the bought count.
                participantsRightTextView.setText((eventCellObject.getMaxParticipants() == 0) ? "" : "/ " + String.valueOf(eventCellObject.getMaxParticipants()));
            }
        }

        // みんなの参加状況ボタン
        final ImageButton participantsImageButton = (ImageButton) view.findViewById(R.id.participantsImageButton);
        if (participantsImageButton != null) {

            // As with the other buttons, the position is stored for click time and focus is turned
            // off so row clicks still work.
            participantsImageButton.setTag(position);
            participantsImageButton.setFocusable(false);

            participantsImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageButton rb = (ImageButton) view;

                    // The hosting context must be an EventTopActivity; the selected event is
                    // stored there before the panel opens, for its callback to use.
                    final HandShakeEventCellObject eventCellObject = getItem((int) rb.getTag());

                    ((EventTopActivity) getContext()).selectedEvent = eventCellObject;

                    EventTopActivity activity = (EventTopActivity)getContext();

                    String eventName = eventCellObject.getName();
                    // The panel must be shown before its title is set through
                    // activity.userSelectView, and the activity's progress bar stays visible until
                    // the callback receives it.
                    activity.showUserSelectPanel();
                    ProgressBar progressBar = activity.findViewById(R.id.progressBar);
                    progressBar.setVisibility(View.VISIBLE);
                    TextView titleTextView = (TextView) (activity.userSelectView.findViewById(R.id.titleTextView));
                    titleTextView.setText("参加ユーザ一覧");

                    Map<String, Object> params = new HashMap<>();
                    params.put("eventName", eventName);
                    ParseUser user = TorberiaUtils.getUserObject(activity).getUser();

                    // When the current fragment has a filter user, that user's name and level are
                    // sent; otherwise the signed-in user's name and app type 1 are sent.
                    EventListFragment currentFragment = (EventListFragment) activity.getCurrentFragment();
                    HandShakeUserCellObject filterCellObject = currentFragment != null ? currentFragment.filterUser : null;
                    params.put("username", (filterCellObject != null) ? filterCellObject.userName : user.getUsername());
                    params.put("appType", (filterCellObject != null) ? filterCellObject.level : 1);

                    // EventTopActivity.ReservedUsersCallback gets the activity and progress bar so
                    // it can fill the panel and end the loading state when the reply arrives.
                    ParseCloud.callFunctionInBackground("getReservedUsers", params, new EventTopActivity.ReservedUsersCallback(activity, progressBar));

                }
            });
        }

        // 開催中止イベントはcancel表示
        final ViewGroup cancelledEventBackgroundView = (ViewGroup) view.findViewById(R.id.cancelledEventView);
        if (cancelledEventBackgroundView != null) {
            // The cancellation overlay and its link are bound only for cancelled events; for
            // others the overlay is just hidden.
            cancelledEventBackgroundView.setVisibility(eventCellObject.isCancelled() ? View.VISIBLE : View.GONE);
            if (cancelledEventBackgroundView.getVisibility() == View.VISIBLE) {
                final TextView cancelDescriptionTextView = (TextView) view.findViewById(R.id.cancelledDescriptionTextView);
                if (cancelDescriptionTextView != null) {
                    cancelDescriptionTextView.setText(eventCellObject.getCancelDescription());
                }

                // 中止案内へリンク
                cancelledEventBackgroundView.setTag(position);
                cancelledEventBackgroundView.setClickable(true);
                cancelledEventBackgroundView.setFocusable(false);
                cancelledEventBackgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ViewGroup vg = (ViewGroup) view;

                        final HandShakeEventCellObject eventCellObject = getItem((int) vg.getTag());

                        // The link is read from the item at click time and opened through
                        // TorberiaUtils.openUrlInChrome.
                        String eventUrl = eventCellObject.getCancelLinkUrl();
                        TorberiaUtils.openUrlInChrome(getContext(), eventUrl);
                    }
                });
            }
        }

        // (画像無し)日付
        final TextView noImageDateTextView = (TextView) view.findViewById(R.id.noImageDateTextView);
        if (noImageDateTextView != null) {
            // The first element of the course date range is taken as the start time; with no range
            // the date text is emptied so a recycled cell shows no stale date.
            Object[] courseDateRangeArray = TorberiaUtils.getCourseDateRange(eventCellObject);
            Date startTime = (courseDateRangeArray != null) ? (Date) courseDateRangeArray[0] : null;
            noImageDateTextView.setText((startTime != null) ? TorberiaUtils.monthDayFormat.format(startTime) : "");
        }

        // (画像無し)時間
        final TextView noImageTimeTextView = (TextView) view.findViewById(R.id.noImageTimeTextView);
        if (noImageTimeTextView != null) {
            // The range is computed again for the time field; the same start date is formatted
            // with timeRangeFormat in place of monthDayFormat.
            Object[] courseDateRangeArray = TorberiaUtils.getCourseDateRange(eventCellObject);
            Date startTime = (courseDateRangeArray != null) ? (Date) courseDateRangeArray[0] : null;
            noImageTimeTextView.setText((startTime != null) ? TorberiaUtils.timeRangeFormat.format(startTime) : "");
        }

        // (画像無し)タイトル
        final TextView noImageTitleTextView = (TextView) view.findViewById(R.id.noImageTitleTextView);
        if (noImageTitleTextView != null) {
            // The no-image layout builds the title with the flag set to true, unlike the image
            // card above.
            noImageTitleTextView.setText(TorberiaUtils.buildEventTitle(eventCellObject, true));
        }

        // イベントのステータス 表示
        final ViewGroup cardsEventStatusBackgroundView = (ViewGroup) view.findViewById(R.id.statusBackgroundView);
        if (cardsEventStatusBackgroundView != null) {
            // Defaults that take effect only when a status is matched below; with no match both
            // strColor and drawableId end as 0.
            int strColor = R.color.event_status_color_published;
            String status = "";
            int drawableId = 0;
            if (eventStatusType == EVENT_STATUS_TYPE_CANCELLED) {
                strColor = R.color.event_status_color_cancelled;
                drawableId = R.drawable.circle_event_status_cancelled;
                status = "開催中止";
            } else if (eventStatusType == EVENT_STATUS_TYPE_IN_LESSON) {
                strColor = R.color.event_status_color_inlesson;
                drawableId = R.drawable.circle_event_status_inlesson;
                status = "レッスン中";
            } else if (eventStatusType == EVENT_STATUS_TYPE_DRAFT) {
                strColor = R.color.event_status_color_draft;
                drawableId = R.drawable.circle_event_status_draft;
                status = "ドラフト";
            } else if (eventStatusType == EVENT_STATUS_TYPE_FINISHED) {
                strColor = R.color.event_status_color_finished;
                drawableId = R.drawable.circle_event_status_finished;
                status = "終了";
            } else if (eventStatusType == EVENT_STATUS_TYPE_PUBLISHED) {
                strColor = R.color.event_status_color_published;
                drawableId = R.drawable.circle_event_status_published;
                status = "公開中";
            } else if (eventStatusType == EVENT_STATUS_TYPE_LIMIT_PUBLISHED) {
                strColor = R.color.event_status_color_published;
                drawableId = R.drawable.circle_event_status_published;
                status = "限定公開中";
            } else if (eventStatusType == EVENT_STATUS_TYPE_PUBLISH_RESERVED) {
                strColor = R.color.event_status_color_published;
                drawableId = R.drawable.circle_event_status_published;
                status = "予約公開";
            } else if (eventStatusType == EVENT_STATUS_TYPE_NEED_REVIEW) {
                strColor = R.color.event_status_color_need_review;
                drawableId = R.drawable.circle_event_status_need_review;
                status = "レビュー待ち";
            } else if (eventStatusType == EVENT_STATUS_TYPE_REVIEWED) {
                strColor = R.color.event_status_color_reviewed;
                drawableId = R.drawable.circle_event_status_reviewed;
                status = "レビュー済";
            } else if (eventStatusType == EVENT_STATUS_TYPE_RESERVED) {
                strColor = R.color.event_status_color_reserved;
                drawableId = R.drawable.circle_event_status_reserved;
                status = "予約済";
            } else if (eventStatusType == EVENT_STATUS_TYPE_FULL) {
                strColor = R.color.event_status_color_full;
                drawableId = R.drawable.circle_event_status_full;
                status = "満席";
            } else if (eventStatusType == EVENT_STATUS_TYPE_FEW_REMAIN) {
                // The label gives the seats left, so a maximum of 10 with 8 bought reads "残2名".
                status = "残" + String.valueOf(eventCellObject.getMaxParticipants() - eventCellObject.getBoughtCount()) + "名";
                strColor = R.color.event_status_color_few_remain;
                drawableId = R.drawable.circle_event_status_few_remain;
            } else {
                // ステータスなし
                drawableId = 0;
                // A strColor of 0 is the signal below for no status.
                strColor = 0;
            }


            TextView statusTextView = (TextView) (view.findViewById(R.id.statusTextView));
            ViewGroup circleView = (ViewGroup) (view.findViewById(R.id.statusCircleView));

            // The text is set even when empty, which clears a recycled label before the view is
            // hidden.
            statusTextView.setText(status);

            // With a status, the color and circle background are applied; without one the area is
            // hidden.
            if (strColor != 0) {
                cardsEventStatusBackgroundView.setVisibility(View.VISIBLE);
                statusTextView.setTextColor(ContextCompat.getColor(getContext(), strColor));
                circleView.setBackgroundResource(drawableId);
            } else {
                // INVISIBLE instead of GONE keeps the status area's space, so the card layout does
                // not shift between rows with and without a status.
                cardsEventStatusBackgroundView.setVisibility(View.INVISIBLE);
            }
        }


        // The same view object is returned whether it was inflated or recycled.
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (0–3); a smaller
        // count would make the list reject type 3.
        return 4;
    }

}
