package com.ibm.director.storagecontrol;

/**
 * Holds the copyright statement that every class of Storage Control carries.
 */
public @interface Copyright {
	String value();
}
