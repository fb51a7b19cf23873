package com.melbebex.propertycloud_mv.common;

public class Settings {

    /** 默认常量 */
    public static class Defaults {
        // 打开地区选择的页面：1 注册页，2 门店编辑页；-1 未设置
        public static int regionPickerCaller = -1;

    }
}
