package net.torberia.setting;

import net.torberia.common.OnCompleteListener;

public class BuyPlanActivity$4 implements OnCompleteListener {

    public BuyPlanActivity$4(BuyPlanActivity activity) { }

    @Override
    public void onComplete() { }
}
