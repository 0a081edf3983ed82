package net.torberia.word;

import java.util.HashMap;

/**
 * Builds the same {"wordMap": {type: {key: [word]}}} shape as the double-brace maps in onCreate.
 */
public class WordDetailActivity$2 extends HashMap<String, Object> {
    public final String sourceType;
    public final String sourceKey;
    public final String word;
    public WordDetailActivity$2(WordDetailActivity ctxt, final String sourceType, final String sourceKey, final String word){
        this.sourceType = sourceType;
        this.sourceKey = sourceKey;
        this.word = word;

        put("wordMap", new WordDetailActivity$2$1(this));
    }
}
