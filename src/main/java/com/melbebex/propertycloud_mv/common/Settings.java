package com.melbebex.propertycloud_mv.common;

public class Settings {

    /** 默认常量 */
    public static class Defaults {
        // 未设置的值索引
        public static int unsetValue = -1;

    }
}
