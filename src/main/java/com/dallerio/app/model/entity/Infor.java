/*
 * User summary: a numeric role and its name, income, expense, registration code and coin balance.
 */
package com.dallerio.app.model.entity;

public class Infor {

    public in\u0074 role;// [角色]1.普通用户,2.团长,3.代理商
    public String roleName;
    public String income;// [收入]
    public String expense;// [支出]
    public String code;// [你的注册码]
    public in\u0074 points;// [银币]
}
