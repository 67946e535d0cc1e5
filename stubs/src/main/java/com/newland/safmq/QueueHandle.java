package com.newland.safmq;

/**
 * 功能：SAFMQ替身（非真实SAFMQ客户端）：队列句柄，由MQConnection.OpenQueue填写
 */
public class QueueHandle {
	public int id = -1;
}
