/*
 * Constant order matters: ordinal 0 is Freedom and 1 is AdministratorOnly, as AiLiaoService.handle
 * decodes the mode number.
 */
package com.taldelor.api.voichannel;

/** Who may talk in a channel; the ordinal is what the voice server receives. */
public enum TalkMode {
	Freedom,
	AdministratorOnly,
}
