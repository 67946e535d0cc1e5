/*
 * Parses a batch of raw log lines with LogMessage and spreads the results over queue_num queues by
 * their numeric key. Each queue's records are packed five to a string and enqueued through the
 * matching LogAnalysisUtil. Strings still not enqueued after two attempts are collected in sb and
 * written to a file under file_path at the end. logProcess stores the analyzers in the static laus
 * field, and enqueue reads them from there.
 */
package com.newland.webapi.main;

import com.newland.webapi.common.LogAnalysisUtil;
import com.newland.webapi.common.PropertiesUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * 功能：WebApi日志入列类
 */
public class ProcessLog {
	private static LogAnalysisUtil[] laus;
	/**
	 * Read at construction, so a missing queue_num makes parseInt throw.
	 */
	private int qn = Integer.parseInt(PropertiesUtil.getProperty("queue_num"));
	private String file = PropertiesUtil.getProperty("file_path");
	private String name;
	private StringBuffer sb = new StringBuffer();

	/**
	 * 功能：对输入数组进行处理，进行解析并入队
	 * 
	 * @param data
	 *            输入数组
	 * @param analyzers
	 *            WEBApi日志分析器队列
	 * @param id
	 *            解析日志编号
	 */

	@SuppressWarnings("unchecked")
	public void logProcess(String[] data, LogAnalysisUtil[] analyzers, String id) {
		laus = analyzers;
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		SimpleDateFormat lsdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String datetime = lsdf.format(date);
		// Builds the name from WLog, the batch id and a 17-digit millisecond timestamp.
		name = "WLog" + id + datetime + ".dat";
		Vector[] to_queue = new Vector[qn];
		for (int i = 0; i < qn; i++) {
			to_queue[i] = new Vector<String>();
		}
		LogMessage lm = new LogMessage();
		for (int i = 0; i < data.length; i++) {
			if (data[i] != null) {
				System.out.println(data[i]);
				String[] par = lm.parser(data[i]);
				if (par != null) {
					// With queue_num 40, key 248 goes to queue 8.
					int s = Integer.parseInt(par[0]) % qn;
					to_queue[s].add(par[1]);
				}
			}
		}
		for (int i = 0; i < qn; i++) {
			if (to_queue[i].size() > 0) {
				to_queue[i] = do_pack(to_queue[i]);
				enqueue(i, to_queue[i]);
			}
		}
		if (sb != null && sb.length() != 0) { // 入列失败的数据写入文件
			try {
				// The tmp-prefixed file is renamed only after it is written, so the final name
				// appears complete. substring(1) drops the first entry's leading newline.
				File t = new File(file + "tmp" + name);
				FileWriter fw = new FileWriter(t, true);// 追加方式写
				fw.write(change(sb.substring(1)));
				fw.close();
				File f = new File(file + name);
				t.renameTo(f);
				System.out.println("FileWriter succ " + f);
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("FileWriter error:" + e);
			}

		}
	}

	/**
	 * 功能：队列处理
	 * 
	 * @param queueIndex
	 *            队列索引号
	 * @param to_queue
	 *            传入记录集合
	 */
	private void enqueue(int queueIndex, Vector to_queue) {
		LogAnalysisUtil lau = laus[queueIndex];
		if (!lau.isconnected()) {
			lau.connected(); // 连接队列
		}
		boolean result = false;
		// A missing connection triggers a reconnect and uses up one attempt. On the last attempt,
		// a failed add or a still-missing connection sends the batch to sb.
		int n = 2;// 最多尝试两次，仍失败则写入文件
		while (n > 0) {
			if (!lau.isconnected()) {
				lau.disconnect();
				System.out.println(queueIndex + " To queue is not connect! " + lau.getEc());
				lau.connected();
				if (n == 1) { // 最后一次回退日志文件
					write(queueIndex, to_queue);
				}
				n--;
			} else {
				result = lau.addQueueV(to_queue);
				if (result) {
					break;
				} // 失败时再试一次
				if (n == 1) {
					write(queueIndex, to_queue);
				}
				n--;
			}
		}
	}

	/**
	 * 功能：记录集合处理，每5条记录合并为一条
	 * 
	 * @param v
	 *            记录集合
	 * @return 处理后的记录集合
	 */
	@SuppressWarnings("unchecked")
	private Vector do_pack(Vector v) {
		Vector tmp = new Vector();
		int j = 0;
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			j++;
			str.append(v.get(i));
			// Joins records with no separator and relies on their angle brackets. 12 records
			// become 5, 5 and 2.
			if (j == 5 || i == (v.size() - 1)) {
				tmp.add(str.toString());
				str.delete(0, str.length());
				j = 0;
			}
		}
		return tmp;
	}

	/**
	 * 功能：队列未连接数据写入文件
	 * 
	 * @param queueIndex
	 *            队列索引号
	 * @param data
	 *            输入数据
	 */
	@SuppressWarnings("unchecked")
	private void write(int queueIndex, Vector data) {
		for (int j = 0; j < data.size(); j++) {
			// Each entry is a newline, the queue index, @ and one packed string.
			sb.append("\n" + queueIndex + "@" + data.get(j));
		}
	}

	/**
	 * 功能：转码
	 * 
	 * @param text
	 *            输入字符串
	 * @return 经过转码后字符串
	 */

	private String change(String text) { // 要写的Text已是解码后的字符串（日志来源是gbk），按本地编码转码 如果本地编码就是GBK不转，否则要转
		String encode = System.getProperty("file.encoding");
		String content = text;
		try {
			if (encode.equalsIgnoreCase("GBK")) {
				content = text;
			} else {
				content = new String(text.getBytes(encode), encode);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			System.out.println("转码出错:" + e.toString());
		}
		return content;
	}
}
