/*
 * Runs a local event server as a child Java process on port 80, reusing one that already answers.
 * start() echoes the child's output until its ready line, then hands the stream to a daemon drain
 * thread.
 */
package com.velnevio.mdanderson2013;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the event server's replacement (stubs/server/StubServer.java) once for this JVM, unless
 * one already listens on port 80.
 */
public final class ServerReplacement {

	private ServerReplacement() {}

	/**
	 * Synchronized so that two callers cannot both find the port free and each spawn a process.
	 */
	public static synchronized void start() throws Exception {
		if (listening()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Uses the running JRE's java binary to launch the single source file directly.
		final Process process = new ProcessBuilder(java, "stubs/server/StubServer.java", "target/stubserver")
				.redirectErrorStream(true).start();
		// The shutdown hook ends the child when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.contains("stub server ready")) {
			System.out.println("[server] " + line);
		}
		// A null line means the output ended before the ready line, so the process exited.
		if (line == null) {
			throw new IllegalStateException("the server replacement did not start");
		}
		// Keeps reading the output so the child never blocks on a full pipe; as a daemon it does
		// not keep the JVM alive.
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) { }
			} catch (IOException ignored) { }
		});
		drain.setDaemon(true);
		drain.start();
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			// 300 ms connect timeout; any IOException counts as not listening.
			socket.connect(new InetSocketAddress("127.0.0.1", 80), 300);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
