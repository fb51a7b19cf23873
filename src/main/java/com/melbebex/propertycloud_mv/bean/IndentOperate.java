package com.melbebex.propertycloud_mv.bean;

/**
 * 订单操作：所在位置、操作(update/delete/return/refused)、修改后的状态、拒绝退货理由
 */
public class IndentOperate {
    private int position;
    private String operate;
    private int type;
    private String refusedReason;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRefusedReason(String refusedReason) {
        this.refusedReason = refusedReason;
    }
}
