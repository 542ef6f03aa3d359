/*
 * Handles the result of a nickname update. On success, the returned Profile becomes the shared
 * Api.me and is bound to the fragment before a confirmation message shows; on failure, the error
 * message is shown.
 */
package app.data.request2;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

/**
 * 更新昵称请求的 Api.Cb 实现类。
 */
public final class NickUpdateCallback implements Api.Cb {

    /** MineFragment 引用。 */
    public final MineFragment fragment;

    public NickUpdateCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 昵称更新失败回调。
     *
     * @param m 错误信息
     */
    @Override
    public final void fail(String m) {
        fragment.showToast(m);
    }

    /**
     * 昵称更新成功回调。
     *
     * @param o 更新成功后返回的最新用户信息
     */
    @Override
    public final void ok(Object o) {
        // 更新后替换本地用户信息并绑定
        Profile newMe = (Profile) o;
        Api.me = newMe;
        fragment.bindProfile(newMe);
        fragment.showToast("昵称已更新");
    }
}
