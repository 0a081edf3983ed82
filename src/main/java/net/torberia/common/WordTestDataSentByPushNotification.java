package net.torberia.common;

import java.io.Serializable;
import java.util.List;

/**
 * A one-word test handed to the word-learning screens under the extra "keyUnlockWord": the word,
 * the test type, the class holding the word, and for a choice test its choices and answer.
 */
public class WordTestDataSentByPushNotification implements Serializable {
    public String word;
    public String wordListName;
    public String parseClassName;
    public TorberiaUtils.TorberiaWordLearningType wordLearningType;
    public List<String> choiceList;
    public String description;
    public boolean hasNextWord;
}
