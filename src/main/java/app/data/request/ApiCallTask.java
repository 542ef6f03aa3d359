/*
 * A Callable that maps an integer kind to one Api call, passing the single string param as the
 * argument, and returns that call's result as an Object for the caller to cast.
 */
package app.data.request;

import com.garrera.app.data.Api;
import com.garrera.app.model.Bid;
import com.garrera.app.model.Order;
import com.garrera.app.model.Profile;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 按 kind 调用对应 Api 接口的 Task
 */
public final class ApiCallTask implements Callable {
	public final int kind;
	public final String param;

	public ApiCallTask(String param, int kind) {
		this.kind = kind;
		this.param = param;
	}

	@Override
	public final Object call() throws Exception {
		switch (kind) {
			case 0:
				// Kind 0 turns a null restored profile into an exception with a re-login message
				// instead of returning null.
				Profile p = Api.restoreSession(param);
				if (p == null) {
					throw new Exception("该身份会话已失效，请重新登录");
				}
				return p;

			case 1:
				return Api.setPassword(param, null);

			case 2:
				return Api.addressDelete(param);

			case 3:
				return Api.couponClaim(param);

			case 4:
				Order o = Api.detail(param);
				List<Bid> bids = null;
				// Bids are fetched only for bidding orders; a failure there is swallowed and
				// leaves bids null, so the order detail is still returned.
				if (o.isBidding()) {
					try {
						bids = Api.getBids(param);
					} catch (Exception ignore) {
					}
				}
				o.bids = bids;
				return o;

			case 5:
				return Api.accept(param);

			case 6:
				return Api.workerShiftSignup(param);

			case 7:
				return Api.inviteBind(param);

			case 8:
				return Api.updateProfile(param, null, null);

			case 9:
				return Api.updateProfile(null, null, param);

			case 10:
				Api.notificationsRead(param != null ? param : "");
				return Boolean.TRUE;

			case 11:
				return Api.withdrawAppeal(param);

			case 12:
				return Api.priceGuide(param);

			case 13:
				return Api.search(param);

			// Any kind outside 0 to 13 falls through to supportSend.
			default:
				return Api.supportSend(param);
		}
	}
}
