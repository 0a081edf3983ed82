/*
 * Abstract tip fragment that shows a raise-hand message with a skin-toned raise-hand emoji,
 * optionally anchored to a view in the host activity. onCreateTip inflates the layout and lets the
 * subclass bind its own views through bindTipView. It then reads MESSAGE_KEY and ANCHOR_ID_KEY
 * from the arguments and styles the tip using the subclass's getTipOffset. refreshContent and
 * onResume later update the cached text and image views. A click on the content opens the
 * raise-hand panel, but only for a host or co-host.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.CmmUserHelper;
import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.fragment.RaiseHandHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public abstract class RaiseHandTipFragment extends ZMTipFragment implements View.OnClickListener {
    public static final String ANCHOR_ID_KEY = "anchorId";

    public static final String MESSAGE_KEY = "message";

    public static int DEFAULT_GRAVITY;
    public static int DEFAULT_OFFSET;

    /**
     * Both views are cached in onCreateTip and stay null before that, which is why refreshContent
     * and onResume check them.
     */
    @Nullable
    private TextView messageTextView;
    @Nullable
    private ImageView raiseHandImage;

    /**
     * Offset in dp; onCreateTip converts it with dip2px before passing it to setLayoutGravity.
     */
    public abstract int getTipOffset();

    /**
     * Called with the freshly inflated layout, before this class looks up its own views in it.
     */
    public abstract void bindTipView(@NonNull View tipView);

    private void openRaiseHandPanel() {
        FragmentActivity activity = getActivity();
        // Only a ZMActivity host can open the panel; with any other host the click does nothing.
        if (activity instanceof ZMActivity) {
            RaiseHandHelper.show((ZMActivity) activity, 0);
        }
    }

    /**
     * Refreshes the message text and the raise-hand icon from the arguments.
     */
    public void refreshContent() {
        Bundle args = getArguments();
        // Text defaults to empty, so with no arguments the message is cleared and the emoji is
        // hidden; a missing key gives null, which isEmptyOrNull also treats as empty.
        String text = "";
        if (args != null) {
            text = args.getString(MESSAGE_KEY);
        }
        if (messageTextView != null) {
            messageTextView.setText(text);
        }

        if (raiseHandImage != null) {
            if (ZmStringUtils.isEmptyOrNull(text)) {
                raiseHandImage.setVisibility(View.GONE);
            } else {
                raiseHandImage.setVisibility(View.VISIBLE);
                // Here the skin tone comes from ConfMgr's user list, falling back to 0 when there
                // is no own user.
                CmmUser user = com.belrozo.videobox.conf.status.mgr.ConfMgr.getInstance().getUserList().getMyself();
                int skinTone = 0;
                if (user != null) {
                    skinTone = user.getSkinTone();
                }
                raiseHandImage.setImageDrawable(ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getRaiseHandVideoReactionDrawable(skinTone));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated fast clicks are ignored.
        if (ZmUIUtils.isFastClick(v)) {
            return;
        }
        CmmUser user = CmmUserHelper.getMyself(1);
        if (user != null) {
            if (user.isHost() || user.isCoHost()) {
                openRaiseHandPanel();
            }
        }
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent because the view is added to the ZMTip container further down.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.zm_raisehand_tip, null);
        bindTipView(view);
        View contentView = view.findViewById(R.id.content);
        messageTextView = view.findViewById(R.id.txtMessage);
        raiseHandImage = view.findViewById(R.id.imgRaiseHand);
        Bundle args = getArguments();
        if (args != null) {
            String message = args.getString(MESSAGE_KEY);
            if (!ZmStringUtils.isEmptyOrNull(message)) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
                // The content description embeds the message so accessibility services read the
                // raised-hand text.
                messageTextView.setContentDescription(
                        getString(R.string.zm_accessibility_raised_hand_description_23051, message));
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        // Here the skin tone comes from CurrentUserProvider, defaulting to 0 when there is no
        // current user.
        CmmUser user = CurrentUserProvider.getCurrentUser();
        int skinTone = 0;
        if (user != null) {
            skinTone = user.getSkinTone();
        }

        raiseHandImage.setImageDrawable(ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getRaiseHandVideoReactionDrawable(skinTone));

        mAutoFocus = false;
        ZMTip tipView = new ZMTip(context);
        tipView.addView(view);

        // A missing or zero anchor id leaves the tip unanchored, and so does an id that is not
        // found in the activity's views.
        int anchorId = args != null ? args.getInt(ANCHOR_ID_KEY, 0) : 0;
        if (anchorId > 0) {
            View anchor = getActivity().findViewById(anchorId);
            if (anchor != null) {
                tipView.setAnchor(anchor, 3);
            }
        }

        // Only the content view takes clicks, not the whole tip.
        contentView.setOnClickListener(this);

        tipView.setCornerArcSize(ZmUIUtils.dip2px(context, 10));
        // With getTipOffset returning 20 on a density of 2, dip2px yields 40 pixels.
        tipView.setLayoutGravity(3, ZmUIUtils.dip2px(context, getTipOffset()));
        tipView.setBackgroundColor(context.getResources().getColor(R.color.zm_message_tip_background));
        tipView.setBorderColor(context.getResources().getColor(R.color.zm_message_tip_border));
        tipView.setShadow(4, 0, 0, context.getResources().getColor(R.color.zm_message_tip_shadow));

        return tipView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the skin tone on every resume, so a tone changed while the tip was paused shows
        // when it returns.
        if (raiseHandImage != null) {
            CmmUser user = CurrentUserProvider.getCurrentUser();
            int skinTone = 0;
            if (user != null) {
                skinTone = user.getSkinTone();
            }
            raiseHandImage.setImageDrawable(ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl().getRaiseHandVideoReactionDrawable(skinTone));
        }
    }
}
