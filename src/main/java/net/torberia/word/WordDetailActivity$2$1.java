package net.torberia.word;

import java.util.HashMap;

/**
 * Middle level: maps the source type to the innermost map.
 */
public class WordDetailActivity$2$1 extends HashMap<String, Object>{
    public final WordDetailActivity$2 parent;

    public WordDetailActivity$2$1(final WordDetailActivity$2 parent){
        this.parent = parent;
        put(this.parent.sourceType, new WordDetailActivity$2$1$1(this));
    }
}
