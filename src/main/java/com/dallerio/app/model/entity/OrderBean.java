/*
 * Payment submission data for one order: the URL and method (GET, POST or PJAX) to submit with,
 * the callback link, order and game ids, and POST-only parameters kept as one raw string.
 */
package com.dallerio.app.model.entity;

public class OrderBean {

    // * "callbackurl":"",//支付成功后的回调链接
    public String callbackurl;
    // * "id":1, //订单编号(查询用)
    public String id;
    // * "method":"GET",//支付提交的方式(GET/POST/PJAX)
    public String method;
    // * "ordernum":"",//游戏订单号
    public String ordernum;
    // * "cpid":"",//游戏id
    public String cpid;
    // *
    // "parameter":null,//需要传给支付端的参数,格式{key1:value1,key2:value2...}(只有在POST方式下才生效,其余方式此为空数组)
    public String parameter;
    // * "url":""//支付提交的URL地址(默认获取)
    public String url;

}
