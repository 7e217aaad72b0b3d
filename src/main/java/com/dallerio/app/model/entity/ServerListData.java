/*
 * One page of a server list reply: items plus count, maxcount and page fields.
 */
package com.dallerio.app.model.entity;

import java.util.ArrayList;

public class ServerListData<T> {
    public ArrayList<T> data;
    public int count;//当前单页数量
    public int maxcount;
    public int actiontype;//当前请求的页数
}
