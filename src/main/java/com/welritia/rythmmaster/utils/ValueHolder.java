/*
 * Holds a fixed int value with a separate mutable int tag, which stays -1 until setTag is called.
 */
package com.welritia.rythmmaster.utils;

public class ValueHolder {

	private int value;
	private int tag = -1;
	
	// Constructeur
	public ValueHolder(int value) { this.value = value; }
	public int getValue() { return this.value; }	
	public void setTag(int tag) { this.tag = tag; }
	public int getTag() { return this.tag; }
}
