/*
 * Caches the publisher profile in Api.me and binds it to MineFragment while its view exists.
 */
package app.data.request2;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

/** 发布者资料：更新缓存并绑定；需要登录时弹登录框。 */
public final class ProfileCallback implements Api.Cb {
    public final MineFragment fragment;

    public ProfileCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void ok(Object data) {
        Profile p = (Profile) data;
        // Cached even when the view is gone, so other screens still see the new profile.
        Api.me = p;
        if (fragment.getView() != null) fragment.bindProfile(p);
    }

    @Override
    public final void fail(String msg) {
        fragment.showToast(msg);
    }

    @Override
    public final void fail(String msg, String code) {
        // When redirectIfNeedLogin reports that it handled the code, no toast is shown.
        if (!MineFragment.redirectIfNeedLogin(fragment, code)) fragment.showToast(msg);
    }
}
