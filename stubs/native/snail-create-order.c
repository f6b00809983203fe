/* Stand-in for the maker's native library libsnail-create-order.so, which holds the live billing
 * credentials behind com.talrenix.net.BillingSecurity.getSecurityValue. The stand-in holds none:
 * every value is empty, so the servers refuse it and only the sandbox credentials
 * (BillingService.setSandBox(true)) work. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_talrenix_net_BillingSecurity_getSecurityValue(JNIEnv *env, jclass cls, jint index) {
    return (*env)->NewStringUTF(env, "");
}
