package app.startup;

import androidx.startup.Initializer;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import com.garrera.app.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 启动组件初始化器：从清单 meta-data 发现组件，按依赖顺序创建并缓存结果。
 */
public final class AppInitializer {

    public static final Object lock = new Object();
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    public static volatile AppInitializer instance;

    public final Context appContext;
    public final HashSet<Class<? extends Initializer>> discovered;
    public final HashMap<Class<? extends Initializer>, Object> components;

    public AppInitializer(Context context) {
        // Holds the application context so the singleton does not retain an Activity.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet<>();
        this.components = new HashMap<>();
    }
    /**
     * The first caller's context creates the instance; later contexts are ignored.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }
    /** 扫描清单 meta-data，收集实现 Initializer 的组件并逐个初始化；非该类型者忽略。 */
    @SuppressWarnings("unchecked")
    public void discoverComponents(Bundle metaData) {
        final String marker = appContext.getString(androidx.startup.R.string.androidx_startup);
        if (metaData == null) return;
        try {
            HashSet<Class<? extends Initializer>> initializing = new HashSet<>();
            Iterator<String> it = metaData.keySet().iterator();
            while (it.hasNext()) {
                String str = it.next();
                // Only keys whose value equals the marker string are taken as class names; other
                // meta-data is skipped.
                if (marker.equals(metaData.getString(str, null))) {
                    // A listed class that cannot be loaded aborts discovery, wrapped in A_2.
                    Class<?> cls = Class.forName(str);
                    if (Initializer.class.isAssignableFrom(cls)) {
                        discovered.add((Class<? extends Initializer>) cls);
                    }
                }
            }
            // Runs only after every key is collected, so a dependency declared later in the Bundle
            // is already known.
            for (Class<? extends Initializer> cls : discovered) {
                discoverComponent(cls, initializing);
            }
        } catch (ClassNotFoundException e) {
            throw new StartupException(e);
        }
    }
    /** 先递归初始化依赖，再创建组件；t2s 为正在初始化的组件，用于检测循环依赖。 */
    public Object discoverComponent(Class<? extends Initializer> cls, HashSet<Class<? extends Initializer>> t2s) {
        boolean eventBeginSection = androidx.tracing.Trace.isEnabled();
        try {
            if (eventBeginSection) {
                Trace.beginSection(cls.getSimpleName());
            }
            // Reaching a class still in t2s means it depends on itself through a chain, e.g. A ->
            // B -> A.
            if (t2s.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!this.components.containsKey(cls)) {
                Object result;
                // Added before the dependencies are resolved so the cycle check can see it.
                t2s.add(cls);
                try {
                    // Needs a public or accessible no-argument constructor; any failure here, in
                    // dependencies() or in create() is rethrown as A_2.
                    Initializer call = cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List<Class<? extends Initializer<?>>> cs = call.dependencies();
                    if (!cs.isEmpty()) {
                        Iterator<Class<? extends Initializer<?>>> it = cs.iterator();
                        while (true) {
                            boolean hasNext;
                            hasNext = it.hasNext();
                            if (!hasNext) {
                                break;
                            }
                            Class<? extends Initializer<?>> next = it.next();
                            // Already created dependencies are skipped; the rest are created
                            // first, depth-first.
                            if (!this.components.containsKey(next)) {
                                discoverComponent(next, t2s);
                            }
                        }
                    }
                    result = call.create(this.appContext);
                    // Removed only on success, so a thrown failure leaves cls in t2s.
                    t2s.remove(cls);
                    // Stored after create returns, so a failed create caches nothing.
                    this.components.put(cls, result);
                    return result;
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            }
            return this.components.get(cls);
        } finally {
            Trace.endSection();
        }
    }
}
