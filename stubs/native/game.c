/*
 * Stand-in for the game's native code: each notify method that the Java side calls records its
 * name, and its sku where it has one, in the order received. NativeCalls.take() hands the record
 * back to Java and clears it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *s_Record = NULL;
static size_t s_Length = 0;

static void record(JNIEnv *env, const char *name, jstring sku)
{
	const char *text = sku ? (*env)->GetStringUTFChars(env, sku, NULL) : NULL;
	s_Record = realloc(s_Record, s_Length + strlen(name) + (text ? strlen(text) : 0) + 3);
	s_Length += sprintf(s_Record + s_Length, text ? "%s %s\n" : "%s\n", name, text);
	if (text)
	{
		(*env)->ReleaseStringUTFChars(env, sku, text);
	}
}

#define WRAPPER(name) JNIEXPORT void JNICALL Java_com_dravaren_featurepack_bigfishgames_BfgLibWrapper_##name(JNIEnv *env, jobject self) { record(env, #name, NULL); }
#define STORE(name) JNIEXPORT void JNICALL Java_com_dravaren_featurepack_bigfishgames_StoreWrapper_##name(JNIEnv *env, jobject self, jstring sku) { record(env, #name, sku); }

WRAPPER(notifyDashboardColdStart)
WRAPPER(notifyDashboardMainMenu)
WRAPPER(notifyPlacementContentOpened)
WRAPPER(notifyPlacementContentClosed)

JNIEXPORT void JNICALL Java_com_dravaren_featurepack_bigfishgames_StoreWrapper_notifyBillingInitSucceeded(JNIEnv *env, jobject self)
{
	record(env, "notifyBillingInitSucceeded", NULL);
}

STORE(notifyPurchaseAskUser)
STORE(notifyPurchaseSucceeded)
STORE(notifyPurchaseSucceededWithReceipt)
STORE(notifyPurchaseFailed)
STORE(notifyPurchaseCancelled)
STORE(notifyRestoreSucceeded)
STORE(notifyRestoreFailed)
STORE(notifyRestoreCompleted)
STORE(notifyPurchaseProductInformation)
STORE(notifyPurchaseProductInformationFailed)

JNIEXPORT jstring JNICALL Java_com_dravaren_featurepack_NativeCalls_take(JNIEnv *env, jclass cls)
{
	jstring result = (*env)->NewStringUTF(env, s_Length ? s_Record : "");
	s_Length = 0;
	return result;
}
