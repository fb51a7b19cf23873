package com.melbebex.propertycloud_mv.bean;

/**
 * 首页功能按钮
 */
public class FunctionBean {
    private String functionName;
    private int functionDrawable;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getFunctionDrawable() {
        return functionDrawable;
    }

    public void setFunctionDrawable(int functionDrawable) {
        this.functionDrawable = functionDrawable;
    }
}
