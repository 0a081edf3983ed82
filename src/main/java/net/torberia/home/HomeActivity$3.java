package net.torberia.home;

import java.util.ArrayList;

/**
 * A fixed list of five keys, kept in the order they are added.
 */
public class HomeActivity$3 extends ArrayList<String> {
    public HomeActivity$3(HomeActivity activity) {
        add("article");
        add("ordinary");
        add("planfeature");
        add("myrecipe");
        add("lesson");
    }
}
