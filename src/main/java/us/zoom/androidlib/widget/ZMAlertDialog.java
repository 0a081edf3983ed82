/*
 * Alert dialog whose Builder first gathers every setting. create() then turns the title, message,
 * buttons and list or custom view into AlertDialog calls. The dialog keeps the Builder itself and
 * reads the style options from it again in onCreate, after the standard layout exists, to restyle
 * the title and message. It reads them once more in onStart, once the buttons exist, to stack the
 * buttons or to stop them from dismissing the dialog.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

/**
 * The library's alert dialog, built with its Builder: title, message, up to three buttons, a
 * custom view or a list, and a few style options (title color and size, stacked buttons, buttons
 * that don't close the dialog).
 */
public class ZMAlertDialog extends AlertDialog {

    /** Lets the caller fill the message view once the dialog is built. */
    public interface OnCustomConfigMsgListener {
        /**
         * Runs from onCreate after the link setting has been applied, so whatever it does to the
         * message view takes precedence.
         */
        void onConfigMessage(@NonNull TextView messageView);
    }

    /**
     * The same Builder instance, not a copy. Style setters called on it after create() but before
     * the dialog is first shown still take effect.
     */
    @NonNull
    private final Builder mBuilder;

    protected ZMAlertDialog(@NonNull Builder builder) {
        super(builder.mContext, builder.mTheme);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the dialog layout; before it, the findViewById calls below would
        // find nothing.
        super.onCreate(savedInstanceState);
        TextView title = findViewById(androidx.appcompat.R.id.alertTitle);
        if (title != null) {
            if (mBuilder.mTitleColor != null) {
                title.setTextColor(mBuilder.mTitleColor);
            }
            // A size of 0 or less keeps the theme's title size.
            if (mBuilder.mTitleSizeSp > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.mTitleSizeSp);
            }
            if (mBuilder.mSmallTitleMultiline) {
                title.setSingleLine(false);
                title.setMaxLines(Integer.MAX_VALUE);
            }
        }
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            if (mBuilder.mLinksClickable) {
                message.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (mBuilder.mConfigMsgListener != null) {
                mBuilder.mConfigMsgListener.onConfigMessage(message);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart because getButton returns the buttons only once onCreate has built them.
        if (mBuilder.mVerticalOptions) {
            Button positive = getButton(BUTTON_POSITIVE);
            if (positive != null && positive.getParent() instanceof LinearLayout) {
                ((LinearLayout) positive.getParent()).setOrientation(LinearLayout.VERTICAL);
            }
        }
        // AlertDialog's own button handler calls the listener and then dismisses the dialog.
        // Putting a new click listener on each button here skips that dismissal.
        if (!mBuilder.mAutoDismiss) {
            keepOpen(BUTTON_POSITIVE, mBuilder.mPositiveListener);
            keepOpen(BUTTON_NEGATIVE, mBuilder.mNegativeListener);
            keepOpen(BUTTON_NEUTRAL, mBuilder.mNeutralListener);
        }
    }

    /**
     * A button whose text was never set gets no view, so it is skipped.
     */
    private void keepOpen(final int which, @Nullable final OnClickListener listener) {
        Button button = getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a kept-open button does nothing when tapped.
                if (listener != null) {
                    listener.onClick(ZMAlertDialog.this, which);
                }
            }
        });
    }

    public void updateTitle(@Nullable CharSequence title) {
        setTitle(title);
    }

    public void updateDialogMessage(@Nullable CharSequence message) {
        setMessage(message);
    }

    public static class Builder {
        @NonNull
        private final Context mContext;
        /**
         * 0 lets AlertDialog pick the theme from the context.
         */
        @StyleRes
        private int mTheme;
        @Nullable
        private CharSequence mTitle;
        @Nullable
        private CharSequence mMessage;
        @Nullable
        private CharSequence mPositiveText;
        @Nullable
        private CharSequence mNegativeText;
        @Nullable
        private CharSequence mNeutralText;
        @Nullable
        private DialogInterface.OnClickListener mPositiveListener;
        @Nullable
        private DialogInterface.OnClickListener mNegativeListener;
        @Nullable
        private DialogInterface.OnClickListener mNeutralListener;
        @Nullable
        private View mView;
        private boolean mViewSpacing = true;
        @Nullable
        private ListAdapter mAdapter;
        @Nullable
        private DialogInterface.OnClickListener mAdapterListener;
        /**
         * When false, the back key does not close the dialog.
         */
        private boolean mCancelable = true;
        /**
         * Only the three buttons are affected; choosing a list item still dismisses the dialog.
         */
        private boolean mAutoDismiss = true;
        private boolean mVerticalOptions;
        private boolean mSmallTitleMultiline;
        /**
         * An Integer, so that "not set" (null) stays distinct from the color value 0.
         */
        @Nullable
        private Integer mTitleColor;
        private float mTitleSizeSp;
        private boolean mLinksClickable;
        @Nullable
        private OnCustomConfigMsgListener mConfigMsgListener;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder setTheme(@StyleRes int theme) {
            mTheme = theme;
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            // An id of 0 means no title rather than a resource lookup; setMessage(int) follows the
            // same rule.
            mTitle = titleId == 0 ? null : mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(@Nullable CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            mMessage = messageId == 0 ? null : mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(@Nullable CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, @Nullable DialogInterface.OnClickListener listener) {
            // The id is resolved right away and is not checked for 0, so it must name a string.
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, @Nullable DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int textId, @Nullable DialogInterface.OnClickListener listener) {
            return setNeutralButton(mContext.getText(textId), listener);
        }

        public Builder setNeutralButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            mNeutralText = text;
            mNeutralListener = listener;
            return this;
        }

        public Builder setView(@Nullable View view) {
            return setView(view, true);
        }

        /** The custom view; without spacing it fills the dialog to its edges. */
        public Builder setView(@Nullable View view, boolean spacing) {
            mView = view;
            mViewSpacing = spacing;
            return this;
        }

        /**
         * When an adapter is set, create() shows the list and ignores any custom view.
         */
        public Builder setAdapter(@Nullable ListAdapter adapter, @Nullable DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mAdapterListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /** With false, the buttons call their listener but leave the dialog open. */
        public Builder setEnableAutoClickBtnDismiss(boolean enable) {
            mAutoDismiss = enable;
            return this;
        }

        public Builder setVerticalOptionStyle(boolean vertical) {
            mVerticalOptions = vertical;
            return this;
        }

        public Builder setSmallTitleMutlilineStyle(boolean multiline) {
            mSmallTitleMultiline = multiline;
            return this;
        }

        public Builder setTitleTxtColor(int color) {
            mTitleColor = color;
            return this;
        }

        public Builder setTitleFontSize(float sizeSp) {
            mTitleSizeSp = sizeSp;
            return this;
        }

        /** With true, the links of the message can be tapped. */
        public Builder setMovementMethod(boolean linksClickable) {
            mLinksClickable = linksClickable;
            return this;
        }

        public Builder setConfigMsgInCallback(@Nullable OnCustomConfigMsgListener listener) {
            mConfigMsgListener = listener;
            return this;
        }

        @NonNull
        public ZMAlertDialog create() {
            final ZMAlertDialog dialog = new ZMAlertDialog(this);
            // The title is always applied, even when null.
            dialog.setTitle(mTitle);
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            // A button appears only when its text is non-null; a listener without text is never
            // used.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mNeutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, mNeutralText, mNeutralListener);
            }
            if (mAdapter != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(mAdapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The listener gets the item's position as its which argument.
                        if (mAdapterListener != null) {
                            mAdapterListener.onClick(dialog, position);
                        }
                        // A tapped item always closes the dialog, because keepOpen only changes
                        // the three buttons.
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            } else if (mView != null) {
                // A view can have only one parent, so it is detached first; otherwise adding it to
                // the dialog would throw, for example when the same builder creates a second
                // dialog.
                if (mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
                if (mViewSpacing) {
                    dialog.setView(mView);
                } else {
                    // Zero spacing on all four sides lets the view reach the edges of the dialog's
                    // content area.
                    dialog.setView(mView, 0, 0, 0, 0);
                }
            }
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        @NonNull
        public ZMAlertDialog show() {
            // Each call builds and shows a new dialog from the current settings.
            ZMAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
