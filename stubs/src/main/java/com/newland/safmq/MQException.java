package com.newland.safmq;

/**
 * 功能：SAFMQ替身（非真实SAFMQ客户端）：带错误码的队列异常
 */
public class MQException extends Exception {
	public static final int REFUSED = 1; // 登录被拒或句柄无效
	public static final int CONNECTION_LOST = 2; // 连接已断开
	public static final int EMPTY = 3; // 队列中无消息
	private int errorCode;

	/**
	 * 功能：构造方法
	 * 
	 * @param message
	 *            错误信息
	 * @param errorCode
	 *            错误码
	 */
	public MQException(String message, int errorCode) {
		super(message + " (ec=" + errorCode + ")");
		this.errorCode = errorCode;
	}

	/**
	 * 功能：获取错误码
	 * 
	 * @return 错误码
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
