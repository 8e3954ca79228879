/*
 * JNI library CRC16BIT for com.brameria.ganli.Tools.CRC16BITFromJNI.
 * CRC-16/CCITT-FALSE: poly 0x1021, init 0xFFFF, no reflection, no final XOR
 * (check value of "123456789" is 0x29B1). Returns the 16-bit CRC; BLEService sends the
 * high byte first.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_brameria_ganli_Tools_CRC16BITFromJNI(JNIEnv *env, jclass clazz,
		jbyteArray buffer)
{
	unsigned int crc = 0xFFFF;
	jsize len, i;
	jbyte *data;
	int bit;

	if (buffer == NULL)
		return (jint) crc;
	len = (*env)->GetArrayLength(env, buffer);
	data = (*env)->GetByteArrayElements(env, buffer, NULL);
	if (data == NULL)
		return (jint) crc;
	for (i = 0; i < len; i++) {
		crc ^= ((unsigned int) (unsigned char) data[i]) << 8;
		for (bit = 0; bit < 8; bit++)
			crc = (crc & 0x8000) ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
	}
	(*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
	return (jint) crc;
}
