package com.dallerio.app.model.entity;

public class OrderDetails {

    public int type;// 充值类别 1：话费 2：Q币 3：移动 4：游戏
    public int point;// 充值数量
    /**
     * The units differ: bill is in yuan (12.5), while cbill is in fen (1250 for the same amount).
     */
    public double bill;// 充值金额 单位：元
    public int cbill;// 订单金额 单位：分
    public String code;// 充值账号 如用户账号
    public String name;
}
