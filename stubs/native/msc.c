/* Stand-in for the iFlytek speech SDK's native library libmsc, which com.snail.audio.AudioToText
 * loads: it is left empty, as the recogniser stand-in (stubs/java/com/iflytek/cloud) works in Java. */
