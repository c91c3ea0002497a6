/*
 * Stand-in for the Windows data-protection API on Linux (outside code: there is no DPAPI here).
 * JNA loads it from Dpapi4j through the same calls as on Windows: crypt32 CryptProtectData /
 * CryptUnprotectData and kernel32 LocalFree (built as libcrypt32.so and libkernel32.so).
 * Protection is AES-256-GCM under a per-user 32-byte key in $HOME/.dpapi/userkey (0600, made on
 * first use), with the optional entropy authenticated too; unprotect of tampered data fails.
 * On failure the call returns FALSE with the Windows error code as the last error (errno).
 */
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/rand.h>
#include <errno.h>
#include <fcntl.h>
#include <pwd.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define ERROR_ACCESS_DENIED 5
#define ERROR_NOT_ENOUGH_MEMORY 8
#define ERROR_INVALID_DATA 13
#define ERROR_INVALID_PARAMETER 87
#define MAGIC "DPS1"

typedef struct { uint32_t cbData; unsigned char *pbData; } DATA_BLOB;

static int fail(int code) { errno = code; return 0; }

static int user_key(unsigned char key[32]) {
    const char *home = getenv("HOME");
    struct passwd *pw = home ? NULL : getpwuid(getuid());
    char dir[4096], path[4200];
    snprintf(dir, sizeof dir, "%s/.dpapi", home ? home : pw ? pw->pw_dir : "/tmp");
    snprintf(path, sizeof path, "%s/userkey", dir);
    mkdir(dir, 0700);
    for (int i = 0; i < 2; i++) {
        int fd = open(path, O_RDONLY);
        if (fd >= 0) {
            int ok = read(fd, key, 32) == 32;
            close(fd);
            return ok;
        }
        fd = open(path, O_WRONLY | O_CREAT | O_EXCL, 0600);
        if (fd >= 0) {
            int ok = RAND_bytes(key, 32) == 1 && write(fd, key, 32) == 32 && fsync(fd) == 0;
            close(fd);
            if (!ok) unlink(path);
            return ok;
        }
    }
    return 0;
}

/* data: magic | iv 12 | ciphertext | tag 16; magic and entropy are authenticated */
static int protect(int enc, const DATA_BLOB *in, const DATA_BLOB *entropy, DATA_BLOB *out) {
    if (!in || !out || (!in->pbData && in->cbData)) return fail(ERROR_INVALID_PARAMETER);
    if (!enc && (in->cbData < 32 || memcmp(in->pbData, MAGIC, 4))) return fail(ERROR_INVALID_DATA);
    unsigned char key[32], *iv = enc ? NULL : in->pbData + 4;
    int len = enc ? (int) in->cbData : (int) in->cbData - 32, n = 0, m = 0;
    unsigned char *o = malloc(enc ? len + 32 : len + 1), *src = enc ? in->pbData : in->pbData + 16;
    if (!o) return fail(ERROR_NOT_ENOUGH_MEMORY);
    if (!user_key(key)) { free(o); return fail(ERROR_ACCESS_DENIED); }
    if (enc) { memcpy(o, MAGIC, 4); iv = o + 4; }
    unsigned char *dst = enc ? o + 16 : o, *tag = enc ? o + 16 + len : in->pbData + 16 + len;
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int ok = c && (!enc || RAND_bytes(iv, 12) == 1) && EVP_CipherInit_ex(c, EVP_aes_256_gcm(), NULL, key, iv, enc)
        && EVP_CipherUpdate(c, NULL, &n, (const unsigned char *) MAGIC, 4)
        && (!entropy || !entropy->cbData || EVP_CipherUpdate(c, NULL, &n, entropy->pbData, entropy->cbData))
        && (!len || EVP_CipherUpdate(c, dst, &n, src, len))
        && (enc || EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_TAG, 16, tag)) && EVP_CipherFinal_ex(c, dst + n, &m)
        && (!enc || EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_GET_TAG, 16, tag));
    EVP_CIPHER_CTX_free(c);
    OPENSSL_cleanse(key, 32);
    if (!ok) { OPENSSL_cleanse(o, enc ? len + 32 : len + 1); free(o); return fail(ERROR_INVALID_DATA); }
    out->pbData = o;
    out->cbData = enc ? len + 32 : len;
    errno = 0;
    return 1;
}

int CryptProtectData(DATA_BLOB *in, const void *descr, DATA_BLOB *entropy, void *reserved, void *prompt, uint32_t flags, DATA_BLOB *out) {
    (void) descr; (void) reserved; (void) prompt; (void) flags;
    return protect(1, in, entropy, out);
}

int CryptUnprotectData(DATA_BLOB *in, void **descr, DATA_BLOB *entropy, void *reserved, void *prompt, uint32_t flags, DATA_BLOB *out) {
    (void) reserved; (void) prompt; (void) flags;
    if (descr) *descr = NULL;
    return protect(0, in, entropy, out);
}

void *LocalFree(void *mem) {
    free(mem);
    return NULL;
}
