/*
 * Turns one pipe-delimited log line into a queue-ready record. parser() rejects blank,
 * END-prefixed or pipe-less lines, reads the type from the first character, splits on the pipe,
 * checks the key field, then dispatches by type. Each trans_ method rebuilds the fields inside
 * angle brackets and inserts fixed placeholder fields at set positions. It returns the characters
 * at offsets 21 to 23 of the key field, used to pick a queue, together with the rebuilt record.
 * Any exception returns null.
 */
package com.newland.webapi.main;

import com.newland.webapi.common.CommonUtil;

import java.util.Arrays;

/**
 * 功能：WebApi日志解析类
 */
public class LogMessage {
	public final static String MSG_BEGIN = "<";
	public final static String MSG_END = ">";
	public final static String MSG_SPLIT = "|";

	/**
	 * 功能：处理开始消息
	 * 
	 * @param msgs
	 *            输入字符串数组
	 * @return 处理后结果数组：[0]队列选择用的三位编号，[1]转换后日志
	 */
	private String[] trans_start(String[] msgs) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(MSG_BEGIN);
		sb.append(msgs[0]);
		for (int i = 1; i < msgs.length; i++) {
			// The placeholder goes before field 5, so a|b|c|d|e|f becomes <a|b|c|d|e|0|f>. Lines
			// with five or fewer fields get none.
			if (i == 5)
				sb.append("|0");// 增加payflag
			sb.append(MSG_SPLIT).append(msgs[i]);
		}
		sb.append(MSG_END);
		String[] result = new String[2];
		// The key field must be at least 24 characters long. A shorter one throws, and parser()
		// turns that into null.
		result[0] = msgs[3].substring(21, 24);// 取消息号中的三位用于分队列
		result[1] = sb.toString();// 转换后日志
		return result;
	}

	/**
	 * 功能：处理结束消息
	 * 
	 * @param msgs
	 *            输入字符串数组
	 * @return 处理后结果数组：[0]队列选择用的三位编号，[1]转换后日志
	 */
	private String[] trans_end(String[] msgs) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(MSG_BEGIN);
		sb.append(msgs[0]);
		for (int i = 1; i < msgs.length; i++) {
			// Adds one placeholder before field 4 and two before field 5.
			if (i == 4)
				sb.append("|0");
			else if (i == 5)
				sb.append("|0|0");
			sb.append(MSG_SPLIT).append(msgs[i]);
		}
		sb.append(MSG_END);
		String[] result = new String[2];
		result[0] = msgs[2].substring(21, 24);// 取消息号中的三位用于分队列
		result[1] = sb.toString();// 转换后日志
		return result;
	}

	/**
	 * 功能：请求
	 * 
	 * @param msgs
	 *            输入字符串数组
	 * @return 处理后结果数组：[0]队列选择用的三位编号，[1]转换后日志 <br>
	 *         第9个字段去除第一个字符
	 */
	private String[] trans_request(String[] msgs) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(MSG_BEGIN);
		sb.append(msgs[0]);
		for (int i = 1; i < msgs.length; i++) {
			// Field 8 loses its first character. An empty field 8 throws, so the line yields null.
			if (i == 8) {
				sb.append(MSG_SPLIT).append(msgs[i].substring(1));
			} else {
				if (i == 5) {
					sb.append("|0");// 增加payflag
				}
				sb.append(MSG_SPLIT).append(msgs[i]);
			}
		}
		sb.append(MSG_END);
		String[] result = new String[2];
		result[0] = msgs[3].substring(21, 24);// 取消息号中的三位用于分队列
		result[1] = sb.toString();// 转换后日志
		return result;
	}

	/**
	 * 功能：处理响应
	 * 
	 * @param msgs
	 *            输入字符串数组
	 * @return 处理后结果数组：[0]队列选择用的三位编号，[1]转换后日志
	 */
	private String[] trans_response(String[] msgs) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(MSG_BEGIN);
		sb.append(msgs[0]);
		for (int i = 1; i < msgs.length; i++) {
			if (i == 4)
				sb.append("|0");
			sb.append(MSG_SPLIT).append(msgs[i]);
		}
		sb.append(MSG_END);
		String[] result = new String[2];
		result[0] = msgs[2].substring(21, 24);// 取消息号中的三位用于分队列
		result[1] = sb.toString();// 转换后日志
		return result;
	}

	/**
	 * 功能：处理详细消息
	 * 
	 * @param msgs
	 *            输入字符串数组
	 * @return 处理后结果数组：[0]队列选择用的三位编号，[1]转换后日志
	 */
	private String[] trans_det(String[] msgs) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(MSG_BEGIN);
		sb.append(msgs[0]);
		for (int i = 1; i < msgs.length; i++) {
			// Inserts an empty field before field 8. For the sample in main, ...|363|1|jsf...
			// becomes ...|363||1|jsf....
			if (i == 8)
				sb.append(MSG_SPLIT);
			sb.append(MSG_SPLIT).append(msgs[i]);
		}
		sb.append(MSG_END);
		String[] result = new String[2];
		result[0] = msgs[2].substring(21, 24);// 取消息号中的三位用于分队列
		result[1] = sb.toString();// 转换后日志
		return result;
	}

	/**
	 * 功能：校验消息
	 * 
	 * @param type_id
	 *            消息类型
	 * @param msgs
	 *            输入消息数组
	 * @return 是否合格 <br>
	 *         类型1、3、7校验第4个字段，类型2、6、8、9校验第3个字段，为空、-1、0时丢弃；其他类型不校验
	 */
	private boolean checkMsg(int type_id, String[] msgs) {
		String field = "";
		if (type_id == 1 || type_id == 3 || type_id == 7) {
			field = msgs[3];
		} else if (type_id == 2 || type_id == 6 || type_id == 8 || type_id == 9) {
			field = msgs[2];
		} else
			return true;
		// A line too short to have the checked field throws, and parser() catches that.
		if (CommonUtil.isStrEmpty(field)) {
			return false;
		} else if (field.equals("-1")) {
			return false;
		} else if (field.equals("0")) {
			return false;
		}
		return true;
	}

	/**
	 * 功能：消息解析
	 * 
	 * @param msg
	 *            输入字符串
	 * @return 处理后结果数组
	 */
	public String[] parser(String msg) {// 根据类型调用上面不同的方法
		if (CommonUtil.isStrEmpty(msg) || msg.startsWith("END")) {
			return null;
		}
		if (msg.indexOf(MSG_SPLIT) == -1) {
			return null;
		}
		try {
			int type_id = Integer.parseInt(msg.substring(0, 1));
			// String.split drops trailing empty fields, so msgs can be shorter than the pipe count
			// plus one.
			String[] msgs = msg.split("\\" + MSG_SPLIT); // |为正则元字符，需转义
			if (!checkMsg(type_id, msgs)) {
				System.out.println(msg);
				return null;
			}
			// Types 3 and 7 share the request layout, and 6 and 8 share the response layout. Types
			// 0, 4 and 5 pass checkMsg but reach default and return null.
			switch (type_id) {
			case 1:
				return trans_start(msgs);
			case 2:
				return trans_end(msgs);
			case 3:
				return trans_request(msgs);
			case 6:
				return trans_response(msgs);
			case 7:
				return trans_request(msgs);
			case 8:
				return trans_response(msgs);
			case 9:
				return trans_det(msgs);
			default:
				return null;
			}
		} catch (Exception e) {
			System.out.println(msg);
			System.out.println("parser msg is error:" + e.getMessage());
			return null;
		}

	}

	public static void main(String[] args) {
		System.out.println(Integer.parseInt("194") % 40);
		long ee = System.currentTimeMillis();
		LogMessage l = new LogMessage();
		// In this type-9 sample the key field is msgs[2], and its characters 21 to 23 are 248.
		System.out.println(Arrays.toString(l.parser("9|20110118081658276|010101641295338616189248|01010164|3|1|00012442|363|1|jsf:userProductMgr.queryProductNew||url:http://10.1.0.164:9005/BossWeb/bm/cusmanage/personmanage/cusmanage_personmanager_userproduct.jsf")));

		System.out.println(System.currentTimeMillis() - ee);
	}
}
