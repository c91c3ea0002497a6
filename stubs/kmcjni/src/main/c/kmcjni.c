/*
 * Stand-in for the KMC native library kmcjni (outside code that cannot be had here), built with
 * gcc over OpenSSL libcrypto. It implements every native method of com.huawei.kmc.crypt.CryptoAPI:
 * a keystore kept in the primary and standby files of the init config (created on first run,
 * re-read on restart, sealed with AES-256-GCM under a PBKDF2 root key whose material it holds),
 * master keys per domain with ids from 1 (kept masked in memory), data encryption (AES-GCM, or
 * AES-CBC with HMAC) and HMAC whose output names domain and key id so old data still opens after
 * a rotation, rotation by lifetime, MK file and keystore import/export, and the INotifyCallback
 * callbacks. Return codes are those of com.huawei.kmc.common.Errno.
 */
#include <jni.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/rand.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

enum { OK, E_PARAM, E_OPEN, E_WRITE, E_NOINIT, E_DOMAIN, E_NOKEY, E_EXIST, E_CRYPTO, E_FORMAT, E_NOMEM, E_ACTIVE };
#define API(n) Java_com_huawei_kmc_crypt_CryptoAPI_##n
#define MAX_KEY 64
#define LIFETIME (180LL * 86400)
#define FHDR 72 /* magic 4 | iter 4 | root material 32 | salt 16 | iv 12 | count 4 */
#define PATH_LEN 4096

typedef struct { int32_t domain, id, status, type; int64_t created, expire; int32_t len; unsigned char key[MAX_KEY]; } mk_t;
typedef struct { int ksf; mk_t info; } ev_t;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int inited, domains, sdp_alg, hmac_alg, root_iter, rk_update, log_level = 2, nmk, nev;
static char primary[PATH_LEN], standby[PATH_LEN];
static mk_t *mks;
static ev_t evq[16];
static unsigned char mask[MAX_KEY], root_mat[32], root_salt[16];

static void put32(unsigned char *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }
static int32_t get32(const unsigned char *p) { return (int32_t) ((uint32_t) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3]); }
static void unmask(const mk_t *m, unsigned char *out) { for (int i = 0; i < MAX_KEY; i++) out[i] = m->key[i] ^ mask[i]; }
static void remask(mk_t *m) { for (int i = 0; i < MAX_KEY; i++) m->key[i] ^= mask[i]; }

/* ---------- Java side ---------- */
static void jlog(JNIEnv *e, jclass api, int lvl, const char *fmt, ...) {
    static const char *names[] = {"error", "warn", "info", "debug", "trace"};
    if (lvl > log_level) return;
    char msg[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    jfieldID f = (*e)->GetStaticFieldID(e, api, "logger", "Lcom/huawei/kmc/common/ILogger;");
    jobject lg = f ? (*e)->GetStaticObjectField(e, api, f) : NULL;
    if (lg) {
        jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, lg), names[lvl], "(Ljava/lang/String;)V");
        if (m) (*e)->CallVoidMethod(e, lg, m, (*e)->NewStringUTF(e, msg));
    }
    if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e);
}

static jobject mkinfo(JNIEnv *e, const mk_t *m) {
    jclass c = (*e)->FindClass(e, "com/huawei/kmc/common/KmcMkInfo");
    jmethodID ctor = c ? (*e)->GetMethodID(e, c, "<init>", "(IIIIJJ)V") : NULL;
    if (!ctor) { (*e)->ExceptionClear(e); return NULL; }
    return (*e)->NewObject(e, c, ctor, m->domain, m->id, m->status, m->type, (jlong) m->created, (jlong) m->expire);
}

static void set_bytes(JNIEnv *e, jobject ref, const unsigned char *p, int n) {
    jbyteArray a = (*e)->NewByteArray(e, n);
    if (!a) return;
    (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *) p);
    (*e)->SetObjectField(e, ref, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, ref), "byteArr", "[B"), a);
}

static void set_int(JNIEnv *e, jobject ref, int v) {
    (*e)->SetIntField(e, ref, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, ref), "intVal", "I"), v);
}

/* copy of a Java byte[] plus a trailing 0; NULL for a null array */
static unsigned char *get_bytes(JNIEnv *e, jbyteArray a, int *n) {
    if (!a) return NULL;
    *n = (*e)->GetArrayLength(e, a);
    unsigned char *p = malloc(*n + 1);
    if (p) { (*e)->GetByteArrayRegion(e, a, 0, *n, (jbyte *) p); p[*n] = 0; }
    return p;
}

static void free_bytes(unsigned char *p, int n) { if (p) { OPENSSL_cleanse(p, n); free(p); } }

static int str_field(JNIEnv *e, jobject o, const char *name, char *out) {
    jfieldID f = (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "Ljava/lang/String;");
    jstring s = f ? (*e)->GetObjectField(e, o, f) : NULL;
    out[0] = 0;
    if (!s) { (*e)->ExceptionClear(e); return 0; }
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    snprintf(out, PATH_LEN, "%s", c);
    (*e)->ReleaseStringUTFChars(e, s, c);
    return out[0] != 0 && strlen(out) < PATH_LEN - 8;
}

static int int_field(JNIEnv *e, jobject o, const char *name) {
    return (*e)->GetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), name, "I"));
}

/* callbacks queued under the lock, made after it is released: mkHasChanged..., updateKsfDone */
static void ev_mk(const mk_t *m, int status) {
    if (nev < 16) { evq[nev].ksf = 0; evq[nev].info = *m; evq[nev].info.status = status; memset(evq[nev++].info.key, 0, MAX_KEY); }
}

static jint leave(JNIEnv *e, jclass api, int rc) {
    ev_t q[16];
    char path[PATH_LEN];
    int n = nev;
    (*e)->ExceptionClear(e);
    memcpy(q, evq, sizeof(ev_t) * n);
    nev = 0;
    memcpy(path, primary, PATH_LEN);
    pthread_mutex_unlock(&mu);
    jfieldID f = (*e)->GetStaticFieldID(e, api, "notifyCallback", "Lcom/huawei/kmc/common/INotifyCallback;");
    jobject cb = f ? (*e)->GetStaticObjectField(e, api, f) : NULL;
    jclass c = (*e)->FindClass(e, "com/huawei/kmc/common/INotifyCallback");
    for (int i = 0; cb && c && i < n; i++) {
        if (q[i].ksf) {
            (*e)->CallVoidMethod(e, cb, (*e)->GetMethodID(e, c, "updateKsfDone", "(Ljava/lang/String;)V"),
                (*e)->NewStringUTF(e, path));
        } else {
            (*e)->CallVoidMethod(e, cb, (*e)->GetMethodID(e, c, "mkHasChanged", "(Lcom/huawei/kmc/common/KmcMkInfo;)V"),
                mkinfo(e, &q[i].info));
        }
        if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e);
    }
    if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e);
    return rc;
}
#define API_CLASS (*e)->GetObjectClass(e, self)
#define ENTER(d) pthread_mutex_lock(&mu); int rc = !inited ? E_NOINIT : ((d) < 0 || (d) >= domains) ? E_DOMAIN : OK

/* ---------- crypto ---------- */
static int gcm(int enc, const unsigned char *key, int klen, const unsigned char *iv, const unsigned char *aad, int alen,
               const unsigned char *in, int len, unsigned char *out, unsigned char *tag) {
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int n = 0, m = 0;
    int ok = c && EVP_CipherInit_ex(c, klen == 16 ? EVP_aes_128_gcm() : EVP_aes_256_gcm(), NULL, key, iv, enc)
        && EVP_CipherUpdate(c, NULL, &n, aad, alen) && (len == 0 || EVP_CipherUpdate(c, out, &n, in, len))
        && (enc || EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_SET_TAG, 16, tag)) && EVP_CipherFinal_ex(c, out + (len ? n : 0), &m)
        && (!enc || EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_GCM_GET_TAG, 16, tag));
    EVP_CIPHER_CTX_free(c);
    return ok;
}

static int cbc(int enc, const unsigned char *key, int klen, const unsigned char *iv, const unsigned char *in, int len,
               unsigned char *out, int *olen) {
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int n = 0, m = 0;
    int ok = c && EVP_CipherInit_ex(c, klen == 16 ? EVP_aes_128_cbc() : EVP_aes_256_cbc(), NULL, key, iv, enc)
        && EVP_CipherUpdate(c, out, &n, in, len) && EVP_CipherFinal_ex(c, out + n, &m);
    EVP_CIPHER_CTX_free(c);
    *olen = n + m;
    return ok;
}

static const EVP_MD *md_of(int alg) { return alg == 2 ? EVP_sha384() : alg == 3 ? EVP_sha512() : EVP_sha256(); }

/* work key of a master key for one purpose */
static void sub_key(const mk_t *m, const char *label, unsigned char out[32]) {
    unsigned char k[MAX_KEY];
    unmask(m, k);
    HMAC(EVP_sha256(), k, m->len, (const unsigned char *) label, strlen(label), out, NULL);
    OPENSSL_cleanse(k, sizeof k);
}

/* data format: ver 1 | alg | domain | key id | iv | ciphertext | GCM tag or HMAC-SHA256 (header is authenticated) */
static int seal_data(const mk_t *m, const unsigned char *in, int len, unsigned char **out, int *olen) {
    int alg = sdp_alg, isgcm = alg >= 3, klen = alg % 2 ? 16 : 32, ivl = isgcm ? 12 : 16, ct = 0;
    unsigned char ek[32], ak[32], *b = malloc(10 + ivl + len + 16 + 32);
    if (!b) return E_NOMEM;
    b[0] = 1; b[1] = alg; put32(b + 2, m->domain); put32(b + 6, m->id);
    sub_key(m, "enc", ek);
    int ok = RAND_bytes(b + 10, ivl) == 1;
    if (isgcm) {
        ok = ok && gcm(1, ek, klen, b + 10, b, 10, in, len, b + 22, b + 22 + len);
        *olen = 22 + len + 16;
    } else {
        sub_key(m, "mac", ak);
        ok = ok && cbc(1, ek, klen, b + 10, in, len, b + 26, &ct) && HMAC(EVP_sha256(), ak, 32, b, 26 + ct, b + 26 + ct, NULL);
        *olen = 26 + ct + 32;
    }
    OPENSSL_cleanse(ek, 32); OPENSSL_cleanse(ak, 32);
    if (!ok) { free(b); return E_CRYPTO; }
    *out = b;
    return OK;
}

static mk_t *find(int d, int id) {
    for (int i = 0; i < nmk; i++) if (mks[i].domain == d && mks[i].id == id) return &mks[i];
    return NULL;
}

static mk_t *active(int d) {
    for (int i = 0; i < nmk; i++) if (mks[i].domain == d && mks[i].status == 1) return &mks[i];
    return NULL;
}

static int max_id(int d) {
    int max = 0;
    for (int i = 0; i < nmk; i++) if (mks[i].domain == d && mks[i].id > max) max = mks[i].id;
    return max;
}

static int open_data(int d, const unsigned char *in, int len, unsigned char **out, int *olen) {
    if (len < 10 || in[0] != 1 || in[1] < 1 || in[1] > 4) return E_FORMAT;
    if (get32(in + 2) != d) return E_DOMAIN;
    mk_t *m = find(d, get32(in + 6));
    if (!m) return E_NOKEY;
    int alg = in[1], isgcm = alg >= 3, klen = alg % 2 ? 16 : 32, ct = len - (isgcm ? 38 : 58), ok;
    if (ct < 0 || (!isgcm && (ct == 0 || ct % 16))) return E_FORMAT;
    unsigned char ek[32], ak[32], mac[32], *p = malloc(ct + 16);
    if (!p) return E_NOMEM;
    sub_key(m, "enc", ek);
    if (isgcm) {
        ok = gcm(0, ek, klen, in + 10, in, 10, in + 22, ct, p, (unsigned char *) in + 22 + ct);
        *olen = ct;
    } else {
        sub_key(m, "mac", ak);
        ok = HMAC(EVP_sha256(), ak, 32, in, 26 + ct, mac, NULL) && !CRYPTO_memcmp(mac, in + 26 + ct, 32)
            && cbc(0, ek, klen, in + 10, in + 26, ct, p, olen);
    }
    OPENSSL_cleanse(ek, 32); OPENSSL_cleanse(ak, 32);
    if (!ok) { free_bytes(p, ct + 16); return E_CRYPTO; }
    *out = p;
    return OK;
}

/* ---------- files ---------- */
static void mkdirs(const char *path) {
    char p[PATH_LEN];
    snprintf(p, sizeof p, "%s", path);
    for (char *s = strchr(p + 1, '/'); s; s = strchr(s + 1, '/')) { *s = 0; mkdir(p, 0700); *s = '/'; }
}

static int write_file(const char *path, const unsigned char *buf, size_t len) {
    char tmp[PATH_LEN + 8];
    snprintf(tmp, sizeof tmp, "%s.tmp", path);
    mkdirs(path);
    int fd = open(tmp, O_WRONLY | O_CREAT | O_TRUNC, 0600);
    if (fd < 0) return E_WRITE;
    int ok = write(fd, buf, len) == (ssize_t) len && fsync(fd) == 0;
    close(fd);
    if (!ok || rename(tmp, path)) { unlink(tmp); return E_WRITE; }
    return OK;
}

static unsigned char *read_file(const char *path, size_t *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    unsigned char *b = NULL;
    long n = fseek(f, 0, SEEK_END) ? -1 : ftell(f);
    if (n >= 0 && n < (1L << 26) && !fseek(f, 0, SEEK_SET) && (b = malloc(n + 1)) && fread(b, 1, n, f) != (size_t) n) {
        free(b);
        b = NULL;
    }
    fclose(f);
    *len = n;
    return b;
}

/* sealed key table: under the password given, else under the root key whose material the file holds */
static int seal_file(const char *path, const char *magic, const unsigned char *pw, int pwlen, const mk_t *tab, int n) {
    size_t tl = sizeof(mk_t) * n;
    unsigned char key[32], *b = malloc(FHDR + tl + 16), *plain = malloc(tl + 1);
    if (!b || !plain) { free(b); free(plain); return E_NOMEM; }
    memcpy(b, magic, 4); put32(b + 4, root_iter);
    if (pw) memset(b + 8, 0, 32);
    else memcpy(b + 8, root_mat, 32);
    memcpy(b + 40, root_salt, 16);
    put32(b + 68, n);
    memcpy(plain, tab, tl);
    for (int i = 0; i < n; i++) unmask(&tab[i], ((mk_t *) plain)[i].key);
    int ok = (!pw || RAND_bytes(b + 40, 16) == 1) && RAND_bytes(b + 56, 12) == 1
        && PKCS5_PBKDF2_HMAC((const char *) (pw ? pw : root_mat), pw ? pwlen : 32, b + 40, 16, root_iter, EVP_sha256(), 32, key)
        && gcm(1, key, 32, b + 56, b, FHDR, plain, tl, b + FHDR, b + FHDR + tl);
    int rc = ok ? write_file(path, b, FHDR + tl + 16) : E_CRYPTO;
    OPENSSL_cleanse(plain, tl); OPENSSL_cleanse(key, 32);
    free(plain); free(b);
    return rc;
}

static int open_file(const char *path, const char *magic, const unsigned char *pw, int pwlen, mk_t **tab, int *n, int keep_root) {
    size_t len = 0;
    unsigned char key[32], *b = read_file(path, &len);
    if (!b) return E_OPEN;
    int cnt = len >= FHDR + 16 ? get32(b + 68) : -1, iter = len >= FHDR ? get32(b + 4) : 0, rc = E_FORMAT;
    size_t tl = sizeof(mk_t) * (cnt < 0 ? 0 : cnt);
    mk_t *t = NULL;
    if (cnt >= 0 && !memcmp(b, magic, 4) && len == FHDR + tl + 16 && iter > 0 && iter <= 10000000 && (t = malloc(tl + 1))) {
        rc = PKCS5_PBKDF2_HMAC((const char *) (pw ? pw : b + 8), pw ? pwlen : 32, b + 40, 16, iter, EVP_sha256(), 32, key)
            && gcm(0, key, 32, b + 56, b, FHDR, b + FHDR, tl, (unsigned char *) t, b + FHDR + tl) ? OK : E_CRYPTO;
    }
    if (rc == OK) {
        for (int i = 0; i < cnt; i++) remask(&t[i]);
        if (keep_root) { memcpy(root_mat, b + 8, 32); memcpy(root_salt, b + 40, 16); }
        *tab = t;
        *n = cnt;
    } else {
        free(t);
    }
    OPENSSL_cleanse(key, 32); OPENSSL_cleanse(b, len);
    free(b);
    return rc;
}

static int save(void) {
    int rc = seal_file(primary, "KSF1", NULL, 0, mks, nmk);
    if (rc == OK) rc = seal_file(standby, "KSF1", NULL, 0, mks, nmk);
    if (rc == OK && nev < 16) evq[nev++].ksf = 1;
    return rc;
}

static int new_root(void) { return RAND_bytes(root_mat, 32) == 1 && RAND_bytes(root_salt, 16) == 1 ? OK : E_CRYPTO; }

/* ---------- key operations ---------- */
/* adds a key (random when key is NULL) and makes it the active one of its domain */
static int add_key(int d, int id, const unsigned char *key, int len, int type) {
    if (id < 0 || (key && (len < 1 || len > MAX_KEY))) return E_PARAM;
    if (id == 0) id = max_id(d) + 1;
    else if (find(d, id)) return E_EXIST;
    mk_t *t = realloc(mks, sizeof(mk_t) * (nmk + 1));
    if (!t) return E_NOMEM;
    mks = t;
    mk_t *old = active(d), *m = &mks[nmk];
    memset(m, 0, sizeof *m);
    m->domain = d; m->id = id; m->status = 1; m->type = type; m->len = key ? len : 32;
    m->created = time(NULL); m->expire = m->created + LIFETIME;
    if (key) memcpy(m->key, key, len);
    else if (RAND_bytes(m->key, 32) != 1) return E_CRYPTO;
    remask(m);
    nmk++;
    ev_mk(m, 2);
    if (old) { old->status = 0; ev_mk(old, 0); }
    return save();
}

/* adds the keys of a table that the keystore lacks; a domain keeps its own active key */
static int merge(mk_t *t, int n) {
    mk_t *all = realloc(mks, sizeof(mk_t) * (nmk + n + 1));
    if (!all) return E_NOMEM;
    mks = all;
    for (int i = 0; i < n; i++) {
        if (t[i].domain < 0 || t[i].domain >= domains || find(t[i].domain, t[i].id)) continue;
        unsigned char k[MAX_KEY];
        unmask(&t[i], k);
        if (t[i].status == 1 && active(t[i].domain)) t[i].status = 0;
        mks[nmk] = t[i];
        memcpy(mks[nmk].key, k, MAX_KEY);
        remask(&mks[nmk++]);
        OPENSSL_cleanse(k, MAX_KEY);
    }
    return save();
}

/* ---------- natives ---------- */
JNIEXPORT jint JNICALL API(keInitialize)(JNIEnv *e, jobject self, jobject cfg) {
    pthread_mutex_lock(&mu);
    int rc = inited ? E_PARAM : OK;
    if (rc == OK && (!cfg || !str_field(e, cfg, "primaryKeyStoreFile", primary) || !str_field(e, cfg, "standbyKeyStoreFile", standby))) rc = E_PARAM;
    if (rc == OK) {
        domains = int_field(e, cfg, "domainCount");
        sdp_alg = int_field(e, cfg, "sdpAlgId");
        hmac_alg = int_field(e, cfg, "hmacAlgId");
        root_iter = int_field(e, cfg, "rootKeyIter");
        rk_update = 1;
        jfieldID f = (*e)->GetFieldID(e, (*e)->GetObjectClass(e, cfg), "extendProperties", "Ljava/util/Properties;");
        jobject p = f ? (*e)->GetObjectField(e, cfg, f) : NULL;
        jstring v = p ? (*e)->CallObjectMethod(e, p, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, p), "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;"), (*e)->NewStringUTF(e, "crypt_rootkey_update_enabled")) : NULL;
        if (v) {
            const char *s = (*e)->GetStringUTFChars(e, v, NULL);
            rk_update = strcmp(s, "false") != 0;
            (*e)->ReleaseStringUTFChars(e, v, s);
        }
        (*e)->ExceptionClear(e);
        if (domains < 1 || sdp_alg < 1 || sdp_alg > 4 || hmac_alg < 1 || hmac_alg > 3 || root_iter < 1) rc = E_PARAM;
    }
    if (rc == OK) rc = RAND_bytes(mask, MAX_KEY) == 1 ? OK : E_CRYPTO;
    if (rc == OK) {
        int hasp = !access(primary, F_OK), hass = !access(standby, F_OK);
        nmk = 0;
        if (!hasp && !hass) {
            rc = new_root();
            if (rc == OK) rc = save();
            jlog(e, API_CLASS, 2, "keystore created: %s", primary);
        } else {
            int rp = hasp ? open_file(primary, "KSF1", NULL, 0, &mks, &nmk, 1) : E_OPEN;
            int rs = rp == OK ? OK : hass ? open_file(standby, "KSF1", NULL, 0, &mks, &nmk, 1) : E_OPEN;
            rc = rs == OK ? OK : E_OPEN;
            if (rc == OK && (rp != OK || !hass)) rc = save();
            jlog(e, API_CLASS, rc ? 0 : 2, "keystore %s read, %d keys, result %d", rp == OK ? primary : standby, nmk, rc);
        }
    }
    inited = rc == OK;
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keFinalize)(JNIEnv *e, jobject self) {
    ENTER(0);
    if (rc == OK) {
        OPENSSL_cleanse(mks, sizeof(mk_t) * nmk);
        free(mks);
        mks = NULL;
        nmk = inited = 0;
        OPENSSL_cleanse(root_mat, 32); OPENSSL_cleanse(mask, MAX_KEY);
    }
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keEncryptByDomain)(JNIEnv *e, jobject self, jint d, jbyteArray in, jobject ref) {
    int n = 0, olen = 0;
    unsigned char *p = get_bytes(e, in, &n), *out = NULL;
    ENTER(d);
    mk_t *m = rc ? NULL : active(d);
    if (rc == OK && access(primary, F_OK) && access(standby, F_OK)) rc = E_OPEN;
    else if (rc == OK) rc = !p || !ref ? E_PARAM : !m ? E_NOKEY : seal_data(m, p, n, &out, &olen);
    if (rc == OK) set_bytes(e, ref, out, olen);
    free(out);
    free_bytes(p, n);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keDecryptByDomain)(JNIEnv *e, jobject self, jint d, jbyteArray in, jobject ref) {
    int n = 0, olen = 0;
    unsigned char *p = get_bytes(e, in, &n), *out = NULL;
    ENTER(d);
    if (rc == OK) rc = !p || !ref ? E_PARAM : open_data(d, p, n, &out, &olen);
    if (rc == OK) set_bytes(e, ref, out, olen);
    free_bytes(out, olen);
    free(p);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keReEncryptByDomain)(JNIEnv *e, jobject self, jint d, jbyteArray in, jobject ref) {
    int n = 0, plen = 0, olen = 0;
    unsigned char *p = get_bytes(e, in, &n), *plain = NULL, *out = NULL;
    ENTER(d);
    if (rc == OK) rc = !p || !ref ? E_PARAM : open_data(d, p, n, &plain, &plen);
    if (rc == OK) rc = active(d) ? seal_data(active(d), plain, plen, &out, &olen) : E_NOKEY;
    if (rc == OK) set_bytes(e, ref, out, olen);
    free_bytes(plain, plen);
    free(out);
    free(p);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keActiveNewKey)(JNIEnv *e, jobject self, jint d) {
    ENTER(d);
    if (rc == OK) rc = add_key(d, 0, NULL, 0, 0);
    jlog(e, API_CLASS, rc ? 0 : 2, "active new key of domain %d, result %d", d, rc);
    return leave(e, API_CLASS, rc);
}

static jint gen_key(JNIEnv *e, jobject self, jint len, jobject ref, int b64) {
    ENTER(0);
    int size = len + 4 * ((len + 2) / 3) + 1;
    unsigned char *k = len > 0 && len <= 4096 ? malloc(size) : NULL;
    if (rc == OK) rc = !k || !ref ? E_PARAM : RAND_bytes(k, len) == 1 ? OK : E_CRYPTO;
    if (rc == OK) set_bytes(e, ref, b64 ? k + len : k, b64 ? EVP_EncodeBlock(k + len, k, len) : len);
    free_bytes(k, k ? size : 0);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keGenSecKey)(JNIEnv *e, jobject self, jint len, jobject ref) { return gen_key(e, self, len, ref, 1); }

JNIEXPORT jint JNICALL API(keGenSecByteKey)(JNIEnv *e, jobject self, jint len, jobject ref) { return gen_key(e, self, len, ref, 0); }

static jint register_key(JNIEnv *e, jobject self, jint d, jint id, jbyteArray key, int b64) {
    int n = 0, len;
    unsigned char *p = get_bytes(e, key, &n), raw[MAX_KEY * 2];
    ENTER(d);
    len = n;
    if (rc == OK && (!p || n < 1 || n > (b64 ? 4 * MAX_KEY / 3 + 4 : MAX_KEY))) rc = E_PARAM;
    if (rc == OK && b64) {
        len = n % 4 ? -1 : EVP_DecodeBlock(raw, p, n);
        for (int i = n - 1; len > 0 && i >= n - 2 && p[i] == '='; i--) len--;
        rc = len < 1 ? E_FORMAT : OK;
    }
    if (rc == OK) rc = add_key(d, id, b64 ? raw : p, len, 1);
    OPENSSL_cleanse(raw, sizeof raw);
    free_bytes(p, n);
    jlog(e, API_CLASS, rc ? 0 : 2, "register key of domain %d, result %d", d, rc);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keRegisterKey)(JNIEnv *e, jobject self, jint d, jint id, jbyteArray key) { return register_key(e, self, d, id, key, 1); }

JNIEXPORT jint JNICALL API(keRegisterByteKey)(JNIEnv *e, jobject self, jint d, jint id, jbyteArray key) { return register_key(e, self, d, id, key, 0); }

JNIEXPORT jint JNICALL API(keGetKeyByID)(JNIEnv *e, jobject self, jint d, jint id, jobject ref, jint b64) {
    unsigned char k[MAX_KEY], t[MAX_KEY * 2];
    ENTER(d);
    mk_t *m = rc ? NULL : id == 0 ? active(d) : find(d, id);
    if (rc == OK) rc = !ref ? E_PARAM : !m ? E_NOKEY : OK;
    if (rc == OK) {
        unmask(m, k);
        if (b64) set_bytes(e, ref, t, EVP_EncodeBlock(t, k, m->len));
        else set_bytes(e, ref, k, m->len);
    }
    OPENSSL_cleanse(k, sizeof k); OPENSSL_cleanse(t, sizeof t);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keGetMaxMkID)(JNIEnv *e, jobject self, jint d, jobject ref) {
    ENTER(d);
    if (rc == OK) { if (ref) set_int(e, ref, max_id(d)); else rc = E_PARAM; }
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keIsExistMkID)(JNIEnv *e, jobject self, jint d, jint id, jobject ref) {
    ENTER(d);
    if (rc == OK) { if (ref) set_int(e, ref, find(d, id) != NULL); else rc = E_PARAM; }
    return leave(e, API_CLASS, rc);
}

/* HMAC format: ver 1 | alg | domain | key id | HMAC(master key, data) */
static int mac(const mk_t *m, int alg, const unsigned char *in, int n, unsigned char *out, unsigned int *olen) {
    unsigned char k[MAX_KEY];
    out[0] = 1; out[1] = alg; put32(out + 2, m->domain); put32(out + 6, m->id);
    unmask(m, k);
    int ok = HMAC(md_of(alg), k, m->len, in, n, out + 10, olen) != NULL;
    OPENSSL_cleanse(k, sizeof k);
    *olen += 10;
    return ok;
}

JNIEXPORT jint JNICALL API(keHmacByDomain)(JNIEnv *e, jobject self, jint d, jbyteArray in, jobject ref) {
    int n = 0;
    unsigned int olen = 0;
    unsigned char *p = get_bytes(e, in, &n), out[10 + EVP_MAX_MD_SIZE];
    ENTER(d);
    mk_t *m = rc ? NULL : active(d);
    if (rc == OK) rc = !p || !ref ? E_PARAM : !m ? E_NOKEY : mac(m, hmac_alg, p, n, out, &olen) ? OK : E_CRYPTO;
    if (rc == OK) set_bytes(e, ref, out, olen);
    free_bytes(p, n);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keHmacVerifyByDomain)(JNIEnv *e, jobject self, jint d, jbyteArray in, jbyteArray hm, jobject ref) {
    int n = 0, hn = 0;
    unsigned int olen = 0;
    unsigned char *p = get_bytes(e, in, &n), *h = get_bytes(e, hm, &hn), out[10 + EVP_MAX_MD_SIZE];
    ENTER(d);
    if (rc == OK && (!p || !h || !ref)) rc = E_PARAM;
    if (rc == OK) {
        mk_t *m = hn > 10 && h[0] == 1 && h[1] >= 1 && h[1] <= 3 && get32(h + 2) == d ? find(d, get32(h + 6)) : NULL;
        int ok = m && mac(m, h[1], p, n, out, &olen) && olen == (unsigned int) hn && !CRYPTO_memcmp(out, h, hn);
        set_int(e, ref, ok);
    }
    free_bytes(p, n);
    free(h);
    return leave(e, API_CLASS, rc);
}

static jint mk_file(JNIEnv *e, jobject self, jbyteArray name, jbyteArray pwd, int import) {
    int n = 0, pn = 0, cnt = 0;
    unsigned char *f = get_bytes(e, name, &n), *pw = get_bytes(e, pwd, &pn);
    mk_t *t = NULL;
    ENTER(0);
    if (rc == OK && (!f || !pw || !f[0] || pn < 1)) rc = E_PARAM;
    if (rc == OK && import) rc = open_file((char *) f, "MKF1", pw, pn, &t, &cnt, 0);
    if (rc == OK) rc = import ? merge(t, cnt) : seal_file((char *) f, "MKF1", pw, pn, mks, nmk);
    jlog(e, API_CLASS, rc ? 0 : 2, "%s MK file %s, result %d", import ? "import" : "export", f ? (char *) f : "", rc);
    if (t) { OPENSSL_cleanse(t, sizeof(mk_t) * cnt); free(t); }
    free(f);
    free_bytes(pw, pn);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keImportMkFile)(JNIEnv *e, jobject self, jbyteArray name, jbyteArray pwd) { return mk_file(e, self, name, pwd, 1); }

JNIEXPORT jint JNICALL API(keExportMkFile)(JNIEnv *e, jobject self, jbyteArray name, jbyteArray pwd) { return mk_file(e, self, name, pwd, 0); }

JNIEXPORT void JNICALL API(kePrintAllInfoToLog)(JNIEnv *e, jobject self) {
    ENTER(0);
    if (rc) jlog(e, API_CLASS, 2, "keystore not initialized");
    for (int i = 0; rc == OK && i < nmk; i++) {
        jlog(e, API_CLASS, 2, "domain %d key %d status %d type %d created %lld expire %lld", mks[i].domain, mks[i].id,
            mks[i].status, mks[i].type, (long long) mks[i].created, (long long) mks[i].expire);
    }
    leave(e, API_CLASS, rc);
}

/* rotates when the domain has no active key or its key expires within advanceDays */
JNIEXPORT jint JNICALL API(keCheckAndUpdateMk)(JNIEnv *e, jobject self, jint d, jint advanceDays) {
    ENTER(d);
    mk_t *m = rc ? NULL : active(d);
    if (rc == OK && advanceDays < 0) rc = E_PARAM;
    if (rc == OK && (!m || m->expire - time(NULL) <= advanceDays * 86400LL)) {
        rc = add_key(d, 0, NULL, 0, 0);
        jlog(e, API_CLASS, rc ? 0 : 2, "key of domain %d updated, result %d", d, rc);
    }
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keRemoveKeyByID)(JNIEnv *e, jobject self, jint d, jint id) {
    ENTER(d);
    mk_t *m = rc ? NULL : find(d, id);
    if (rc == OK) rc = !m ? E_NOKEY : m->status == 1 ? E_ACTIVE : OK;
    if (rc == OK) {
        OPENSSL_cleanse(m, sizeof *m);
        *m = mks[--nmk];
        rc = save();
    }
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keGetMkCount)(JNIEnv *e, jobject self) {
    ENTER(0);
    return leave(e, API_CLASS, rc ? 0 : nmk);
}

JNIEXPORT jobject JNICALL API(keGetMkInfo)(JNIEnv *e, jobject self, jint idx) {
    mk_t m;
    ENTER(0);
    int ok = rc == OK && idx >= 0 && idx < nmk;
    if (ok) m = mks[idx];
    leave(e, API_CLASS, rc);
    return ok ? mkinfo(e, &m) : NULL;
}

JNIEXPORT jint JNICALL API(keRefreshMkMask)(JNIEnv *e, jobject self) {
    unsigned char old[MAX_KEY];
    ENTER(0);
    memcpy(old, mask, MAX_KEY);
    if (rc == OK) rc = RAND_bytes(mask, MAX_KEY) == 1 ? OK : E_CRYPTO;
    for (int i = 0; rc == OK && i < nmk; i++) for (int j = 0; j < MAX_KEY; j++) mks[i].key[j] ^= old[j] ^ mask[j];
    OPENSSL_cleanse(old, MAX_KEY);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keUpdateRootKey)(JNIEnv *e, jobject self) {
    ENTER(0);
    if (rc == OK && rk_update) {
        rc = new_root();
        if (rc == OK) rc = save();
    }
    jlog(e, API_CLASS, rc ? 0 : 2, "root key update %s, result %d", rk_update ? "done" : "disabled", rc);
    return leave(e, API_CLASS, rc);
}

static void erase_file(const char *path) {
    size_t len = 0;
    unsigned char *b = read_file(path, &len);
    if (b) { memset(b, 0, len); write_file(path, b, len); free(b); }
    unlink(path);
}

JNIEXPORT jint JNICALL API(keSecEraseKeystore)(JNIEnv *e, jobject self) {
    ENTER(0);
    if (rc == OK) {
        erase_file(primary);
        erase_file(standby);
        OPENSSL_cleanse(mks, sizeof(mk_t) * nmk);
        nmk = 0;
        jlog(e, API_CLASS, 2, "keystore erased");
    }
    return leave(e, API_CLASS, rc);
}

JNIEXPORT void JNICALL API(keSetLogLevel)(JNIEnv *e, jclass cls, jint level) {
    (void) e; (void) cls;
    log_level = level;
}

static jint ksf(JNIEnv *e, jobject self, jobject cfg, int import) {
    char path[PATH_LEN];
    unsigned char mat[32], salt[16];
    mk_t *t = NULL;
    int cnt = 0;
    ENTER(0);
    if (rc == OK && (!cfg || !str_field(e, cfg, "ksfFile", path))) rc = E_PARAM;
    if (rc == OK && import) {
        memcpy(mat, root_mat, 32); memcpy(salt, root_salt, 16);
        rc = open_file(path, "KSF1", NULL, 0, &t, &cnt, 1);
        memcpy(root_mat, mat, 32); memcpy(root_salt, salt, 16);
        OPENSSL_cleanse(mat, 32);
        if (rc == OK) rc = merge(t, cnt);
    } else if (rc == OK) {
        rc = seal_file(path, "KSF1", NULL, 0, mks, nmk);
    }
    if (t) { OPENSSL_cleanse(t, sizeof(mk_t) * cnt); free(t); }
    jlog(e, API_CLASS, rc ? 0 : 2, "%s keystore %s, result %d", import ? "import" : "export", rc == E_PARAM ? "" : path, rc);
    return leave(e, API_CLASS, rc);
}

JNIEXPORT jint JNICALL API(keImportKsf)(JNIEnv *e, jobject self, jobject cfg) { return ksf(e, self, cfg, 1); }

JNIEXPORT jint JNICALL API(keExportKsf)(JNIEnv *e, jobject self, jobject cfg) { return ksf(e, self, cfg, 0); }
