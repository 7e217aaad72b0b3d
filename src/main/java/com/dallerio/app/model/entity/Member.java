package com.dallerio.app.model.entity;

/**
 * One row of a member list; addtime is kept as a string and not parsed.
 */
public class Member {
    public in\u0074 userid;// [用户ID]
    public String icon;// [用户头像]
    public String nickname;// [用户昵称]
    public in\u0074 points;// [银币]
    public String addtime;// [注册时间]
}
