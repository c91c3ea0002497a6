/*
 * Stand-in for the web-security framework's randomizer (outside code no registry serves): random
 * strings drawn from SecureRandom.
 */
package com.huawei.wsf.core;

import java.security.SecureRandom;

public final class HWRandomizer {
    private static final SecureRandom RANDOM = new SecureRandom();

    private HWRandomizer() {
    }

    public static String getRandomString(int length, char[] characterSet) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(characterSet[RANDOM.nextInt(characterSet.length)]);
        }
        return sb.toString();
    }
}
