/*
 * Describes one renderable block of a series unit, such as an image, a part title, a description
 * or a bilingual text passage, built from a string-keyed map. The contentType integer picks a
 * ContentType, and that type decides which few fields the constructor fills; the rest stay null or
 * zero. getKey identifies a block by its part and index numbers.
 */
package net.torberia.article;

import java.io.Serializable;
import java.util.Map;

public class ArticleSeriesContentCellObject implements Serializable {

    public ContentType type;

    public String key;
    public int indexNo;
    public int partNo;
    public boolean premium = false;
    public float ratio = 0;

    // PART_TITLE
    public String title;

    // PART_DESCRIPTION
    public String description;

    // BODY_TEXT
    public String bodyTextEn;
    public String bodyTextJp;
    public int wordCount;

    // UNIT_IMAGE, BODY_IMAGE
    public String imageUrl;

    /**
     * Each constant carries a numeric code; getTypeFromInteger maps codes 0 to 6 back to constants
     * and every other code, including 99, to UNKNWON.
     */
    public enum ContentType {
        UNKNWON(99), UNIT_IMAGE(0), PART_TITLE(1), PART_DESCRIPTION(2), BODY_TEXT(3), BODY_IMAGE(4), AFTER_READING(5), FINISH_LINE(6);

        private int index;

        ContentType(int index) {
            this.index = index;
        }

        public static ContentType getTypeFromInteger(int index) {

            ContentType type = null;

            switch (index) {
                case 0:
                    type = UNIT_IMAGE;
                    break;
                case 1:
                    type = PART_TITLE;
                    break;
                case 2:
                    type = PART_DESCRIPTION;
                    break;
                case 3:
                    type = BODY_TEXT;
                    break;
                case 4:
                    type = BODY_IMAGE;
                    break;
                case 5:
                    type = AFTER_READING;
                    break;
                case 6:
                    type = FINISH_LINE;
                    break;
                default:
                    type = UNKNWON;
            }
            return type;
        }

        public int getIndex() {
            return this.index;
        }
    }

    /**
     * Built on the first call and then cached; for example, partNo 2 and indexNo 5 give "2-5".
     * Changing partNo or indexNo afterwards does not change the returned key, and an explicitly
     * set key is returned unchanged.
     */
    public String getKey() {
        if (this.key == null) {
            key = this.partNo + "-" + this.indexNo;
        }
        return key;
    }

    public ArticleSeriesContentCellObject() {
    }


    public ArticleSeriesContentCellObject(Map<String, Object> item) {

        if (item.get("unitNo") != null) {
            int unitNo = (int) item.get("unitNo");
        }
        // The int casts require Integer values; a Long or Double in the map throws
        // ClassCastException.
        if (item.get("partNo") != null) {
            this.partNo = (int) item.get("partNo");
        }
        if (item.get("indexNo") != null) {
            this.indexNo = (int) item.get("indexNo");
        }

        // contentType is required: a missing key unboxes null and throws NullPointerException.
        this.type = ContentType.getTypeFromInteger((int) item.get("contentType"));

        // AFTER_READING, FINISH_LINE and UNKNWON fill no type-specific fields.
        switch (this.type) {

            case UNIT_IMAGE:
            case BODY_IMAGE:

                // 画像
                Map image = (Map) item.get("image");
                // Image blocks need an "image" map that has "width" and "height" entries; if
                // either is absent, unboxing null throws.
                this.imageUrl = (String) image.get("url");
                int imageWidth = (int) image.get("width");
                int imageHeight = (int) image.get("height");
                break;

            case PART_TITLE:

                this.title = (String) item.get("title");
                break;

            case PART_DESCRIPTION:

                // 記事説明
                this.description = (String) item.get("description");
                break;

            case BODY_TEXT:

                // テキスト
                this.bodyTextEn = (String) item.get("en");
                this.bodyTextJp = (String) item.get("jp");
                // A missing wordCount counts as 0. partNo and indexNo keep their defaults only
                // through the null checks above.
                this.wordCount = item.get("wordCount") != null ? (int) item.get("wordCount") : 0;
                break;
        }
    }
}
