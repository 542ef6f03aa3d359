package app.data.request;

import com.garrera.app.model.Profile;

/**
 * 获取 Profile 的调用
 */
public interface ProfileSupplier {
    /**
     * Blocking call that yields a Profile; thrown exceptions are passed to the caller.
     */
    Profile run() throws Exception;
}
