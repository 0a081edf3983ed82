package androidx.constraintlayout.core.state;

import app.callback.ObjectFetchCallback;

import com.parse.ParseUser;

import net.torberia.common.OnCompleteListener;
import net.torberia.recipe.RecipeMakingFragment;

/**
 * Outlined listener of the making page: once the recipe profile is saved (or saving failed), the
 * user is fetched again, with its recipe start, before the page moves on.
 */
public final class MakingRecipeListener implements OnCompleteListener {
    public final RecipeMakingFragment fragment;

    public MakingRecipeListener(RecipeMakingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        ParseUser.getCurrentUser().fetchInBackground(new ObjectFetchCallback(fragment));
    }
}
