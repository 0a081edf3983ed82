package app.callback;

import android.widget.Toast;

import com.parse.ParseUser;

import net.torberia.common.OnCompleteListener;
import net.torberia.recipe.RecipeStartActivity;

/**
 * Dispatches OnCompleteListener.onComplete() for RecipeStartActivity:
 * - mode 0: fetch the current user
 * - other modes: show a retry message
 */
public final class RecipeStartCompleteListener implements OnCompleteListener {

    /**
     * 0 fetches the current user; any other value only shows the retry message.
     */
    public final int mode;
    public final RecipeStartActivity recipeActivity;

    public RecipeStartCompleteListener(RecipeStartActivity activity, int mode) {
        this.mode = mode;
        this.recipeActivity = activity;
    }

    @Override
    public void onComplete() {
        switch (mode) {
            case 0: // refresh the current user
                // The fetch result goes to ObjectFetchCallback in its RecipeStartActivity mode,
                // which opens MyRecipeActivity.
                ParseUser.getCurrentUser().fetchInBackground(new ObjectFetchCallback(recipeActivity));
                break;
            default:
                recipeActivity.showMessage("通信環境の良いところで再度お試しください。", Toast.LENGTH_LONG);
                break;
        }
    }
}
