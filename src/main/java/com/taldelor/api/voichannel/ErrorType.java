/*
 * Lists the failures a voice-channel caller can receive through onError; the constants carry no
 * values or behaviour of their own.
 */
package com.taldelor.api.voichannel;

/** What went wrong, as VoiChannelAPIListener.onError reports it. */
public enum ErrorType {
	ErrorUnknown,
	ErrorNetworkInvalid,
	ErrorInvalidUserID,
	ErrorUserIDInUse,
	ErrorServerIsFull,
	ErrorWrongPassword,
	ErrorChannelIsNotExist,
	ErrorChannelIsFull,
	ErrorPermissionDenial,
	ErrorAppNotExsit,
	ErrorUserNotExsit,
}
