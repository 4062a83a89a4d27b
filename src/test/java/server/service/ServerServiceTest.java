/*
 * Starts the whole server in a temporary configuration folder and checks, through the files it
 * leaves and UDP requests to port 25101, how it brings old settings up to date and answers
 * discovery requests. Each test writes its configuration files first, then calls start, which
 * waits until the host service is up. The After method stops the service and waits for its thread
 * to end, so every test must start it. Helpers read properties back and send datagrams with a
 * one-second timeout.
 */
package server.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HostService hostService;

	/**
	 * Creates the parent folders so nested paths such as logs/server.log can be written.
	 */
	private void write(String name, String content) throws IOException {
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
	}

	private Properties read(String name) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(folder.getRoot(), name))) {
			properties.load(in);
		}
		return properties;
	}

	private boolean exists(String name) {
		return new File(folder.getRoot(), name).exists();
	}

	private void start() throws Exception {
		hostService = ServerService.start(folder.getRoot().getPath());
		// Polls up to 50 times at 100 ms, about five seconds, before asserting the service is up.
		for (int i = 0; i < 50 && !hostService.isStarted(); i++) {
			Thread.sleep(100);
		}
		assertTrue(hostService.isStarted());
	}

	/**
	 * @return the answer to the request, null if there is none
	 */
	private String send(String request) throws IOException {
		try (DatagramSocket socket = new DatagramSocket()) {
			// A one-second timeout turns silence into null instead of blocking forever.
			socket.setSoTimeout(1000);
			byte[] data = request.getBytes();
			socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 25101));
			// Answers longer than 500 bytes are cut off at the buffer size.
			DatagramPacket answer = new DatagramPacket(new byte[500], 500);
			socket.receive(answer);
			return new String(answer.getData(), 0, answer.getLength());
		} catch (SocketTimeoutException e) {
			return null;
		}
	}

	private void awaitEnd() throws Exception {
		// Waits at most five seconds; a thread still alive afterwards fails the test.
		hostService.thread.join(5000);
		assertFalse(hostService.thread.isAlive());
	}

	@After
	public void stop() throws Exception {
		hostService.stop();
		awaitEnd();
	}

	@Test
	public void oldConfigurationIsFixed() throws Exception {
		// Version 0 with non-default values; the assertions below expect each to be replaced by
		// its current default and the version raised to 9.
		write("system.properties", "version=0\nheapSize=512\nmaxLogfiles=5\nlogLevelInterface=WARNING\nhistoryDays=1095\n");
		write("network.properties", "allowedSSLProtocols=TLSv1 TLSv1.1 TLSv1.2\n");
		write("server.properties", "licenses=SCAgent\n");
		write("kfs.properties", "file1=a\n");
		write("logs/memoryusage1.log", "");
		write("logs/server.log", "");
		// Device definitions under an agent folder are expected to move to the top-level
		// devicedefs folder.
		write("agentdata/a1/devicedefs/sub/d.xml", "");
		// This archive is expected to be gone after start.
		write("backup/old.zip", "");
		start();

		Properties system = read("system.properties");
		assertEquals("9", system.getProperty("version"));
		assertEquals("0", system.getProperty("heapSize"));
		assertEquals("10", system.getProperty("maxLogfiles"));
		assertEquals("20971520", system.getProperty("maxLogfileSize"));
		assertEquals("INFO", system.getProperty("logLevelInterface"));
		assertEquals("1825", system.getProperty("historyDays"));
		assertEquals("true", system.getProperty("weeklyServiceRestart"));
		assertFalse(exists("logs/memoryusage1.log"));
		assertTrue(exists("logs/server.log"));
		assertTrue(exists("devicedefs/sub/d.xml"));
		assertFalse(exists("agentdata/a1/devicedefs"));

		Properties network = read("network.properties");
		assertEquals("2", network.getProperty("version"));
		// Space-separated protocols are expected to become comma-separated, with TLSv1.3 added.
		assertEquals("TLSv1,TLSv1.1,TLSv1.2,TLSv1.3", network.getProperty("allowedSSLProtocols"));
		assertTrue(network.getProperty("allowedSSLCiphers").startsWith("TLS_AES_128_GCM_SHA256,"));

		// SCAgent is expected to be replaced by SCXMLClientInterface.
		assertEquals("SCXMLClientInterface", read("server.properties").getProperty("licenses"));
		assertEquals("1", read("backup.properties").getProperty("version"));
		assertFalse(exists("backup/old.zip"));
		Properties kfs = read("kfs.properties");
		// Only the version remains, so the old entries are expected to be cleared.
		assertEquals(1, kfs.size());
		assertEquals("1", kfs.getProperty("version"));
	}

	@Test
	public void currentConfigurationStays() throws Exception {
		write("system.properties", "version=9\n");
		write("network.properties", "version=2\nallowedSSLProtocols=TLSv1.3\n");
		write("server.properties", "licenses=SCXMLClientInterface\n");
		write("backup.properties", "version=1\n");
		write("kfs.properties", "version=1\nfile1=a\n");
		write("backup/keep.zip", "");
		// Snapshots the top-level files only; the backup folder is checked separately. Byte
		// equality catches any rewrite, since Properties.store adds a fresh date comment.
		File[] files = folder.getRoot().listFiles(File::isFile);
		byte[][] before = new byte[files.length][];
		for (int i = 0; i < files.length; i++) {
			before[i] = Files.readAllBytes(files[i].toPath());
		}
		start();

		for (int i = 0; i < files.length; i++) {
			assertArrayEquals(files[i].getName(), before[i], Files.readAllBytes(files[i].toPath()));
		}
		assertTrue(exists("backup/keep.zip"));
	}

	@Test
	public void answersDiscoverOnly() throws Exception {
		write("network.properties", "serverName=Box\nserverPort=8081\n");
		start();

		// Anything but a discovery request gets no answer, so send times out and returns null.
		assertNull(send("hello"));
		// The parentheses are escaped because the string becomes part of a regular expression.
		String os = System.getProperty("os.name") + " \\(" + System.getProperty("os.version") + "\\)";
		// Expects the name with Server, a URL with the configured port 8081, the version and the
		// OS, separated by pipes.
		assertTrue(send("DiscoverSCBox").matches("Box Server\\|http://[0-9.]+:8081\\|Version: .*\\|Os: " + os));

		// Sets the stop flag, then sends a datagram; the test expects the thread to end after
		// that.
		hostService.setStop(true);
		send("stop");
		awaitEnd();
	}

	@Test
	public void answerWithoutServerName() throws Exception {
		start();

		// A lower-case request still gets an answer, and without serverName the answer starts
		// directly with the URL.
		assertTrue(send("discoverscbox").startsWith("http://"));
	}
}
