/*
 * Saves a list of UserBean accounts to private SharedPreferences and reads it back. Each bean
 * becomes one entry keyed by its serial number, whose value joins user name, password and server
 * with '#'. getList builds a fixed two-entry list, and the instance field is a plain holder with
 * getter and setter.
 */
package com.seltaTec;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltaTec.bean.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserBeanXml {

	private UserBean userBean;
	static String USER_INFO = "Note.sample.roiding.com.userInfo";

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	/**
	 *
	 * @return 返回用户的序列号 用户名 和密码
	 */
	public static List<UserBean> getList() {
		List<UserBean> list = new ArrayList<UserBean>();
		UserBean user1 = new UserBean("admin".trim(), "000000000001".trim(),
				"account1".trim(), "xmsecu.com".trim());
		UserBean user2 = new UserBean("guest".trim(), "000000000002".trim(),
				"account2".trim(), "portal.example".trim());
		list.add(user1);
		list.add(user2);
		return list;
	}

	/**
	 * 序列化用户集合
	 *
	 * @param list
	 * @param context
	 */
	public static void savaUserBean(List<UserBean> list, Context context) {
		// The first commit wipes every stored entry, so the list passed in replaces the saved set;
		// an empty list leaves the store empty. Keys are serial numbers, so of two beans sharing
		// one serial only the later is kept.
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();//清除原有的
		for (int i = 0; i < list.size(); i++) {
			UserBean item = list.get(i);
			System.out.println(item.getSerivalNumber() + "解析");
			editor.putString(item.getSerivalNumber(),item.getUserName() + "#" + item.getPassword() + "#"+ item.getServer());
		}
		editor.commit();
	}

	/**
	 * 从SharedPreferences反序列化用户
	 * @param context
	 * @return
	 */
	public static List<UserBean> readUserBean(Context context) {
		List<UserBean> list = new ArrayList<UserBean>();
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,Context.MODE_PRIVATE);
		Map<String, ?> all = sp.getAll();
		System.out.println("all" + all.keySet());
		// An empty store yields an empty list, never null.
		if (all == null || all.isEmpty())
			return list;
		UserBean user;
		for (Map.Entry<String, ?> one : all.entrySet()) {
			user = new UserBean();
			// serivalNumber=userName#password#server; the password may hold '#'
			String ser = one.getKey().trim();
			user.setSerivalNumber(ser);// 设置编号
			String value = one.getValue().toString();
			// The split assumes user name and server contain no '#'. For "admin#pa#ss#srv": first
			// = 5, last = 11, so the user is "admin", the password is "pa#ss" and the server is
			// "srv".
			int first = value.indexOf('#'), last = value.lastIndexOf('#');
			user.setPassword(value.substring(first + 1, last).trim());// 设置密码
			user.setUserName(value.substring(0, first).trim());// 设置用户名
			user.setServer(value.substring(last + 1).trim());// 设置服务器
			list.add(user);
		}
		return list;
	}
}
