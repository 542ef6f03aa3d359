package com.garrera.app.data;

import com.garrera.app.model.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 内置服务分类：本地无缓存且尚未从服务端拉到分类时使用。 */
public final class DataStore {
    private DataStore() {}

    public static List<Category> defaults() {
        return new ArrayList<>(Arrays.asList(
                new Category(1, "跑腿代办", "🏃", Arrays.asList(new Category.Sub(101, "代买"), new Category.Sub(102, "代送"), new Category.Sub(103, "代排队"))),
                new Category(2, "家政保洁", "🧹", Arrays.asList(new Category.Sub(201, "日常保洁"), new Category.Sub(202, "深度保洁"), new Category.Sub(203, "家电清洗"))),
                new Category(3, "维修安装", "🔧", Arrays.asList(new Category.Sub(301, "水电维修"), new Category.Sub(302, "家具安装"), new Category.Sub(303, "开锁换锁"))),
                new Category(4, "搬家拉货", "🚚", Arrays.asList(new Category.Sub(401, "小件搬运"), new Category.Sub(402, "同城货运"))),
                new Category(5, "宠物服务", "🐶", Arrays.asList(new Category.Sub(501, "上门喂养"), new Category.Sub(502, "遛狗")))));
    }
}
