package map.provider;

import map.MapProvider;

/** 地图服务商枚举到 switch 分支序号的映射。 */
public abstract class MapProviderSwitchMap {
    /**
     * Entries for constants missing at runtime stay 0, so a switch over this array falls to its
     * default branch for them.
     */
    public static final int[] $SwitchMap$map$MapProvider = new int[MapProvider.values().length];

    static {
        try {
            // Each assignment is guarded on its own, so one missing constant does not skip the
            // rest.
            $SwitchMap$map$MapProvider[MapProvider.Mapbox.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$map$MapProvider[MapProvider.MapTiler.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$map$MapProvider[MapProvider.MapLibre.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
