/*
 * Runs WebApiMain end to end against an in-process MQServer and reads queues 0 and 1 back through
 * LogAnalysisUtil. Each test clears earlier WLog123124 fallback files and starts a fresh server.
 * With the server up, records land on the queues; with it closed, they go to one fallback file
 * instead.
 */
package com.newland.webapi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.newland.safmq.MQServer;
import com.newland.webapi.common.LogAnalysisUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 功能：入列、回退文件与读回队列测试，替身服务端在测试配置的端口上启动
 */
public class WebApiMainTest {
	private MQServer server;

	@Before
	public void start() throws Exception {
		for (File f : wlogFiles()) {
			f.delete();
		}
		server = new MQServer(19000, "webapi", "webapi");
		// run() blocks on accept, so it gets its own thread; close() joins that thread, which
		// frees the port for the next test.
		new Thread(server).start();
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	@Test
	public void batchIsPackedFiveToAMessageOnItsQueue() throws Exception {
		WebApiMain.main(new String[0]);
		List<String> q0 = read(0);
		List<String> q1 = read(1);
		// The first message on queue 1 holds five records, counted by its '<' characters.
		assertEquals(2, q0.size());
		assertEquals(4, q1.size());
		assertTrue(q1.get(0).startsWith("<1|20120209162542093|"));
		assertEquals(5, q1.get(0).split("<").length - 1);
		assertEquals(0, wlogFiles().length);
	}

	@Test
	public void recordsOfAQueueThatIsDownGoToTheFile() throws Exception {
		server.close();
		WebApiMain.main(new String[0]);
		File[] files = wlogFiles();
		assertEquals(1, files.length);
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals(6, lines.size());
		// Each file line starts with its queue index and @, and the 6 lines hold 29 records
		// between them.
		assertTrue(lines.get(0).startsWith("0@<1|20120209162542409|"));
		assertTrue(lines.get(5).startsWith("1@<6|20120209162543776|"));
		assertEquals(29, String.join("", lines).split("<").length - 1);
	}

	@Test
	public void chineseTextGoesToTheFileUngarbled() throws Exception {
		server.close();
		String rec = "3|20120209162542714|1139651|301470161328775942714537|30147016|1|20801703|1|01|查询卡商信息";
		// logProcess gets one type 3 record whose last field is Chinese. readAllLines decodes the
		// file as UTF-8, so the match shows the characters survived.
		new ProcessLog().logProcess(new String[] { rec }, new WebApiMain().logRegister(), "123124");
		assertTrue(Files.readAllLines(wlogFiles()[0].toPath()).get(0).endsWith("|查询卡商信息>"));
	}

	@Test
	public void oneRecordIsReadBackOldestFirst() {
		LogAnalysisUtil lau = new LogAnalysisUtil(0);
		assertTrue(lau.connected());
		assertTrue(lau.addQueOne("<a>"));
		assertTrue(lau.addQueOne("<b>"));
		lau.disconnect();
		assertEquals(Arrays.asList("<a>", "<b>"), read(0));
	}

	@Test
	public void emptySettingOrRefusedPasswordIsNotConnected() {
		assertFalse(new LogAnalysisUtil(2).connected());
		assertFalse(new LogAnalysisUtil(3).connected());
	}

	/**
	 * 功能：用putList读出队列中的消息
	 */
	private List<String> read(int queueIndex) {
		LogAnalysisUtil lau = new LogAnalysisUtil(queueIndex);
		assertTrue(lau.connected());
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			lau.putList();
		} finally {
			System.setOut(out);
		}
		lau.disconnect();
		List<String> msgs = new ArrayList<String>();
		// 16 is the length of the prefix "RetrieveOnce ec=". The message text is taken up to the
		// last double space, so whatever follows that is dropped.
		for (String line : buf.toString().split("\n")) {
			if (line.startsWith("RetrieveOnce ec=")) {
				msgs.add(line.substring(16, line.lastIndexOf("  ")));
			}
		}
		return msgs;
	}

	/**
	 * 功能：WebApiMain写出的回退文件
	 */
	private File[] wlogFiles() {
		return new File("target").listFiles((dir, name) -> name.startsWith("WLog123124"));
	}
}
