/*
 * Minimal HTTP server on a loopback socket that serves one file from the site directory. run
 * handles connections one at a time on its single thread: it skips the request head, sends headers
 * with the full Content-Length, then sends the body. While the first connection is held, no later
 * connection is accepted.
 */
package com.obvanex.appcloud.activity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/**
 * A song source on this machine that sends the first half of its first answer and holds the rest until
 * release(), so that a download can be caught part-way; later requests get the whole song at once.
 */
final class HeldSong implements Runnable {
	final byte[] body;
	private final ServerSocket socket;
	private final CountDownLatch held = new CountDownLatch(1);

	HeldSong(String siteFile) throws Exception {
		body = Files.readAllBytes(new File("stubs/standin/site/" + siteFile).toPath());
		// Port 0 lets the system pick a free port; the backlog is 5 and the socket listens on
		// loopback only.
		socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(this).start();
	}

	/** A song of the page's audio.download([...]) served from here. */
	String song(String name) {
		// Builds a song JSON whose url points at this server's port.
		return "{\"url\":\"http://127.0.0.1:" + socket.getLocalPort() + "/" + name + ".mp3\",\"name\":\"" + name + "\",\"songId\":\"" + name + "\",\"singer\":\"Ann\"}";
	}

	void release() {
		held.countDown();
	}

	@Override
	public void run() {
		try {
			for (int n = 0;; n++) {
				Socket s = socket.accept();
				InputStream in = s.getInputStream();
				// Counts consecutive CR or LF bytes; four in a row (\r\n\r\n) end the head. Any
				// other byte resets the count, and end of stream forces 4.
				for (int end = 0; end < 4;) { // request head ends with an empty line
					int c = in.read();
					end = c == '\r' || c == '\n' ? end + 1 : c < 0 ? 4 : 0;
				}
				OutputStream out = s.getOutputStream();
				// The full Content-Length is announced even on the held answer, so the client
				// keeps waiting for the rest.
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
				// Example: a 1000-byte song sends 500 bytes first; later connections send 0 bytes
				// here and the rest in one write.
				int half = n == 0 ? body.length / 2 : 0;
				out.write(body, 0, half);
				out.flush();
				// Once released, the latch stays at zero, so later connections pass straight
				// through.
				held.await();
				out.write(body, half, body.length - half);
				s.close();
			}
		} catch (Exception e) {
			// closed
		}
	}

	/**
	 * Releasing first lets a held connection finish and the thread reach accept, where the close
	 * makes it stop.
	 */
	void close() throws Exception {
		release();
		socket.close();
	}
}
