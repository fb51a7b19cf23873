package com.melbebex.propertycloud_mv.service.api;

/**
 * 派遣者接口<br>
 * 实现该接口类的类用于派遣事件
 * 
 * 
 */
public interface Dispatcher {
    /**
     * 派遣事件
     */
    public void dispatch(Object... param);
}
