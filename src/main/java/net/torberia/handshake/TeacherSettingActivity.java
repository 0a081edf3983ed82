/*
 * Builds a teacher-settings list from a fixed list of TeacherSettingCellObject rows grouped by
 * section number. A row tap opens the lesson category screen, shows a free-text editor panel, or
 * shows a spinner panel for a daily correction limit. Panels are inflated into a container, faded
 * in by showView, and faded out and detached by hideView2. Saves write into the user's
 * "additionalTeacherProfile" map, save it in the background and then refresh the cached user
 * object. The fields settingKey, inputView and correctionLimitView carry state from the tap that
 * opens a panel to the button that closes it.
 */
package net.torberia.handshake;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.PropertyAnimations;
import net.torberia.common.BaseListActivity;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.UserObject;
import net.torberia.event.SelectEventCategoryListActivity;

public class TeacherSettingActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
    /**
     * Indexed by list position, so onItemClick maps a tap straight to its cell. The section
     * number, not the position, picks the action.
     */
    public List<TeacherSettingCellObject> cells;
    /**
     * Filled from the remote config's teacherConfig map once it arrives. Until then, the
     * first-message hint ends with an empty default.
     */
    public String defaultFirstMessage = "";
    /**
     * Set by onItemClick to the profile key the open panel edits ("bio", "available", "zoom",
     * "first" or "correctionLimit"). clickSaveButton reads it to choose which entry to write.
     */
    public String settingKey = "";
    /**
     * The text panel currently or most recently shown; while it is VISIBLE, onItemClick ignores
     * taps.
     */
    public ViewGroup inputView;
    public ViewGroup correctionLimitView;
    public ViewGroup containerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_setting);

        cells = new ArrayList<TeacherSettingCellObject>();
        // Arguments are (title, id, selected, section, position, isTypeSection). Rows with
        // isTypeSection true are captions and descriptions that ignore taps; the others carry the
        // section number that onItemClick switches on. This first entry is a blank caption above
        // the Bio row.
        cells.add(new TeacherSettingCellObject("", "", false, 0, 0, true));
        cells.add(new TeacherSettingCellObject("Bio設定", "", false, 0, 0, false));
        cells.add(new TeacherSettingCellObject("自己紹介文を設定してください。最もユーザに表示される部分です。", "", false, 0, 0, true));
        cells.add(new TeacherSettingCellObject("開催可能レッスン", "", false, 1, 0, false));
        cells.add(new TeacherSettingCellObject("開催可能なレッスンを選択してください。", "", false, 1, 0, true));
        // Only this row sets hasSwitch, so the adapter renders it as a toggle bound to the
        // profile's showArrange value.
        TeacherSettingCellObject cell = new TeacherSettingCellObject("「日程調整」ボタンを表示する", "", false, 2, 0, false);
        cell.hasSwitch = true;
        cells.add(cell);
        cells.add(new TeacherSettingCellObject("「日程調整」ボタンを表示するかどうかを設定します。", "", false, 2, 0, true));
        cells.add(new TeacherSettingCellObject("対応可能時間帯", "", false, 3, 0, false));
        cells.add(new TeacherSettingCellObject("対応可能な時間帯を制限する場合は、設定してください。", "", false, 3, 0, true));
        cells.add(new TeacherSettingCellObject("初期メッセージ", "", false, 4, 0, false));
        cells.add(new TeacherSettingCellObject("チャット画面で最初に表示されるメッセージを設定できます。設定されていない場合は、デフォルトのメッセージが表示されます。", "", false, 4, 0, true));
        cells.add(new TeacherSettingCellObject("Zoomアカウント", "", false, 5, 0, false));
        cells.add(new TeacherSettingCellObject("アプリ内でオンラインレッスンをする際にあなたのZoomアカウントと連携してHost機能が使えるようになります。", "", false, 5, 0, true));

        ParseUser currentUser = TorberiaUtils.getUserObject(this).getUser();
        // A user qualifies if any one of three boolean flags is true. Each flag is checked for
        // null first, so a missing flag counts as false.
        boolean isTeacherAdmin = (currentUser.get("isSystemAdmin") != null && currentUser.getBoolean("isSystemAdmin")) ||
                (currentUser.get("isTeacherAdmin") != null && currentUser.getBoolean("isTeacherAdmin")) ||
                (currentUser.get("isCorrectionTeacher") != null && currentUser.getBoolean("isCorrectionTeacher"));

        // Only qualifying users get the section 6 correction-limit row, so onItemClick's section 6
        // branch can only be reached by them.
        if (isTeacherAdmin) {
            cells.add(new TeacherSettingCellObject("ライティング添削の人数制限", "", false, 6, 0, false));
            cells.add(new TeacherSettingCellObject("ライティング添削の１日あたりの添削人数を制限できます。", "", false, 6, 0, true));
        }

        TeacherSettingArrayAdapter adapter = new TeacherSettingArrayAdapter(this, cells);
        setListAdapter(adapter);

        TextView headerTitleTextView = (TextView) findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText("先生設定");
        getListView().setOnItemClickListener(this);

        // Fetched asynchronously; if the fetch fails, the last cached config is used instead. Only
        // defaultFirstMessage is taken from it.
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e != null) {
                    config = ParseConfig.getCurrentConfig();
                }
                Map<String, Object> teacherConfig = null;
                if (config.get("teacherConfig") != null) {
                    teacherConfig = (Map) config.get("teacherConfig");
                    if (teacherConfig.get("defaultFirstMessage") != null) {
                        TeacherSettingActivity.this.defaultFirstMessage = (String) teacherConfig.get("defaultFirstMessage");
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the text panel is showing, taps on rows behind it are dropped, so a second text
        // panel is not stacked over it.
        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            return;
        }
        TeacherSettingCellObject item = (TeacherSettingCellObject) cells.get(position);
        int section = item.getSection();
        // Caption and description rows share their heading's section number, so they must be
        // filtered out before the section dispatch.
        if (item.isTypeSection()) {
            return;
        }
        String title = "";
        String example = "";
        // Section 1 opens another screen instead of a panel and leaves settingKey untouched.
        if (section == 1) {
            Intent intent = new Intent(getApplicationContext(), SelectEventCategoryListActivity.class);
            startActivity(intent);
            return;
        } else if (section == 0) {
            settingKey = "bio";
            title = "Bio";
            example = "自己紹介文を設定してください。最もユーザに表示される部分です。";
        } else if (section == 3) {
            settingKey = "available";
            title = "対応可能時間帯";
            example = "対応可能な時間帯を制限する場合は、設定してください。\n例：平日：13:00〜16:00、土日：10:00〜15:00\nデフォルト：いつでも可";
        } else if (section == 5) {
            settingKey = "zoom";
            title = "Zoomアカウント";
            example = "ビデオレッスンをする際に、ZoomのHost機能を使うためのZoomアカウントのメールアドレスか、IDを設定してください。";
        } else if (section == 4) {
            settingKey = "first";
            title = "初期メッセージ";
            // defaultFirstMessage is read at tap time, so if the remote config has not arrived yet
            // the hint shows an empty default.
            example = "チャット画面で最初に表示されるメッセージです。\nデフォルト：" + defaultFirstMessage;
        } else if (section == 6) {
            // The limit panel is a separate layout with its own save and cancel handlers. This
            // branch returns early and never reaches the text-panel code below.
            containerView = (ViewGroup) findViewById(R.id.teacherSettingContainerView);
            correctionLimitView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.teacher_config_correction_limit_view, null);
            containerView.addView(correctionLimitView);
            Spinner spinner = (Spinner) correctionLimitView.findViewById(R.id.correctionLimitSpinner);

            ArrayAdapter adapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Builds 101 entries so that the spinner position equals the stored limit. For
            // example, position 0 is the no-limit label, position 5 is "5", and so on up to 100.
            for (int i=0; i<101; i++) {
                if (i == 0) {
                    adapter.add("制限なし");
                } else {
                    adapter.add(String.valueOf(i));
                }
            }

            spinner.setAdapter(adapter);
            settingKey = "correctionLimit";

            Map<String, Object> teacherConfig = null;
            ParseUser currentUser = TorberiaUtils.getUserObject(this).getUser();
            teacherConfig = (Map) currentUser.get("additionalTeacherProfile");

            int selection = 0;
            if (teacherConfig != null && teacherConfig.get(settingKey) != null) {
                // The stored value is the spinner position written by
                // clickCorrectionLimitViewSaveButton, so it can be restored directly. When it is
                // absent, position 0 (no limit) is shown.
                selection = (int) teacherConfig.get(settingKey);
            }
            spinner.setSelection(selection);
            showView(correctionLimitView);
            return;
        }

        // The remaining sections share one text-panel layout, filled with the title and example
        // chosen above.
        containerView = (ViewGroup) findViewById(R.id.teacherSettingContainerView);
        inputView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.teacher_config_view, null);
        containerView.addView(inputView);

        TextView titleTextView = (TextView) inputView.findViewById(R.id.titleTextView);
        titleTextView.setText(title);
        TextView exampleTextView = (TextView) inputView.findViewById(R.id.exampleTextView);
        exampleTextView.setText(example);

        Map<String, Object> teacherConfig = null;
        ParseUser currentUser = TorberiaUtils.getUserObject(this).getUser();
        teacherConfig = (Map) currentUser.get("additionalTeacherProfile");
        EditText inputEditText = (EditText) inputView.findViewById(R.id.inputEditText);
        // Prefills the current saved value for settingKey. With no profile map yet, the field
        // starts empty.
        if (teacherConfig != null) {
            inputEditText.setText((String) teacherConfig.get(settingKey));
        }
        // While the field has focus, the background overlay is shown and save and cancel are
        // disabled. Losing focus hides the keyboard and the overlay and re-enables both buttons.
        // These views are found through the field's parent, so they must be siblings of the field
        // in the panel layout.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                ViewGroup backgroundView = (ViewGroup) ((View)v.getParent()).findViewById(R.id.inputBackgroundView);
                Button saveButton = (Button) ((View)v.getParent()).findViewById(R.id.saveButton);
                Button cancelButton = (Button) ((View) v.getParent()).findViewById(R.id.cancelButton);
                if (hasFocus) {
                    backgroundView.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                } else {
                    backgroundView.setVisibility(View.INVISIBLE);
                    saveButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                }
            }
        });

        showView(inputView);
    }

    /**
     * Alpha is set to 0 before the view becomes visible, so a reused view fades in over 200 ms
     * instead of flashing at full opacity.
     */
    public final void showView(final ViewGroup v) {
        v.setAlpha(0.0f);
        v.setVisibility(View.VISIBLE);
        PropertyAnimations.animateFloatProperty(v, "alpha", new float[]{0.0f, 1.0f}, 200L);
    }

    /**
     * Fades to transparent over 200 ms. Whether the animation ends or is cancelled, the view is
     * then made INVISIBLE and removed from containerView. Going INVISIBLE is what lets onItemClick
     * accept taps again after the text panel closes.
     */
    public final void hideView2(final ViewGroup v) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (v != null) {
                    v.setVisibility(View.INVISIBLE);
                    if (containerView == null) return;
                    containerView.removeView(v);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (v != null) {
                    v.setVisibility(View.INVISIBLE);
                    if (containerView == null) return;
                    containerView.removeView(v);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    public void clickCancelButton(View v) {
        hideView2(inputView);
    }

    public void clickCorrectionLimitViewCancelButton(View v) {
        hideView2(correctionLimitView);
    }

    /**
     * Stores the selected spinner position as correctionLimit, creating the profile map if the
     * user has none. For example, choosing "3" stores 3, and the no-limit entry stores 0.
     */
    public void clickCorrectionLimitViewSaveButton(View v) {
        ParseUser currentUser = TorberiaUtils.getUserObject(this).getUser();
        Map<String, Object> teacherConfig = null;
        if (currentUser.get("additionalTeacherProfile") != null) {
            teacherConfig = (Map) currentUser.get("additionalTeacherProfile");
        } else {
            teacherConfig = new HashMap<String, Object>();
        }
        Spinner spinner = (Spinner) correctionLimitView.findViewById(R.id.correctionLimitSpinner);

        teacherConfig.put("correctionLimit", spinner.getSelectedItemPosition());
        currentUser.put("additionalTeacherProfile", teacherConfig);

        // The panel closes right away without waiting for the save. Only on success is the cached
        // user object replaced with one wrapping the current user and the previous preference.
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    UserObject userObject = TorberiaUtils.getUserObject(TeacherSettingActivity.this);
                    TorberiaUtils.setCurrentUserObject(new UserObject(
                            ParseUser.getCurrentUser(), userObject.getPreference()));
                }
            }
        });
        hideView2(correctionLimitView);
    }

    public void clickSaveButton(View v) {
        EditText inputEditText = (EditText) inputView.findViewById(R.id.inputEditText);
        // Input is rejected when it is empty after removing all whitespace; for example, three
        // spaces and a newline become "". The value actually saved below keeps its whitespace.
        if (inputEditText.getText() != null) {
            String str = inputEditText.getText().toString().replaceAll("\\s", "");
            if (str.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("確認")
                        .setMessage("入力してください。")
                        .setPositiveButton("OK", null)
                        .show();
                inputEditText.requestFocus();
                return;
            }
        }
        ParseUser currentUser = TorberiaUtils.getUserObject(this).getUser();
        Map<String, Object> teacherConfig = null;
        if (currentUser.get("additionalTeacherProfile") != null) {
            teacherConfig = (Map) currentUser.get("additionalTeacherProfile");
        } else {
            teacherConfig = new HashMap<String, Object>();
        }
        String value = inputEditText.getText().toString();
        // settingKey decides which profile entry is overwritten. The whole map is saved either
        // way.
        if (settingKey.equals("bio")) {
            teacherConfig.put("bio", value);
        } else if (settingKey.equals("field")) {
            teacherConfig.put("field", value);
        } else if (settingKey.equals("available")) {
            teacherConfig.put("available", value);
        } else if (settingKey.equals("first")) {
            teacherConfig.put("first", value);
        } else if (settingKey.equals("zoom")) {
            teacherConfig.put("zoom", value);
        }
        currentUser.put("additionalTeacherProfile", teacherConfig);

        // Same save flow as the correction-limit panel: the cached user object is refreshed only
        // on success, while the panel closes immediately.
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    UserObject userObject = TorberiaUtils.getUserObject(TeacherSettingActivity.this);
                    TorberiaUtils.setCurrentUserObject(new UserObject(
                            ParseUser.getCurrentUser(), userObject.getPreference()));
                }
            }
        });
        hideView2(inputView);
    }

    /**
     * Tapping the overlay clears focus from the field and moves it to the cancel button. The focus
     * listener then runs with hasFocus false, hiding the keyboard and re-enabling the buttons.
     */
    public void clickInputBackgroundView(View v) {
        EditText inputEditText = (EditText) ((View) v.getParent()).findViewById(R.id.inputEditText);
        inputEditText.clearFocus();
        Button cancelButton = (Button) ((View) v.getParent()).findViewById(R.id.cancelButton);
        cancelButton.requestFocus();
    }
}
