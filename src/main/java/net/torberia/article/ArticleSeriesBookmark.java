/*
 * Holds a reader's position and progress within an article series, and converts it to and from a
 * string-keyed map. toMap picks one of two shapes by hasWordCount: word-count based progress
 * (totalReadingWordCount, biggestPartNo, biggestIndexNo) or a stored percentage with
 * readContentIdMap. The map constructor reads whichever keys are present and leaves the rest at
 * their defaults. It is Serializable so the list cell can carry it through a Parcel.
 */
package net.torberia.article;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleSeriesBookmark implements Serializable {

    public int unitNo = 0;
    public int partNo = 0;
    public int indexNo = 0;
    public int totalReadingWordCount = 0;
    public int totalReadingSecond = 0;
    public int biggestPartNo = 0;
    public int biggestIndexNo = 0;
    public boolean viewedPremiumContent = false;
    public int progress = 0;
    public boolean finished = false;
    public Map<String, List<Integer>> readContentIdMap = new HashMap<>();

    /**
     * A positive word count selects the word-count shape in toMap; zero or a negative count falls
     * back to progress and readContentIdMap.
     */
    public boolean hasWordCount() {
        return this.totalReadingWordCount > 0;
    }

    public Map<String, Object> toMap() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unitNo", this.unitNo);
        map.put("partNo", this.partNo);
        map.put("indexNo", this.indexNo);
        map.put("totalReadingSecond", this.totalReadingSecond);
        map.put("viewedPremiumContent", this.viewedPremiumContent);
        // Only one branch's fields are written, so a round trip through the map constructor resets
        // the other branch to its defaults; for example, progress comes back as 0 when a word
        // count was present.
        if(hasWordCount()) {
            map.put("totalReadingWordCount", this.totalReadingWordCount);
            map.put("biggestPartNo", this.biggestPartNo);
            map.put("biggestIndexNo", this.biggestIndexNo);
        } else {
            map.put("progress", this.progress);
            map.put("readContentIdMap", this.readContentIdMap);
        }

        return map;
    }

    public ArticleSeriesBookmark() {
    }

    public ArticleSeriesBookmark(Map<String, Object> mapObject) {

        this();

        // Each value is parsed from its toString text, so both Integer 12 and the string "12" give
        // 12. Text that is not a plain integer, such as "12.0", makes Integer.valueOf throw
        // NumberFormatException, and a key mapped to null throws NullPointerException.
        if (mapObject.containsKey("unitNo")) {
            this.unitNo = Integer.valueOf(mapObject.get("unitNo").toString());
        }
        if (mapObject.containsKey("partNo")) {
            this.partNo = Integer.valueOf(mapObject.get("partNo").toString());
        }
        if (mapObject.containsKey("indexNo")) {
            this.indexNo = Integer.valueOf(mapObject.get("indexNo").toString());
        }
        if (mapObject.containsKey("totalReadingSecond")) {
            this.totalReadingSecond = Integer.valueOf(mapObject.get("totalReadingSecond").toString());
        }
        if (mapObject.containsKey("totalReadingWordCount")) {
            this.totalReadingWordCount = Integer.valueOf(mapObject.get("totalReadingWordCount").toString());
        }
        if (mapObject.containsKey("biggestPartNo")) {
            this.biggestPartNo = Integer.valueOf(mapObject.get("biggestPartNo").toString());
        }
        if (mapObject.containsKey("biggestIndexNo")) {
            this.biggestIndexNo = Integer.valueOf(mapObject.get("biggestIndexNo").toString());
        }
        if (mapObject.containsKey("viewedPremiumContent")) {
            this.viewedPremiumContent = Boolean.valueOf(mapObject.get("viewedPremiumContent").toString());
        }

        if (mapObject.containsKey("progress")) {
            this.progress = Integer.valueOf(mapObject.get("progress").toString());
        }
        if (mapObject.containsKey("readContentIdMap")) {
            // Unchecked cast: the stored value is used as it is, with no check that its keys are
            // strings or its list elements integers.
            Map<String, List<Integer>> map = (Map<String, List<Integer>>) mapObject.get("readContentIdMap");
            this.readContentIdMap = map;
        }
    }
}
