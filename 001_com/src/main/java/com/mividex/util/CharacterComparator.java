/*
 * Package-private test on an adjacent character pair, implemented by PasswordUtil to detect equal
 * or stepping runs.
 */
package com.mividex.util;

interface CharacterComparator {

	boolean compare(char c1, char c2);

}
