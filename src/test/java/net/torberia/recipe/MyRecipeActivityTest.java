package net.torberia.recipe;

import static org.junit.Assert.assertTrue;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Today's recipe: the page of today lists the contents the server made for the user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecipeActivityTest {

    @Test
    public void todaysPageListsTheRecipe() throws Exception {
        Backend.logIn();
        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0, 10));
        RecipeContentFragment page = (RecipeContentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue("recipe rows", Backend.waitFor(() -> page.cells != null && hasContent(page, "ordinary-greeting", "ordinary-station"), 20));
    }

    static boolean hasContent(RecipeContentFragment page, String... ids) {
        for (RecipeContentCellObject cell : page.cells) {
            for (String id : ids) {
                if (id.equals(cell.contentId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
