/*
 * One withdrawal record: amount, time, order number and status, which starts at 1 (in progress).
 */
package com.dallerio.app.model.entity;

public class PresentRecordBean {

    public int bill;// [提取积分]单位j
    public String addtime;// [提取时间(格式2012-11-29 01:44:53)]
    public int status = 1;// [状态(1=进行中，2=成功，3=失败)]
    public int points;
    public String ordernum;// [订单编号]
}
