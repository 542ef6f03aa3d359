/*
 * Finishes an avatar change: after the profile update succeeds, the returned Profile replaces the
 * shared Api.me and is bound to the fragment held by the upload callback. On failure, the message
 * is shown on that fragment.
 */
package app.data.request2;

import com.garrera.app.data.Api;
import com.garrera.app.model.Profile;

/**
 * 更新头像请求的 Api.Cb 实现类。
 */
public final class AvatarUpdateCallback implements Api.Cb {

    /** AvatarUploadCallback 引用。 */
    public final AvatarUploadCallback parent;

    public AvatarUpdateCallback(AvatarUploadCallback parent) {
        this.parent = parent;
    }

    /**
     * 更新头像失败回调。
     *
     * @param m 错误信息
     */
    @Override
    public final void fail(String m) {
        parent.fragment.showToast(m);
    }

    /**
     * 更新头像成功回调。
     *
     * @param o 更新成功后返回的最新用户详情
     */
    @Override
    public final void ok(Object o) {
        // 更新后重新替换本地用户缓存
        Profile newMe = (Profile) o;
        // Api.me is replaced before rebinding, so later readers of the shared profile, such as
        // pickAvatar's null check, see the new data.
        Api.me = newMe;
        parent.fragment.bindProfile(newMe);
        parent.fragment.showToast("头像已更新");
    }
}
