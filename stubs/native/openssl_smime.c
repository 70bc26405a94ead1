/*
 * Stand-in for the native library "openssl" that smime/NativeSMIME loads (System.loadLibrary).
 * It implements only the six native methods NativeSMIME declares, over OpenSSL's CMS and PKCS#12
 * APIs. Files are passed by path; return codes are those NativeSMIME.errorMessage names:
 *   -1 ERR_BIO_EXCEPTION  -2 ERR_READ_PEM  -3 ERR_SMIME_READ_CMS  -4 ERR_CMS_DECRYPT
 *   -5 ERR_X509_STROE_ADD -6 ERR_CMS_VERIFY -7 ERR_CMS_GET_CERTS  -8 ERR_READING_PKCS12
 *   -9 ERR_PARSING_PKCS12 -10 ERR_CMS_SIGN -11 ERR_SMIME_WRITE_CMS -12 ERR_CMS_ENCRYPT
 *   -14 ERR_PEM_READ_X509
 * The user's key file (CertificateStore's installed file) is PEM: the private key followed by its
 * certificate (and any CA certificates), as installPKCS12 writes it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <openssl/bio.h>
#include <openssl/cms.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/pkcs12.h>
#include <openssl/x509.h>

#define CLS(name) Java_com_rentebex_motorola_mail_smime_NativeSMIME_##name

/* Strings from Java (modified UTF-8, fine for file paths). */
static const char *str(JNIEnv *env, jstring s) {
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void rel(JNIEnv *env, jstring s, const char *c) {
    if (c != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

/* Reads the private key and the first certificate of a PEM key file. */
static int read_key_file(const char *path, EVP_PKEY **key, X509 **cert) {
    BIO *in = BIO_new_file(path, "r");
    if (in == NULL) {
        return -1;
    }
    *key = PEM_read_bio_PrivateKey(in, NULL, NULL, (void *) "");
    if (*key == NULL) {
        BIO_free(in);
        return -2;
    }
    BIO_reset(in);
    *cert = PEM_read_bio_X509(in, NULL, NULL, NULL);
    BIO_free(in);
    if (*cert == NULL) {
        EVP_PKEY_free(*key);
        *key = NULL;
        return -14;
    }
    return 0;
}

/*
 * Copies the header file to out without its trailing empty lines, each line ended in CRLF, so the
 * S/MIME headers that follow join the same header block.
 */
static int write_header(const char *path, BIO *out) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return -1;
    }
    char line[4096];
    int blank = 0;
    while (fgets(line, sizeof line, f) != NULL) {
        size_t n = strlen(line);
        int whole = n > 0 && line[n - 1] == '\n';
        while (n > 0 && (line[n - 1] == '\n' || line[n - 1] == '\r')) {
            line[--n] = 0;
        }
        if (n == 0 && whole) {
            blank++;
            continue;
        }
        for (; blank > 0; blank--) {
            BIO_puts(out, "\r\n");
        }
        BIO_write(out, line, (int) n);
        if (whole) {
            BIO_puts(out, "\r\n");
        }
    }
    fclose(f);
    return 0;
}

/* Signs the MIME entity in inPath (detached, multipart/signed) into out. */
static int sign_to(const char *keyPath, const char *inPath, BIO *out) {
    EVP_PKEY *key = NULL;
    X509 *cert = NULL;
    int rc = read_key_file(keyPath, &key, &cert);
    if (rc != 0) {
        return rc;
    }
    BIO *in = BIO_new_file(inPath, "rb");
    if (in == NULL) {
        rc = -1;
    } else {
        int flags = CMS_DETACHED | CMS_STREAM;
        CMS_ContentInfo *cms = CMS_sign(cert, key, NULL, in, flags);
        if (cms == NULL) {
            rc = -10;
        } else {
            if (!SMIME_write_CMS(out, cms, in, flags | CMS_CRLFEOL)) {
                rc = -11;
            }
            CMS_ContentInfo_free(cms);
        }
        BIO_free(in);
    }
    X509_free(cert);
    EVP_PKEY_free(key);
    return rc;
}

/* signingMailbyCMS(keyFile, inFile, outFile): the signed entity alone. */
JNIEXPORT jint JNICALL CLS(signingMailbyCMS)(JNIEnv *env, jobject self, jstring key, jstring in,
        jstring out) {
    const char *k = str(env, key), *i = str(env, in), *o = str(env, out);
    int rc;
    BIO *bout = BIO_new_file(o, "wb");
    if (bout == NULL) {
        rc = -1;
    } else {
        rc = sign_to(k, i, bout);
        BIO_free(bout);
    }
    rel(env, key, k);
    rel(env, in, i);
    rel(env, out, o);
    return rc;
}

/* signingMailbyCMSaddHead(keyFile, bodyFile, headerFile, outFile): a whole signed message. */
JNIEXPORT jint JNICALL CLS(signingMailbyCMSaddHead)(JNIEnv *env, jobject self, jstring key,
        jstring body, jstring head, jstring out) {
    const char *k = str(env, key), *b = str(env, body), *h = str(env, head), *o = str(env, out);
    int rc;
    BIO *bout = BIO_new_file(o, "wb");
    if (bout == NULL) {
        rc = -1;
    } else {
        rc = write_header(h, bout);
        if (rc == 0) {
            rc = sign_to(k, b, bout);
        }
        BIO_free(bout);
    }
    rel(env, key, k);
    rel(env, body, b);
    rel(env, head, h);
    rel(env, out, o);
    return rc;
}

/*
 * verifySignedDataAndGetSigningCert(inFile, caFile, outFile, justVerify): verifies the S/MIME
 * signed message in inFile (detached or opaque), writes its content to outFile and, unless
 * justVerify, the signer's certificate as PEM to outFile + ".pem". caFile ("" for none) adds
 * trusted CA certificates. 0: signature and signer chain verify; 1: the signature verifies but
 * the signer's certificate does not chain to a trusted CA.
 */
JNIEXPORT jint JNICALL CLS(verifySignedDataAndGetSigningCert)(JNIEnv *env, jobject self,
        jstring in, jstring ca, jstring out, jboolean justVerify) {
    const char *i = str(env, in), *c = str(env, ca), *o = str(env, out);
    int rc = 0;
    BIO *bin = NULL, *bcont = NULL, *bout = NULL;
    CMS_ContentInfo *cms = NULL;
    X509_STORE *store = X509_STORE_new();
    X509_STORE_set_default_paths(store);

    bin = BIO_new_file(i, "rb");
    if (bin == NULL) {
        rc = -1;
        goto done;
    }
    if (c != NULL && c[0] != 0) {
        X509_LOOKUP *lookup = X509_STORE_add_lookup(store, X509_LOOKUP_file());
        if (lookup == NULL || X509_LOOKUP_load_file(lookup, c, X509_FILETYPE_PEM) <= 0) {
            rc = -5;
            goto done;
        }
    }
    cms = SMIME_read_CMS(bin, &bcont);
    if (cms == NULL || OBJ_obj2nid(CMS_get0_type(cms)) != NID_pkcs7_signed) {
        rc = -3;
        goto done;
    }
    bout = BIO_new_file(o, "wb");
    if (bout == NULL) {
        rc = -1;
        goto done;
    }
    if (!CMS_verify(cms, NULL, store, bcont, bout, CMS_NO_SIGNER_CERT_VERIFY)) {
        rc = -6;
        goto done;
    }
    STACK_OF(X509) *signers = CMS_get0_signers(cms);
    if (signers == NULL || sk_X509_num(signers) == 0) {
        sk_X509_free(signers);
        rc = -7;
        goto done;
    }
    /* The signer's chain, with the message's certificates as intermediates. */
    STACK_OF(X509) *chain = CMS_get1_certs(cms);
    X509_STORE_CTX *ctx = X509_STORE_CTX_new();
    if (ctx == NULL || !X509_STORE_CTX_init(ctx, store, sk_X509_value(signers, 0), chain)
            || X509_verify_cert(ctx) <= 0) {
        rc = 1;
    }
    X509_STORE_CTX_free(ctx);
    sk_X509_pop_free(chain, X509_free);
    if (!justVerify) {
        size_t n = strlen(o);
        char *pem = OPENSSL_malloc(n + 5);
        memcpy(pem, o, n);
        memcpy(pem + n, ".pem", 5);
        BIO *bpem = BIO_new_file(pem, "w");
        OPENSSL_free(pem);
        if (bpem == NULL || !PEM_write_bio_X509(bpem, sk_X509_value(signers, 0))) {
            rc = -1;
        }
        BIO_free(bpem);
    }
    sk_X509_free(signers);
done:
    CMS_ContentInfo_free(cms);
    BIO_free(bin);
    BIO_free(bcont);
    BIO_free(bout);
    X509_STORE_free(store);
    rel(env, in, i);
    rel(env, ca, c);
    rel(env, out, o);
    return rc;
}

/*
 * encryptSMIMEbyCMSaddHead(certPrefix, bodyFile, headerFile, outFile, count): encrypts the MIME
 * entity in bodyFile for the recipient certificates in the PEM files certPrefix0 ..
 * certPrefix<count-1> (each may hold several certificates) and writes header + S/MIME to outFile.
 */
JNIEXPORT jint JNICALL CLS(encryptSMIMEbyCMSaddHead)(JNIEnv *env, jobject self, jstring prefix,
        jstring body, jstring head, jstring out, jint count) {
    const char *p = str(env, prefix), *b = str(env, body), *h = str(env, head), *o = str(env, out);
    int rc = 0;
    BIO *in = NULL, *bout = NULL;
    CMS_ContentInfo *cms = NULL;
    STACK_OF(X509) *recips = sk_X509_new_null();
    size_t n = strlen(p);
    char *name = OPENSSL_malloc(n + 16);

    for (int k = 0; k < count && rc == 0; k++) {
        snprintf(name, n + 16, "%s%d", p, k);
        BIO *bc = BIO_new_file(name, "r");
        if (bc == NULL) {
            rc = -1;
            break;
        }
        X509 *x;
        int found = 0;
        while ((x = PEM_read_bio_X509(bc, NULL, NULL, NULL)) != NULL) {
            sk_X509_push(recips, x);
            found++;
        }
        ERR_clear_error();
        BIO_free(bc);
        if (found == 0) {
            rc = -14;
        }
    }
    if (rc == 0 && sk_X509_num(recips) == 0) {
        rc = -12;
    }
    if (rc != 0) {
        goto done;
    }
    in = BIO_new_file(b, "rb");
    bout = BIO_new_file(o, "wb");
    if (in == NULL || bout == NULL) {
        rc = -1;
        goto done;
    }
    rc = write_header(h, bout);
    if (rc != 0) {
        goto done;
    }
    cms = CMS_encrypt(recips, in, EVP_aes_256_cbc(), CMS_STREAM);
    if (cms == NULL) {
        rc = -12;
        goto done;
    }
    if (!SMIME_write_CMS(bout, cms, in, CMS_STREAM | CMS_CRLFEOL)) {
        rc = -11;
    }
done:
    CMS_ContentInfo_free(cms);
    BIO_free(in);
    BIO_free(bout);
    sk_X509_pop_free(recips, X509_free);
    OPENSSL_free(name);
    rel(env, prefix, p);
    rel(env, body, b);
    rel(env, head, h);
    rel(env, out, o);
    return rc;
}

/* decryptMailByCMS(keyFile, inFile, outFile): decrypts the S/MIME enveloped message in inFile. */
JNIEXPORT jint JNICALL CLS(decryptMailByCMS)(JNIEnv *env, jobject self, jstring key, jstring in,
        jstring out) {
    const char *k = str(env, key), *i = str(env, in), *o = str(env, out);
    EVP_PKEY *pkey = NULL;
    X509 *cert = NULL;
    BIO *bin = NULL, *bout = NULL;
    CMS_ContentInfo *cms = NULL;
    int rc = read_key_file(k, &pkey, &cert);
    if (rc != 0) {
        goto done;
    }
    bin = BIO_new_file(i, "rb");
    if (bin == NULL) {
        rc = -1;
        goto done;
    }
    cms = SMIME_read_CMS(bin, NULL);
    if (cms == NULL) {
        rc = -3;
        goto done;
    }
    bout = BIO_new_file(o, "wb");
    if (bout == NULL) {
        rc = -1;
        goto done;
    }
    if (!CMS_decrypt(cms, pkey, cert, NULL, bout, 0)) {
        rc = -4;
    }
done:
    CMS_ContentInfo_free(cms);
    BIO_free(bin);
    BIO_free(bout);
    X509_free(cert);
    EVP_PKEY_free(pkey);
    rel(env, key, k);
    rel(env, in, i);
    rel(env, out, o);
    return rc;
}

static int write_pem_certs(const char *path, X509 *first, STACK_OF(X509) *more) {
    if (path == NULL || path[0] == 0) {
        return 0;
    }
    BIO *b = BIO_new_file(path, "w");
    if (b == NULL) {
        return -1;
    }
    if (first != NULL) {
        PEM_write_bio_X509(b, first);
    }
    for (int k = 0; more != NULL && k < sk_X509_num(more); k++) {
        PEM_write_bio_X509(b, sk_X509_value(more, k));
    }
    BIO_free(b);
    return 0;
}

/*
 * installPKCS12(pkcs12File, password, keyFile, certFile, caFile, keyPassword): opens the PKCS#12
 * file with its password and writes keyFile (PEM private key, then the certificate and the CA
 * certificates: the key file the other calls read), certFile (the certificate alone) and caFile
 * (the CA certificates); "" skips a file. A non-empty keyPassword encrypts the written key.
 */
JNIEXPORT jint JNICALL CLS(installPKCS12)(JNIEnv *env, jobject self, jstring p12, jstring pass,
        jstring keyOut, jstring certOut, jstring caOut, jstring keyPass) {
    const char *p = str(env, p12), *pw = str(env, pass), *ko = str(env, keyOut),
            *co = str(env, certOut), *cao = str(env, caOut), *kp = str(env, keyPass);
    int rc = 0;
    PKCS12 *pk = NULL;
    EVP_PKEY *key = NULL;
    X509 *cert = NULL;
    STACK_OF(X509) *ca = NULL;
    BIO *in = BIO_new_file(p, "rb");
    if (in == NULL) {
        rc = -1;
        goto done;
    }
    pk = d2i_PKCS12_bio(in, NULL);
    if (pk == NULL) {
        rc = -8;
        goto done;
    }
    if (!PKCS12_parse(pk, pw, &key, &cert, &ca) || key == NULL || cert == NULL) {
        rc = -9;
        goto done;
    }
    if (ko != NULL && ko[0] != 0) {
        BIO *b = BIO_new_file(ko, "w");
        if (b == NULL) {
            rc = -1;
            goto done;
        }
        int enc = kp != NULL && kp[0] != 0;
        PEM_write_bio_PrivateKey(b, key, enc ? EVP_aes_256_cbc() : NULL, NULL, 0, NULL,
                enc ? (void *) kp : NULL);
        PEM_write_bio_X509(b, cert);
        for (int k = 0; ca != NULL && k < sk_X509_num(ca); k++) {
            PEM_write_bio_X509(b, sk_X509_value(ca, k));
        }
        BIO_free(b);
    }
    if (write_pem_certs(co, cert, NULL) != 0 || write_pem_certs(cao, NULL, ca) != 0) {
        rc = -1;
    }
done:
    sk_X509_pop_free(ca, X509_free);
    X509_free(cert);
    EVP_PKEY_free(key);
    PKCS12_free(pk);
    BIO_free(in);
    rel(env, p12, p);
    rel(env, pass, pw);
    rel(env, keyOut, ko);
    rel(env, certOut, co);
    rel(env, caOut, cao);
    rel(env, keyPass, kp);
    return rc;
}
