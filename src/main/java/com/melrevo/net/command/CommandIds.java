package com.melrevo.net.command;

/**
 * Numeric command codes; each constant's value equals the number in its name.
 */
public class CommandIds {
	
	public final  static int CODE_100 = 100;

	public final  static int CODE_102 = 102;

	public final  static int CODE_103 = 103;
	
	public final  static int CODE_104 = 104;
	
}
