package com.dallerio.app.model.entity;

/**
 * One contributor row; it has Member's fields plus username.
 */
public class ProfitBean {
    public int userid;// [用户ID]
    public String username;// [AAA对您贡献收益]
    public String icon;// [头像]
    public String nickname;// [用户昵称]
    public String addtime;// [注册时间]
    public in\u0074 points;// [积分]

}
