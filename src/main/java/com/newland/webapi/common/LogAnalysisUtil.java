/*
 * Wraps one message-queue connection chosen by an index. The constructor reads the queue settings
 * from the properties file, and connected() opens the queue. addQueOne and addQueueV then enqueue
 * text under the instance lock. Codes returned by opening and enqueuing are kept in ec, which
 * isconnected() checks along with the client and connection fields. disconnect() closes the queue
 * and clears those fields, so the next isconnected() check reports false.
 */
package com.newland.webapi.common;

import com.newland.safmq.MQConnection;
import com.newland.safmq.MQException;
import com.newland.safmq.QueueHandle;
import com.newland.safmq.util.SafmqUtilies;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

/**
 * 功能：WebApi日志队列变换主用例
 */
public class LogAnalysisUtil {
	private String queuename;
	private String username;
	private String password;
	private String url;
	/**
	 * Last code from OpenQueue or an enqueue call. The add methods treat 0 as success, and a value
	 * of 2 makes isconnected() report false.
	 */
	private int ec = 0;
	private SafmqUtilies safmqClient;
	private MQConnection con;
	private QueueHandle qhandle;
	public int errNum = 0;

	public String getQueuename() {
		return queuename;
	}

	/**
	 * 功能：构造方法
	 * 
	 * @param queueIndex
	 *            队列索引号
	 */

	public LogAnalysisUtil(int queueIndex) {
		// The index is appended to each key, so index 3 reads queuename_3, username_3, password_3
		// and url_3.
		this.queuename = PropertiesUtil.getProperty("queuename_" + queueIndex);
		this.username = PropertiesUtil.getProperty("username_" + queueIndex);
		this.password = PropertiesUtil.getProperty("password_" + queueIndex);
		this.url = PropertiesUtil.getProperty("url_" + queueIndex);
	}

	/**
	 * 功能：判断队列是否连接状态
	 * 
	 * @return 是否连接状态
	 */

	public boolean isconnected() {
		if (safmqClient == null || con == null || ec == 2) {
			return false;
		}
		return true;
	}

	/**
	 * 功能：断开队列连接状态
	 */

	public void disconnect() {
		if (con != null) {
			con.CloseQueue(qhandle);
		}
		con = null;
		qhandle = null;
		safmqClient = null;
	}

	/**
	 * 功能 连接队列
	 * 
	 * @return 连接结果
	 */

	public boolean connected() {
		// Any blank setting returns here and leaves the existing connection fields untouched.
		if (CommonUtil.isStrEmpty(queuename) || CommonUtil.isStrEmpty(username) || CommonUtil.isStrEmpty(password) || CommonUtil.isStrEmpty(url)) {
			return false;
		}
		try {
			safmqClient = new SafmqUtilies();
			qhandle = new QueueHandle();
			URI uri = new URI(url);

			con = safmqClient.buildConnection(uri, username, password);
			ec = con.OpenQueue(queuename, qhandle);
			// Returns true once OpenQueue returns, whatever code it stored in ec, so callers check
			// isconnected() afterwards.
			return true;
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MQException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 功能 向队列中添加一条记录
	 * 
	 * @return 添加结果
	 */
	public synchronized boolean addQueOne(String nline) {
		if (nline == null) {
			return false;
		}
		// Needs a prior successful connected(), because the client, connection and handle are only
		// set there.
		ec = safmqClient.enqueueOnce(con, queuename, nline, qhandle);
		if (ec != 0) {
			return false;
		}
		return true;
	}

	/**
	 * 功能 向队列一个集合记录
	 * 
	 * @return 添加结果
	 */

	public synchronized boolean addQueueV(Vector items) {
		if (items == null) {
			return false;
		}
		ec = safmqClient.enqueue(con, queuename, items, qhandle);
		if (ec != 0) {
			return false;
		}
		return true;
	}

	/**
	 * 功能 从队列中取出数据
	 */

	public void putList() {
		try {
			String receiveMsg;
			int i = 0;
			while (true) {
				i++;
				receiveMsg = safmqClient.retrieveOnce(con, queuename, qhandle);
				System.out.println("RetrieveOnce ec=" + receiveMsg + "  " + i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能 获取错误码
	 * 
	 * @return 错误码
	 */
	public int getEc() {
		return ec;
	}

	public synchronized void addENum() {
		errNum++;
	}

	public synchronized void clearENum() {
		errNum = 0;
	}

}
