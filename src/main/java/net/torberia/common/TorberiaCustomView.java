package net.torberia.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Base of the home screen's sections: inflates getLayoutRes() into itself, lets the subclass
 * look up its views in setupView, and reports clicks to the listener as a TorberiaActionEnum.
 */
public abstract class TorberiaCustomView extends FrameLayout {

    public interface TorberiaCustomViewListener {
        void onAction(TorberiaActionEnum action, Map<String, Object> param);
    }

    public TorberiaCustomViewListener listener;

    public TorberiaCustomView(Context context) {
        super(context);
        init(context);
    }

    public TorberiaCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TorberiaCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        setupView(view, context);
    }

    public void setListener(TorberiaCustomViewListener listener) {
        this.listener = listener;
    }

    public abstract int getLayoutRes();

    public abstract void setupView(View view, Context context);
}
