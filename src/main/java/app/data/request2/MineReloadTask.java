package app.data.request2;

/**
 * 「我的」页重新加载数据：登录成功后（kind 1）或保证金缴纳 / 退回后。
 */
public final class MineReloadTask implements Runnable {
    public final MineFragment fragment;
    /**
     * Not read by run(); it only tells callers apart.
     */
    public final int kind;

    public MineReloadTask(MineFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Every kind reloads the page; a detached fragment has nothing to refresh.
        if (fragment.isAdded()) fragment.loadData();
    }
}
