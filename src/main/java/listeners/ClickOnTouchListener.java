package listeners;

import android.view.MotionEvent;
import android.view.View;

import net.torberia.home.HomeSignUpDialogView;

public final class ClickOnTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int selectedIndex = HomeSignUpDialogView.initialIndex;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return true;
    }

    /**
     * Holds no state, so one shared instance serves all views.
     */
    public static final ClickOnTouchListener instance = new ClickOnTouchListener();
}
