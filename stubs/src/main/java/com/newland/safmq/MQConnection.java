package com.newland.safmq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

/**
 * 功能：SAFMQ替身（非真实SAFMQ客户端）：到MQServer的一条客户端连接<br>
 * 请求：命令、句柄、参数个数、各参数；应答：错误码、文本
 */
public class MQConnection {
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;

	/**
	 * 功能：构造方法
	 * 
	 * @param socket
	 *            已连上服务端的套接字
	 */
	public MQConnection(Socket socket) throws IOException {
		this.socket = socket;
		this.in = new DataInputStream(socket.getInputStream());
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	/**
	 * 功能：发送一条请求并读取应答
	 * 
	 * @param command
	 *            命令
	 * @param handle
	 *            队列句柄号
	 * @param args
	 *            参数
	 * @return 应答文本
	 * @throws MQException
	 *             服务端返回非0错误码
	 */
	public synchronized String request(String command, int handle, List<?> args) throws IOException, MQException {
		out.writeUTF(command);
		out.writeInt(handle);
		out.writeInt(args.size());
		for (Object arg : args) {
			out.writeUTF(String.valueOf(arg));
		}
		out.flush();
		int ec = in.readInt();
		String text = in.readUTF();
		if (ec != 0) {
			throw new MQException(text, ec);
		}
		return text;
	}

	/**
	 * 功能：打开队列
	 * 
	 * @param name
	 *            队列名
	 * @param h
	 *            待填写的队列句柄
	 * @return 错误码，0为成功
	 */
	public int OpenQueue(String name, QueueHandle h) {
		try {
			h.id = Integer.parseInt(request("OPEN", 0, Collections.singletonList(name)));
			return 0;
		} catch (MQException e) {
			return e.getErrorCode();
		} catch (IOException e) {
			return MQException.CONNECTION_LOST;
		}
	}

	/**
	 * 功能：关闭队列及连接
	 * 
	 * @param h
	 *            队列句柄
	 */
	public void CloseQueue(QueueHandle h) {
		try {
			request("CLOSE", h.id, Collections.emptyList());
		} catch (Exception e) {
			// 连接已断开或句柄无效，无需处理
		}
		close();
	}

	/**
	 * 功能：关闭连接
	 */
	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// 已关闭
		}
	}
}
