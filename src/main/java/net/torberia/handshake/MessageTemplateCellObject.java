/*
 * Holds one message template's name, title, content and creation date, and also passes the name to
 * the CellObject base. getSerializableObject builds a new instance with the same field values, id
 * and isSaved, and that instance is what gets passed in intents.
 */
package net.torberia.handshake;

import java.io.Serializable;
import java.util.Date;

import net.torberia.common.CellObject;

public class MessageTemplateCellObject extends CellObject {

    public String name;
    public String title;
    public String content;
    public Date createdDate;
    public boolean isSaved;

    public MessageTemplateCellObject(String name, String title, String content, Date createdDate) {
        super(name, "", false);

        this.name = name;
        this.title = title;
        this.content = content;
        this.createdDate = createdDate;
        this.isSaved = false;
    }

    public Serializable getSerializableObject() {
        MessageTemplateCellObject result = new MessageTemplateCellObject(this.name, this.title, this.content, this.createdDate);
        result.setId(this.getId());
        result.isSaved = this.isSaved;

        return result;
    }
}
