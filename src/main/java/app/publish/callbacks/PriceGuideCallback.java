/*
 * Forwards a price guide result to the publish screen. A success on a finishing screen becomes
 * showPriceGuide(null), and a failure shows null only while the screen is not finishing.
 */
package app.publish.callbacks;

import com.garrera.app.data.Api;
import com.garrera.app.ui.publish.PublishActivity;

/** 价格行情回调：刷新行情条；页面关闭中或请求失败时按无数据处理。 */
public final class PriceGuideCallback implements Api.Cb {
    public final PublishActivity activity;
    public PriceGuideCallback(PublishActivity a) { activity = a; }
    @Override public void ok(Object o) {
        Api.PriceGuide g = (Api.PriceGuide) o;
        PublishActivity a = activity; if (a.isFinishing()) g = null;
        a.showPriceGuide(g);
    }
    @Override public void fail(String m) {
        PublishActivity a = activity; if (!a.isFinishing()) a.showPriceGuide(null);
    }
}
