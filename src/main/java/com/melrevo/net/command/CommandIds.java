package com.melrevo.net.command;

/**
 * Command codes of the socket transport's frames.
 */
public class CommandIds {
	
	public final  static int HEARTBEAT = 100;

	public final  static int CODE_102 = 102;

	public final  static int REQUEST = 103;
	
	public final  static int RESPONSE = 104;
	
}
