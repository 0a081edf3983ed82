package net.torberia.handshake;

import java.util.Date;
import java.util.List;

import net.torberia.article.ArticleCellObject;
import net.torberia.common.CellObject;

/**
 * One message row of the HandShake conversation. The id is the sender's user name, so the
 * target user's avatar can be filled into the rows that user sent.
 */
public class HandShakeConversationCellObject extends CellObject {
    // HandShakeMessage.name; used to update the image URL and as a correction target.
    public String messageName;
    public String text;
    public String imageUrl;
    public String userName;
    public Date createdAt;
    public Date viewedAt;
    public Object avatar;
    public Object icon;
    public int bubbleColorId;
    public boolean isIncoming;
    public boolean isMine;
    public boolean isImage;
    public boolean isArticle;
    public ArticleCellObject article;
    public CharSequence articleText;
    public boolean isLoadingArticle;
    public List<String> linkTexts;
    public boolean showsChoices;
    public String choiceName;
    public boolean hasNetworkError;
    public boolean isSending;
    public boolean hasImage;
    public boolean imageUploaded;
    public boolean uploading;
    public boolean uploadFailed;

    public HandShakeConversationCellObject(String senderUserName) {
        super("", senderUserName, false);
    }
}
