package net.torberia.welnelin;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;
import java.util.Map;

import net.torberia.common.OnCompleteListener;

/**
 * Copies the toeicPart7Result entries of the first matching UserLog row into fragment.results. It
 * calls the listener on every path: error, no rows, missing field or success.
 */
public class ToeicPart7ListFragment$3 implements FindCallback<ParseObject> {

    public final OnCompleteListener listener;
    public final ToeicPart7ListFragment fragment;

    public ToeicPart7ListFragment$3(ToeicPart7ListFragment fragment, OnCompleteListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void done(List<ParseObject> scoreList, ParseException e) {

        if (e != null) {
            listener.onComplete();
            return;
        }
        if (scoreList == null || scoreList.size() == 0) {
            listener.onComplete();
            return;
        }

        // Only the first row is read, even if more than one matches.
        ParseObject object = scoreList.get(0);
        if (object.get("toeicPart7Result") == null) {
            listener.onComplete();
            return;
        }
        List untypedObjects = object.getList("toeicPart7Result");
        for (Object aSet : untypedObjects) {
            ToeicPart7Result result = new ToeicPart7Result((Map) aSet);
            fragment.results.add(result);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
}
