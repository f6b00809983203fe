/*
 * Constant order matters: ordinal 0 is Common and 1 is Administrator, as AiLiaoService.handle
 * decodes them.
 */
package com.taldelor.api.voichannel;

/** A member's role; the ordinal is what the voice server receives. */
public enum MemberType {
	Common,
	Administrator,
}
