#!/bin/bash
# Builds the JNI library "openssl" (target/native/libopenssl.so) that smime/NativeSMIME loads,
# over the system OpenSSL (Debian: apt-get install libssl-dev). Run from the project root.
set -e
cd "$(dirname "$0")/../.."
JDK="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
if [ ! -f "$JDK/include/jni.h" ]; then
    JDK="$(dirname "$(ls -d /usr/lib/jvm/*/include/jni.h | head -1)")/.."
fi
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
    -o target/native/libopenssl.so stubs/native/openssl_smime.c -lcrypto
