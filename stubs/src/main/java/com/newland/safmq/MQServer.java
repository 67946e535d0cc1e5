package com.newland.safmq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 功能：SAFMQ替身（非真实SAFMQ服务端）：本机回环地址上的内存消息队列服务<br>
 * 队列按名称在首次打开时建立，先进先出；登录时校验用户名和密码；每个连接一个线程
 */
public class MQServer implements Runnable {
	private ServerSocket server;
	private String user;
	private String password;
	private Map<String, LinkedList<String>> queues = new HashMap<String, LinkedList<String>>();
	private List<Socket> clients = new Vector<Socket>();
	private volatile Thread acceptor;

	/**
	 * 功能：构造方法，在本机端口上监听
	 * 
	 * @param port
	 *            端口
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 */
	public MQServer(int port, String user, String password) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.user = user;
		this.password = password;
	}

	/**
	 * 功能：接受连接，直到服务关闭
	 */
	public void run() {
		acceptor = Thread.currentThread();
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				clients.add(s);
				new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}).start();
			} catch (IOException e) {
				// 服务已关闭
			}
		}
	}

	/**
	 * 功能：关闭服务及其所有连接，等接受连接的线程退出后端口才释放
	 */
	public void close() throws IOException, InterruptedException {
		server.close();
		if (acceptor != null) {
			acceptor.join();
		}
		for (Socket s : clients.toArray(new Socket[0])) {
			s.close();
		}
	}

	/**
	 * 功能：处理一个连接上的请求，登录被拒后断开
	 * 
	 * @param s
	 *            客户端连接
	 */
	private void serve(Socket s) {
		Map<Integer, String> handles = new HashMap<Integer, String>();
		int nextHandle = 1;
		boolean login = false;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				String command = in.readUTF();
				int handle = in.readInt();
				List<String> args = new ArrayList<String>();
				for (int n = in.readInt(); n > 0; n--) {
					args.add(in.readUTF());
				}
				int ec = 0;
				String text = "";
				String name = handles.get(handle);
				if (command.equals("LOGIN")) {
					login = user.equals(args.get(0)) && password.equals(args.get(1));
					if (!login) {
						ec = MQException.REFUSED;
						text = "login refused for " + args.get(0);
					}
				} else if (command.equals("OPEN") && login) {
					handles.put(nextHandle, args.get(0));
					text = String.valueOf(nextHandle++);
				} else if (name == null || !login) {
					ec = MQException.REFUSED;
					text = "invalid queue handle " + handle;
				} else if (command.equals("CLOSE")) {
					handles.remove(handle);
				} else if (command.equals("PUT")) {
					synchronized (queues) {
						queue(name).addAll(args);
					}
				} else if (command.equals("GET")) {
					synchronized (queues) {
						text = queue(name).poll();
					}
					if (text == null) {
						ec = MQException.EMPTY;
						text = "queue " + name + " holds no message";
					}
				}
				out.writeInt(ec);
				out.writeUTF(text);
				out.flush();
				if (!login) {
					break;
				}
			}
		} catch (IOException e) {
			// 客户端已断开
		}
		try {
			s.close();
		} catch (IOException e) {
			// 已关闭
		}
		clients.remove(s);
	}

	/**
	 * 功能：按名称取队列，不存在时建立
	 * 
	 * @param name
	 *            队列名
	 * @return 队列
	 */
	private LinkedList<String> queue(String name) {
		LinkedList<String> q = queues.get(name);
		if (q == null) {
			q = new LinkedList<String>();
			queues.put(name, q);
		}
		return q;
	}

	/**
	 * 功能：启动服务，参数：端口 用户名 密码
	 */
	public static void main(String[] args) throws IOException {
		MQServer s = new MQServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("SAFMQ stand-in listening on localhost:" + args[0]);
		s.run();
	}
}
