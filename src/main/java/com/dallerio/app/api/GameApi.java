/*
 * Thin request builders for the game server: every public static method packs its arguments into a
 * string map under fixed lowercase keys and hands it to RequestDispatcher.send, along with a
 * PacketConfig code that picks the request. Each method returns the int from send unchanged, and
 * the reply arrives later through the ResultCallback passed in. No method keeps state, validates
 * input or touches the map after sending, so calls can be made in any order. Parameter names and
 * wire keys differ in places; for example, orderNum is sent as "ordernum".
 */
package com.dallerio.app.api;

import android.content.Context;

import com.dallerio.app.device.RequestDispatcher;
import com.dallerio.app.device.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class GameApi {

	/**
	 * 请求验证码
	 *
	 * @param phone 手机号
	 * @param type  验证码类型
	 */
	public static int sendSmsCode(Context context, String phone, String type, ResultCallback cb) {
		// Keys here and below are the names the request carries, so renaming one changes what is
		// sent, not just local code.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		// The result of send is passed straight back; its meaning comes from RequestDispatcher,
		// not from this class.
		int rest = RequestDispatcher.send(context, PacketConfig.code210005, params, cb);
		return rest;
	}

	/**
	 * 获取游戏盒子详情
	 */
	public static int getServerInfo(Context context, ResultCallback cb) {
		// Requests that take no arguments still send an empty map rather than null.
		HashMap<String, String> params = new HashMap<String, String>();
		int rest = RequestDispatcher.send(context, PacketConfig.code300001, params, cb);
		return rest;
	}

	/**
	 * 授权接口
	 *
	 * @param appid 应用ID
	 * @param code  授权码
	 */
	public static int authorizeWithCode(Context context, String appid, String code, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("code", code);
		int rest = RequestDispatcher.send(context, PacketConfig.code300003, params, cb);
		return rest;
	}

	/**
	 * 获取用户的印象/点评
	 */
	public static int getUserActions(Context context, String userid, String maxcount, String actiontype, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("maxcount", maxcount);
		params.put("actiontype", actiontype);
		int rest = RequestDispatcher.send(context, PacketConfig.code300006, params, cb);
		return rest;
	}

	/**
	 * 获取充值类目
	 */
	public static int getCategories(Context context, ResultCallback cb) {
		HashMap<String, String> params = new HashMap<String, String>();
		int rest = RequestDispatcher.send(context, PacketConfig.code300007, params, cb);
		return rest;
	}

	/**
	 * 提交充值申请
	 */
	public static int submitPaymentRequest(Context context, String bill, String account, String username, String validcode, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bill", bill);
		params.put("account", account);
		params.put("username", username);
		params.put("validcode", validcode);
		int rest = RequestDispatcher.send(context, PacketConfig.code300008, params, cb);
		return rest;
	}

	/**
	 * 获取订单印象点评
	 */
	public static int getOrderActions(Context context, String orderNum, String maxCount, String actionType, ResultCallback cb) {

		Map<String, String> params = new HashMap<String, String>();
		// The camelCase parameters are sent under lowercase keys, so "ordernum", "maxcount" and
		// "actiontype" match the other action queries.
		params.put("ordernum", orderNum);
		params.put("maxcount", maxCount);
		params.put("actiontype", actionType);
		int rest = RequestDispatcher.send(context, PacketConfig.code300009, params, cb);
		return rest;
	}

	/**
	 * 获取用户最近的动态，固定取20条
	 */
	public static int getRecentActions(Context context, String userid, String actionType, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("actiontype", actionType);
		// The count is fixed as the string "20" instead of coming from the caller, unlike
		// getUserActions and getOrderActions, which pass maxcount through.
		params.put("maxcount", "20");
		int rest = RequestDispatcher.send(context, PacketConfig.code300010, params, cb);
		return rest;
	}

	/**
	 * 获取效果评论
	 */
	public static int getActionPage(Context context, String maxcount, String actiontype, String id, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("maxcount", maxcount);
		params.put("actiontype", actiontype);
		// The target is named only by "id", the same key getItemDetail uses for a single item.
		params.put("id", id);
		int rest = RequestDispatcher.send(context, PacketConfig.code300012, params, cb);
		return rest;
	}

	/**
	 * 获取效果详情
	 */
	public static int getItemDetail(Context context, String id, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		int rest = RequestDispatcher.send(context, PacketConfig.code300013, params, cb);
		return rest;
	}

	/**
	 * 获取首页信息
	 */
	public static int getHomeList(Context context, ResultCallback cb) {
		HashMap<String, String> params = new HashMap<String, String>();
		int rest = RequestDispatcher.send(context, PacketConfig.code300014, params, cb);
		return rest;
	}

	/**
	 * 效验验证码是否输入正确
	 *
	 * @param phone 手机号
	 * @param code  验证码
	 */
	public static int verifyPhoneCode(Context context, String phone, String code, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		// Phone and code go under the same keys that sendSmsCode and authorizeWithCode use for
		// them.
		params.put("phone", phone);
		params.put("code", code);
		int rest = RequestDispatcher.send(context, PacketConfig.code300015, params, cb);
		return rest;
	}

	/**
	 * 绑定用户
	 *
	 * @param password 密码
	 * @param code     验证码
	 */
	public static int register(Context context, String userid, String username, String password, String code, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		// All four values travel in one request under these keys, and this method does not call
		// verifyPhoneCode itself.
		params.put("userid", userid);
		params.put("username", username);
		params.put("password", password);
		params.put("code", code);
		int rest = RequestDispatcher.send(context, PacketConfig.code300016, params, cb);
		return rest;
	}

	/**
	 * 获取应用信息
	 *
	 * @param appid 应用ID
	 */
	public static int getAppInfo(Context context, String appid, ResultCallback cb) {
		Map<String, String> params = new HashMap<String, String>();
		// Uses the same "appid" key as authorizeWithCode, so both identify the application the
		// same way.
		params.put("appid", appid);
		int rest = RequestDispatcher.send(context, PacketConfig.code300019, params, cb);
		return rest;
	}


}
