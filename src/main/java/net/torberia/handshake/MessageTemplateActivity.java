/*
 * Edits one message template passed in the "targetTemplate" extra, with the title and content
 * fields starting from that template. clickSaveButton sends name, title and content to the
 * updateMessageTemplate cloud function. On success it copies the sent text into template and sets
 * changed, which clickBackButton reads to decide whether to return a result. While either field
 * has focus, inputBackground is shown behind it; tapping that overlay clears focus, which hides
 * the keyboard and the overlay again.
 */
package net.torberia.handshake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseCloud;

import java.util.HashMap;

import net.torberia.R;
import net.torberia.article.ProgressBarHelper;
import net.torberia.common.BaseActivity;

public class MessageTemplateActivity extends BaseActivity {
    public MessageTemplateCellObject template;
    public EditText titleEditText;
    public EditText contentEditText;

    public ViewGroup inputBackground;
    /**
     * Set false in onCreate and true after the first successful save.
     */
    public boolean changed = false;
    public ProgressBar progressBar;

    /**
     * Static helper that both focus listeners call with the activity passed in. Losing focus hides
     * the soft keyboard for that view, and the overlay's visibility follows hasFocus either way.
     */
    public static void setInputFocus(MessageTemplateActivity me, View view, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager inputManager = (InputMethodManager)me.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        me.inputBackground.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_template);

        this.changed = false;

        final MessageTemplateActivity me = this;

        Intent intent = this.getIntent();

        template = (MessageTemplateCellObject)intent.getSerializableExtra("targetTemplate");

        inputBackground = (ViewGroup)findViewById(R.id.inputBackgroundView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        TextView headerTitleTextView = (TextView)findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText("メッセージテンプレート");
        // The header takes focus so that neither edit field starts focused, which keeps the
        // keyboard and overlay hidden when the screen opens.
        headerTitleTextView.setFocusable(true);
        headerTitleTextView.setFocusableInTouchMode(true);
        headerTitleTextView.requestFocus();

        titleEditText = (EditText) findViewById(R.id.titleEditText);
        titleEditText.setText(template.title);
        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The overlay is raised first and then the field, so the focused field ends up
                    // above the overlay and stays usable.
                    inputBackground.bringToFront();
                    titleEditText.bringToFront();
                }

                setInputFocus(me, view, hasFocus);
            }
        });

        contentEditText = (EditText) findViewById(R.id.contentEditText);
        contentEditText.setText(template.content);
        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    inputBackground.bringToFront();
                    contentEditText.bringToFront();
                }

                setInputFocus(me, view, hasFocus);
            }
        });
    }

    //////////////////////////////////////////////////////////////////
    // region Actions
    //////////////////////////////////////////////////////////////////

    @Override
    public void clickBackButton(View view) {
        // Result 999 with a copy of the template is set only when a save succeeded;
        // otherwise no result is set.
        if (this.changed) {
            Intent intent = new Intent();
            intent.putExtra("targetTemplate", template.getSerializableObject());
            setResult(999, intent);

        }

        finish();
    }

    public void clickSaveButton(View view) {
        // ProgressBarHelper is given View.VISIBLE and returns the map that the request parameters
        // are added to.
        HashMap<String, Object> params = ProgressBarHelper.setProgressBarVisibility(progressBar, View.VISIBLE);

        // The text is read before the request, so the template is updated with exactly what was
        // sent even if the fields change while the request runs.
        final String sentTitle = titleEditText.getText().toString();
        final String sentContent = contentEditText.getText().toString();

        params.put("name", template.name);
        params.put("title", sentTitle);
        params.put("content", sentContent);

        ParseCloud.callFunctionInBackground("updateMessageTemplate", params, ((result, e) -> {
            // The bar is hidden after both success and failure.
            progressBar.setVisibility(View.INVISIBLE);

            String text = "";
            int duration = Toast.LENGTH_SHORT;

            // changed stays true once any save has succeeded.
            if (e != null) {

                // On failure template and changed are left as they were, so a later back press
                // reflects only earlier successful saves.
                text = "メッセージの保存でエラーが発生しました。時間をおいて、再度試してください。";

            } else {
                this.template.title = sentTitle;
                this.template.content = sentContent;
                this.changed = true;

                text = "保存しました";
            }

            Toast toast = Toast.makeText(MessageTemplateActivity.this, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }));
    }

    public void clickInputBackgroundView(View view) {
        // Clearing focus fires the focus listeners, which hide the keyboard and overlay; focus
        // then moves to the save button.
        if (titleEditText.isFocused()) {
            titleEditText.clearFocus();
        }

        if (contentEditText.isFocused()) {
            contentEditText.clearFocus();
        }

        Button saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.requestFocus();
    }

    //////////////////////////////////////////////////////////////////
    // endregion
    //////////////////////////////////////////////////////////////////
}
