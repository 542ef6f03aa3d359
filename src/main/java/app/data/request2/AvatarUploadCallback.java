package app.data.request2;

import app.data.request.ApiCallTask;

import com.garrera.app.data.Api;

/**
 * 上传头像请求的 Api.Cb 实现类。
 */
public final class AvatarUploadCallback implements Api.Cb {

    /** MineFragment 引用。 */
    public final MineFragment fragment;

    public AvatarUploadCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 头像上传失败回调。
     *
     * @param m 错误信息
     */
    @Override
    public final void fail(String m) {
        // An upload failure ends the chain; no profile update is sent.
        fragment.showToast(m);
    }

    /**
     * 头像上传成功回调。
     *
     * @param obj 服务端返回的头像 URL 地址
     */
    @Override
    public final void ok(Object obj) {
        // 服务器成功返回新头像地址，再发起更新个人资料请求
        String u = (String) obj;
        // The uploaded URL is passed to a follow-up request that saves it to the profile; the
        // avatar changes only when that second call succeeds.
        ApiCallTask task = new ApiCallTask(u, 9);
        AvatarUpdateCallback cb = new AvatarUpdateCallback(this);
        Api.run(task, cb);
    }
}
