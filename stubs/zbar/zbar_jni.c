/*
 * Stand-in for the app's native "zbar" library: a small JNI shim over Debian's libzbar
 * (libzbar-dev). It backs cn.weldetro.courier.ui.qrscan.Zbar.decode(byte[] data, int w, int h,
 * boolean limitSize, int L, int T, int W, int H): scans the frame's luminance (the first w*h bytes,
 * the Y plane of an NV21 preview frame), only the rectangle (L,T,W,H) when limitSize is set, and
 * returns the text of the first symbol found, or null.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <zbar.h>

JNIEXPORT jstring JNICALL
Java_cn_weldetro_courier_ui_qrscan_Zbar_decode(JNIEnv *env, jobject self, jbyteArray data,
                                               jint w, jint h, jboolean limitSize,
                                               jint L, jint T, jint W, jint H)
{
    jsize len;
    jbyte *frame;
    unsigned char *gray;
    int x0 = 0, y0 = 0, cw = w, ch = h, row;
    zbar_image_scanner_t *scanner;
    zbar_image_t *image;
    const zbar_symbol_t *symbol;
    jstring result = NULL;

    if (data == NULL || w <= 0 || h <= 0)
        return NULL;
    len = (*env)->GetArrayLength(env, data);
    if (len < w * h)
        return NULL;

    if (limitSize) {
        /* keep the rectangle inside the frame */
        x0 = L < 0 ? 0 : L;
        y0 = T < 0 ? 0 : T;
        cw = (x0 + W > w) ? w - x0 : W;
        ch = (y0 + H > h) ? h - y0 : H;
        if (cw <= 0 || ch <= 0)
            return NULL;
    }

    gray = malloc((size_t) cw * ch);
    if (gray == NULL)
        return NULL;
    frame = (*env)->GetByteArrayElements(env, data, NULL);
    for (row = 0; row < ch; row++)
        memcpy(gray + (size_t) row * cw, frame + (size_t) (y0 + row) * w + x0, cw);
    (*env)->ReleaseByteArrayElements(env, data, frame, JNI_ABORT);

    scanner = zbar_image_scanner_create();
    zbar_image_scanner_set_config(scanner, 0, ZBAR_CFG_ENABLE, 1);
    image = zbar_image_create();
    zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
    zbar_image_set_size(image, cw, ch);
    zbar_image_set_data(image, gray, (unsigned long) cw * ch, zbar_image_free_data);

    if (zbar_scan_image(scanner, image) > 0) {
        symbol = zbar_image_first_symbol(image);
        if (symbol != NULL && zbar_symbol_get_data(symbol) != NULL)
            result = (*env)->NewStringUTF(env, zbar_symbol_get_data(symbol));
    }

    zbar_image_destroy(image); /* frees gray through zbar_image_free_data */
    zbar_image_scanner_destroy(scanner);
    return result;
}
