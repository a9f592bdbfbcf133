#!/bin/sh
# Builds the stand-in native library for ui/qrscan/Zbar.java: target/native/libzbar.so,
# a JNI shim (zbar_jni.c) over Debian's libzbar (package libzbar-dev).
# Run from the project root: sh stubs/zbar/build.sh
# It links Debian's library by its file name (-l:libzbar.so.0), so the output, also named
# libzbar.so, never links against itself. Put target/native on java.library.path.
set -e
cd "$(dirname "$0")/../.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -o target/native/libzbar.so stubs/zbar/zbar_jni.c \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -l:libzbar.so.0
echo "built target/native/libzbar.so"
