/*
 * Receives a two-value pick and applies it according to the action code fixed at construction.
 * Code 0 stores a chosen major and sub category on a PublishActivity and requests an address quote
 * for the sub name. Code 1 stores a picked start hour and minute. Any other code submits a bid
 * from a DetailActivity. Both arguments are untyped and cast per branch, so the caller must pass
 * the matching value types and activity class for its code.
 */
package app.publish.callbacks;

import app.data.filter.BidCallback;
import app.order.adapter.PayTask;

import androidx.appcompat.app.AppCompatActivity;

import com.garrera.app.model.Category;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.publish.PublishActivity;

public final class CategoryPickConsumer implements java.util.function.BiConsumer {

    public final int action;
    public final AppCompatActivity activity;

    public CategoryPickConsumer(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void accept(Object big, Object sub) {
        AppCompatActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                PublishActivity self = (PublishActivity) activity;
                Category bigCat = (Category) big;
                Category.Sub sc = (Category.Sub) sub;
                self.majorId = bigCat.id;
                self.subId = sc.id;
                // The label is the icon, a space, the major name, " · ", then the sub name; e.g.
                // major "Repair" with sub "Pipes" gives "<icon> Repair · Pipes".
                String label = bigCat.icon + " " + bigCat.name + " · " + sc.name;
                self.categoryLabel.setText(label);
                self.categoryLabel.setTextColor(-15065815);
                String subName = sc.name;
                self.requestAddressQuote(subName);
                break;
            }
            case 1: {
                PublishActivity self = (PublishActivity) activity;
                Integer sh = (Integer) big;
                Integer sm = (Integer) sub;
                self.startHour = sh.intValue();
                self.startMinute = sm.intValue();
                // 0 is View.VISIBLE, so the time range appears once a start time exists; the
                // stored durationMinutes is then passed back to setDuration after the start
                // changes.
                self.timeRangeContainer.setVisibility(0);
                int duration = self.durationMinutes;
                self.setDuration(duration);
                break;
            }
            default: {
                DetailActivity self = (DetailActivity) activity;
                Double bid = (Double) big;
                String msg = (String) sub;
                PayTask task = new PayTask(self, bid, msg, 2);
                BidCallback callback = new BidCallback(self);
                self.submit("bid", task, callback);
                break;
            }
        }
    }
}
