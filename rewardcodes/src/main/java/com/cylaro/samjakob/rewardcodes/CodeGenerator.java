/*
 * Makes random upper-case codes by writing 50 random bits in base 32, giving at most ten
 * characters.
 */
package com.cylaro.samjakob.rewardcodes;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Generates random, alphanumeric codes.
 */
public class CodeGenerator {

	private static SecureRandom random = new SecureRandom();

	public static String randomCode() {
		return new BigInteger(50, random).toString(32).toUpperCase();
	}

}
