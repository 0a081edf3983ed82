package net.torberia.word;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Innermost level: maps the source key to a one-item list holding the word.
 */
public class WordDetailActivity$2$1$1 extends HashMap<String, Object>{
    public final WordDetailActivity$2$1 parent;

    public WordDetailActivity$2$1$1(final WordDetailActivity$2$1 parent){
        this.parent = parent;
        put(this.parent.parent.sourceKey, new ArrayList<String>() {{
            add(WordDetailActivity$2$1$1.this.parent.parent.word);
        }});
    }
}
