package com.huawei.support.ics.common.adapter.encryption.service.dpapi;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinCrypt.DATA_BLOB;
import com.sun.jna.ptr.PointerByReference;

/**
 * Data protection by the OS API (crypt32 CryptProtectData / CryptUnprotectData, output freed with
 * kernel32 LocalFree), bound through JNA.
 *
 * @className Dpapi4j
 */
public final class Dpapi4j {
    private static Crypt32 crypt32;

    private static Kernel32 kernel32;

    private final DpapiCryptMode mode;

    private Dpapi4j(DpapiCryptMode mode) {
        this.mode = mode;
    }

    /**
     * Binds the OS API and makes an instance.
     *
     * @param mode crypt mode
     * @return Dpapi4j
     * @throws DpapiException mode is null
     * @throws UnsatisfiedLinkError the OS API is not there
     */
    public static Dpapi4j newInstance(DpapiCryptMode mode) throws DpapiException {
        if (mode == null) {
            throw new DpapiException("crypt mode is null");
        }
        synchronized (Dpapi4j.class) {
            if (crypt32 == null) {
                kernel32 = Native.load("kernel32", Kernel32.class);
                crypt32 = Native.load("crypt32", Crypt32.class);
            }
        }
        return new Dpapi4j(mode);
    }

    /**
     * Whether the OS API is bound: an instance exists only then.
     *
     * @param dpapi instance or null
     * @return true when usable
     */
    public static boolean isOsSupported(Dpapi4j dpapi) {
        return dpapi != null;
    }

    /**
     * Protects data for the current user.
     *
     * @param data plain data
     * @return protected data
     * @throws DpapiException the OS call failed
     */
    public byte[] protectData(byte[] data) throws DpapiException {
        return call(true, data);
    }

    /**
     * Unprotects data protected for the current user.
     *
     * @param data protected data
     * @return plain data
     * @throws DpapiException the OS call failed, e.g. on tampered data
     */
    public byte[] unprotectData(byte[] data) throws DpapiException {
        return call(false, data);
    }

    private byte[] call(boolean protect, byte[] data) throws DpapiException {
        String name = protect ? "CryptProtectData" : "CryptUnprotectData";
        if (data == null || data.length == 0) {
            throw new DpapiException(name + " data is empty");
        }
        DATA_BLOB in = new DATA_BLOB(data);
        DATA_BLOB out = new DATA_BLOB();
        boolean isDone = protect ? crypt32.CryptProtectData(in, null, null, null, null, mode.getFlag(), out)
            : crypt32.CryptUnprotectData(in, null, null, null, null, mode.getFlag(), out);
        if (!isDone) {
            throw new DpapiException(name + " failed", new DpapiJnaCallResultException(name, Native.getLastError()));
        }
        try {
            return out.getData();
        } finally {
            kernel32.LocalFree(out.pbData);
        }
    }

    private interface Crypt32 extends Library {
        boolean CryptProtectData(DATA_BLOB dataIn, WString description, DATA_BLOB entropy, Pointer reserved,
            Pointer prompt, int flags, DATA_BLOB dataOut);

        boolean CryptUnprotectData(DATA_BLOB dataIn, PointerByReference description, DATA_BLOB entropy,
            Pointer reserved, Pointer prompt, int flags, DATA_BLOB dataOut);
    }

    private interface Kernel32 extends Library {
        Pointer LocalFree(Pointer mem);
    }
}
