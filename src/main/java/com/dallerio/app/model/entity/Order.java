package com.dallerio.app.model.entity;

public class Order {
    public String addtime;// [订单时间(格式2012-11-29 01:44:53)]
    /**
     * cbill is in fen, so 1050 means 10.50 yuan.
     */
    public int cbill;// [面值(分)]
    public int type;// [区分微信 支付宝或者其他订单(1=支付宝,2= 微信,3=银行卡)]
    public in\u0074 status; // [充值状态(1=充值中 2=已充值，3=已失败,4=已取消)]
    public String id;// [订单号]
    public String name;// [游戏名]
}
