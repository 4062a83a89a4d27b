/*
 * Answers UDP discovery requests: a background thread binds a datagram socket to the port and, for
 * each datagram whose text trimmed and lowercased equals the discover string, sends one reply per
 * IPv4 address of every non-loopback, non-virtual interface that is up. Each reply joins the
 * configured server name (when set), an http URL built from that address and the configured server
 * port, the version, and the OS name and version, separated by "|". start builds the service and
 * launches its thread. stop sets the synchronized stop flag, interrupts the thread and closes the
 * socket. The loop checks both the interrupt and the flag before each receive.
 */
package server.service;

import components.base.error.ErrorHandler;
import components.base.log.LogManager;
import components.base.utils.RuntimeUtils;
import components.base.utils.StringUtils;
import components.server.manager.ConfigManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class HostService implements Runnable {
	public int port = 25101;
	private boolean stop = false;
	private boolean started = false;
	/**
	 * Volatile because run assigns the socket on the service thread, while stop reads and closes
	 * it from another thread.
	 */
	private volatile DatagramSocket socket = null;

	private final String discoverPacket = "discoverscbox";

	public Thread thread = null;

	public HostService(int port) {
		this.port = port;
	}

	public HostService() {
	}

	public static HostService start(int port) {
		HostService hostService = new HostService(port);
		hostService.thread = new Thread(hostService, "HostDaemon");
		hostService.thread.start();
		return hostService;
	}

	public void stop() {
		LogManager.logger.getLog().info("Stopping HostService !");
		setStop(true);
		// Interrupting alone does not end a blocked DatagramSocket.receive, so the socket is also
		// closed below.
		this.thread.interrupt();
		if (socket != null) {
			// wakes the receive
			socket.close();
		}
	}

	@Override
	public void run() {
		try {
			socket = new DatagramSocket(port);

			for (;;) {

				if (Thread.currentThread().isInterrupted()) {
					break;
				}

				if (isStop()) {
					break;
				}
				try {

					// prepare datagram packet
					byte[] data = new byte[200];
					// A fresh 200-byte buffer for each request, so a request longer than 200 bytes
					// is cut to its first 200 bytes.
					final DatagramPacket packet = new DatagramPacket(data, data.length);

					// Set just before the first receive, so isStarted reports true once the socket
					// is bound and waiting.
					started = true;
					// receive a packet
					socket.receive(packet);

					data = packet.getData();
					// Unused buffer bytes are zero and trim strips them, so a 13-byte
					// "discoverscbox" in the 200-byte buffer compares equal after trimming.
					final String request = new String(data).trim().toLowerCase();

					if (request.equals(discoverPacket)) {
						LogManager.logger.getLog()
								.info("Received discover from:" + packet.getAddress().toString().replace("/", " "));

						String response = "";
						Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
						while (interfaces.hasMoreElements()) {
							NetworkInterface cur = interfaces.nextElement();

							if (cur.isLoopback()) {
								continue;
							}

							if (cur.isVirtual()) {
								continue;
							}

							if (!cur.isUp()) {
								continue;
							}

							for (InterfaceAddress addr : cur.getInterfaceAddresses()) {
								try {
									InetAddress inet_addr = addr.getAddress();
									if (!(inet_addr instanceof Inet4Address)) {
										continue;
									}
									// Reset for every address, so each datagram carries exactly
									// one URL rather than an accumulated list.
									response = "";
									if (!StringUtils.isNullOrEmpty(ConfigManager.getNetworkConfig().getServerName())) {
										response = response + ConfigManager.getNetworkConfig().getServerName()
												+ " Server" + "|";
									}
									response = response + ("http://" + inet_addr.getHostAddress() + ":"
											+ ConfigManager.getNetworkConfig().getServerPort());

									response = response + "|Version: "
											+ RuntimeUtils.getInstance().packages.get(0).implementationVersion
											+ "|Os: " + RuntimeUtils.getInstance().osName + " ("
											+ RuntimeUtils.getInstance().osVersion + ")";

									byte outBuffer[] = response.getBytes();
									// The received packet is reused, so it keeps the sender's
									// address and port and each reply goes back to the requester.
									packet.setData(outBuffer);
									packet.setLength(outBuffer.length);
									socket.send(packet);
								} catch (Exception e) {
									// Caught per address, so a failure for one address still lets
									// the remaining addresses be answered.
									ErrorHandler.handleException(e);
								}
							}
						}
						LogManager.logger.getLog().info("Discover response has been sent.");
					}
				} catch (Exception e) {
					// Errors for one request do not end the loop; after stop closes the socket,
					// receive throws here and the next stop check breaks out.
					ErrorHandler.handleException(e);
				}
			}
			socket.close();
		} catch (Exception e) {
			// Reached if the port cannot be bound, in which case the service ends without
			// listening and isStarted stays false.
			ErrorHandler.handleException(e);
		}

	}

	public synchronized boolean isStop() {
		return stop;
	}

	public synchronized void setStop(boolean stop) {
		this.stop = stop;
	}

	public synchronized boolean isStarted() {
		return this.started;
	}

}
