package com.cylaro.samjakob.refer.api;

import java.math.BigInteger;
import java.security.SecureRandom;

public class CodeGenerator {
    
    private static SecureRandom random;

    /**
     * Constructs a new CodeGenerator instance.
     */
    public CodeGenerator() {
        random = new SecureRandom();
    }
    
    /**
     * Generates a new random 50-bit code, written in upper-case base 32.
     * @return A random 50-bit code in upper-case base 32.
     */
    public String generate() {
        // Fifty random bits give at most ten base-32 digits, and fewer when the top bits are zero,
        // since BigInteger prints no leading zeros.
        return new BigInteger(50, random).toString(32).toUpperCase();
    }
    
}
