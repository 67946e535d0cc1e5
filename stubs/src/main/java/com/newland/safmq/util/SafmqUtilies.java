package com.newland.safmq.util;

import com.newland.safmq.MQConnection;
import com.newland.safmq.MQException;
import com.newland.safmq.QueueHandle;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * 功能：SAFMQ替身（非真实SAFMQ客户端）：建立连接、入队、出队
 */
public class SafmqUtilies {

	/**
	 * 功能：连接服务端并登录
	 * 
	 * @param uri
	 *            服务端地址，如safmq://localhost:9000
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @return 连接
	 * @throws IOException
	 *             服务端无应答
	 * @throws MQException
	 *             登录被拒
	 */
	public MQConnection buildConnection(URI uri, String user, String password) throws IOException, MQException {
		MQConnection con = new MQConnection(new Socket(uri.getHost(), uri.getPort()));
		try {
			con.request("LOGIN", 0, Arrays.asList(user, password));
		} catch (MQException e) {
			con.close();
			throw e;
		}
		return con;
	}

	/**
	 * 功能：向队列添加一条消息
	 * 
	 * @return 错误码，0为成功，2为连接断开
	 */
	public int enqueueOnce(MQConnection con, String queue, String msg, QueueHandle h) {
		return enqueue(con, queue, new Vector<String>(Collections.singletonList(msg)), h);
	}

	/**
	 * 功能：向队列添加一组消息
	 * 
	 * @return 错误码，0为成功，2为连接断开
	 */
	public int enqueue(MQConnection con, String queue, Vector items, QueueHandle h) {
		try {
			con.request("PUT", h.id, items);
			return 0;
		} catch (MQException e) {
			return e.getErrorCode();
		} catch (IOException e) {
			return MQException.CONNECTION_LOST;
		}
	}

	/**
	 * 功能：从队列取出最早的一条消息
	 * 
	 * @return 消息内容
	 * @throws MQException
	 *             队列已空或连接断开
	 */
	public String retrieveOnce(MQConnection con, String queue, QueueHandle h) throws MQException {
		try {
			return con.request("GET", h.id, Collections.emptyList());
		} catch (IOException e) {
			throw new MQException(queue + ": " + e, MQException.CONNECTION_LOST);
		}
	}
}
