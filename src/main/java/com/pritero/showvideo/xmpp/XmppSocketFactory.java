/*
 * A socket factory whose sockets have TCP keep-alive on and connect with a 10-second timeout.
 * Every overload builds its socket through createSocket(), so both settings always apply, and the
 * overloads that take a local address bind to it before connecting.
 */
package com.pritero.showvideo.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * 创建与XMPP服务器的连接套接字：连接超时，保持连接
 */
public class XmppSocketFactory extends SocketFactory {

	private static final int CONNECT_TIMEOUT = 10000;

	@Override
	public Socket createSocket() throws IOException {
		Socket socket = new Socket();
		socket.setKeepAlive(true);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Socket socket = createSocket();
		// connect throws SocketTimeoutException if the server does not accept within
		// CONNECT_TIMEOUT milliseconds.
		socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		Socket socket = createSocket();
		socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		Socket socket = createSocket();
		// Binding has to come before connect; a local port of 0 lets the system choose one.
		socket.bind(new InetSocketAddress(localHost, localPort));
		socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		Socket socket = createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
		return socket;
	}
}
