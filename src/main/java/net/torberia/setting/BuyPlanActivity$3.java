package net.torberia.setting;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import net.torberia.common.TorberiaUtils;
import net.torberia.common.UserObject;

public class BuyPlanActivity$3 implements SaveCallback {

    public final BuyPlanActivity activity;

    public BuyPlanActivity$3(BuyPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            return;
        }

        UserObject userObj = TorberiaUtils.getUserObject(this.activity);
        TorberiaUtils.setCurrentUserObject(new UserObject(
            ParseUser.getCurrentUser(), userObj.getPreference()
        ));
    }
}
