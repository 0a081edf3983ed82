/*
 * Routes a click to one of three ToeicPart7ListFragment static handlers, chosen by the kind given
 * at construction, passing along the stored fragment and the clicked view.
 */
package welnelin.listeners;

import android.view.View;

import net.torberia.welnelin.ToeicPart7ListFragment;

public final class ToeicPart7ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view)
    {
        switch(kind)
        {
            case 0:
                {
                    ToeicPart7ListFragment.onScopeAllClick(fragment, view);
                    return;
                }
            case 1:
                {
                    ToeicPart7ListFragment.onScopeUnfinishedClick(fragment, view);
                    return;
                }
            // Any kind other than 0 or 1, not only 2, reaches the finished-scope handler.
            default:
                {
                    ToeicPart7ListFragment.onScopeFinishedClick(fragment, view);
                    return;
                }
        }
    }

    public final int kind;
    public final ToeicPart7ListFragment fragment;

    public ToeicPart7ClickListener(ToeicPart7ListFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }
}
