package com.melrevo.net.codec;

import com.melrevo.net.protocol.message.Message2;
import com.melrevo.net.webproxy.buff.ProxyBuffer;

/**
 * 消息编解码
 */
public class MessageCodec {

	private static final int C_BUF_SIZE = 100;
	/**
	 * 解码
	 * 
	 * @param message
	 * @param msgClass
	 * @return the decoded message, or null if it could not be created or decoded
	 */
	public static Message2 decode(byte[] message,Class<? extends Message2> msgClass){
		// The buffer starts at C_BUF_SIZE bytes and grows on demand, so messages longer than 100
		// bytes still fit.
		ProxyBuffer buff = ProxyBuffer.allocate(C_BUF_SIZE).setAutoExpand(true);
		buff.put(message);
		// Switch from writing to reading so decode starts at the first byte of message.
		buff.flip();
		Message2 instance = null;
		try {
			// msgClass needs an accessible no-argument constructor. Any failure here or in decode
			// returns null instead of throwing.
			instance = msgClass.newInstance();
			instance.decode(buff);
			return instance;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 编码
	 * 
	 * @param message
	 * @return the encoded bytes
	 */
	public static byte[] encode(Message2 message){
		
		ProxyBuffer buff = ProxyBuffer.allocate(C_BUF_SIZE).setAutoExpand(true);
		message.encode(buff);
		
		// After flip, remaining() is exactly the number of encoded bytes, so 37 bytes written give
		// a 37-byte array whatever the capacity.
		buff.flip();
		byte[] b = new byte[buff.remaining()];
		buff.get(b);
		
		return b;
	
	}

}
