/*
 * Builds a bottom toolbar with a text field, an enter button and a clip button, and passes user
 * actions to the host activity. onCreateView must run first: it requires the host activity to
 * implement InputToolbarCallback, and optionally InputToolbarMicCallback, stores it, and inflates
 * and wires the views that every other method uses. A text watcher keeps the enter button enabled
 * and fully opaque only while the field holds text, and it also forwards each text change to the
 * host. The toolbar starts invisible, and animateSlide reveals it or slides it away.
 */
package net.torberia.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import net.torberia.R;

/**
 * This Fragment implements a toolbar with a text input, an enter button
 * and a clip button.
 */
public class InputToolbarFragment extends Fragment {
    /**
     * Assigned from the host activity in onCreateView and cleared in onDetach, so every forwarding
     * call first checks it for null.
     */
    public InputToolbarCallback callback;
    public InputToolbarMicCallback micCallback;
    public Activity activity;
    public View toolbarView;
    public EditText inputEditText;
    public ImageButton clipButton;
    public Button enterButton;
    public View enterButtonContainer;

    public InputToolbarFragment() {

    }

    /**
     * Uses inputEditText, so it is only usable after onCreateView has run.
     */
    public void setInputEnabled(boolean enabled) {
        inputEditText.setBackgroundColor(enabled ? Color.WHITE : getResources().getColor(R.color.recipe_unselected_color));
        inputEditText.setEnabled(enabled);
    }

    /**
     * Takes View.VISIBLE or View.INVISIBLE. INVISIBLE slides the toolbar down by its own height,
     * and any other value slides it back to 0. For example, with a height of 120 the toolbar
     * animates to translationY 120 over 500 ms. Its visibility is never set back to INVISIBLE, so
     * a hidden toolbar is only moved away.
     */
    public final void animateSlide(int endTransparency) {
        // onCreateView leaves the toolbar INVISIBLE, so the first reveal must make it visible
        // before it can be seen sliding in.
        if (endTransparency == View.VISIBLE && toolbarView.getVisibility() == View.INVISIBLE) {
            toolbarView.setVisibility(View.VISIBLE);
        }
        float y = (endTransparency == View.INVISIBLE) ? toolbarView.getHeight() : 0;
        ObjectAnimator.ofFloat(this.toolbarView, "translationY", y)
            .setDuration(500)
            .start();
    }
    /**
     * Sends the field's current text without clearing it. Called directly, it can submit an empty
     * string.
     */
    public void clickEnterButton(View view) {
        String inputString = this.inputEditText.getText().toString();
        if (callback != null) {
            callback.onEnterSubmitted(inputString);
        }
    }
    /**
     * Does nothing when the host activity does not implement InputToolbarMicCallback.
     */
    public void clickMicButton(View view) {
        if (micCallback != null) {
            micCallback.onMicClicked();
        }
    }

    /**
     * Needs the activity stored by onCreateView to reach the input method service.
     */
    public void showIM(View view) {
        InputMethodManager inputMM = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        inputMM.showSoftInput(view, 0);
    }
    public void hideIM(View view) {
        InputMethodManager inputMM = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        inputMM.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /*
     * Interface to implement Click Listeners for the toolbar, as it needs to
     * interact with the main Activity.
     */
    public interface InputToolbarCallback {
        public void onEnterSubmitted(String enterSubmitted);
        public void onClipButtonClicked();
        /**
         * Receives the TextWatcher arguments unchanged: the text, the start index, the count of
         * replaced characters and the count of new characters.
         */
        void onTextChanged(CharSequence sequence, int i, int i1, int i2);
    }
    public interface InputToolbarMicCallback {
        public void onMicClicked();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // The toolbar has no way to report enter and clip actions without this interface, so
        // creation fails instead.
        if (activity == null || !(activity instanceof InputToolbarCallback)) {
            // Activity must implement InputToolbarCallback
            throw new IllegalStateException();
        } else {
            callback = (InputToolbarCallback)activity;
        }
        // The mic callback is optional and stays null when it is not implemented.
        if (activity instanceof InputToolbarMicCallback) {
            micCallback = (InputToolbarMicCallback) activity;
        }
        this.activity = activity;
        this.toolbarView = inflater.inflate(R.layout.fragment_input_toolbar, container, false);
        this.inputEditText = (EditText) this.toolbarView.findViewById(R.id.inputEditText);
        this.enterButtonContainer = this.toolbarView.findViewById(R.id.enterButtonContainerView);
        this.enterButton = (Button) this.toolbarView.findViewById(R.id.enterButton);
        this.clipButton = (ImageButton) this.toolbarView.findViewById(R.id.clipButton);
        ViewGroup inputEditTextViewGroup = (ViewGroup) this.toolbarView.findViewById(R.id.inputEditTextBackgroundView);
        // A tap anywhere on the field's background focuses the field and opens the soft keyboard.
        inputEditTextViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputEditText != null) {
                        inputEditText.requestFocus();
                        showIM(inputEditText);
                    }
                }
            });

        this.toolbarView.setVisibility(View.INVISIBLE);
        // Assign callbacks.
        this.inputEditText.addTextChangedListener(new TextWatcher () {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Any non-empty text enables the button at full opacity. Empty text dims it to
                    // half opacity and disables it.
                    if (editable != null && ! editable.toString().isEmpty()) {
                        enterButton.setAlpha(1);
                        enterButton.setClickable(true);
                        enterButton.setEnabled(true);
                        enterButtonContainer.setAlpha(1);
                    } else {
                        enterButton.setAlpha(0.5f);
                        enterButton.setEnabled(false);
                        enterButtonContainer.setAlpha(0.5f);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                    if (callback != null) {
                        callback.onTextChanged(sequence, i, i1, i2);
                    }
                }
            });
        inputEditText.setHint("入力して下さい");
        this.enterButton.setText("完了");
        this.enterButton.setEnabled(false);
        this.enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickEnterButton(view);
                }
            });
        // The watcher has not fired yet, so the empty starting field needs the same dimmed,
        // disabled state set by hand.
        this.enterButton.setAlpha(0.5f);
        this.enterButton.setEnabled(false);
        this.enterButtonContainer.setAlpha(0.5f);

        this.clipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClipButtonClicked();
                    }
                }
            });
        // The inflated root is kept in toolbarView so that animateSlide can move it later.
        return this.toolbarView;
    }
}
