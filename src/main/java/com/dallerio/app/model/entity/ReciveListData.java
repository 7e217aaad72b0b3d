/*
 * Static nested holders for server replies: recharge discount tables built from bill-and-rate
 * steps, share-profit rates, and titled list replies of members, orders, profits and withdrawal
 * records, each wrapping a ServerListData page of that item type.
 */
package com.dallerio.app.model.entity;

import java.util.ArrayList;

public class ReciveListData {

    /**
     * 折扣 <br>
     * type 1:话费 2:Q币 3:充值卡 6:流量 <br>
     * role 1:普通用户，2:团长，3:代理商
     */
    public static class RechargeDiscount {
        public ArrayList<DiscountStep> list;
        public in\u0074 role;// [角色]1.普通用户,2.团长,3.代理商
        public in\u0074 type;// 区分是折扣还是积分(0=折扣,1=积分)
    }

    public static class DiscountStep {
        public double bill;
        public double rate;// 积分或折扣,区分表1分
    }

    /*
     * 分享赚钱数据
     */
    public static class Rate {

        public double member_rate;// [用户分享比例(1.00=积分百分比率)]
        public double head_rate;// [团长分享比例(1.00=积分百分比率)]

    }

    /**
     * ProtolData, ProtolOrder, ProtolProfitBean and ProtolPresentRecordBean share one shape: a
     * title plus one page of items.
     */
    public static class ProtolData {

        public ServerListData<Member> list;
        public String title;

    }

    public static class ProtolOrder {

        public ServerListData<Order> list;
        public String title;

    }

    public static class ProtolProfitBean {

        public ServerListData<ProfitBean> list;
        public String title;

    }

    public static class ProtolPresentRecordBean {

        public ServerListData<PresentRecordBean> list;
        public String title;

    }
}
