/*
 * Names the two kinds of message this package sends: plain text and template link.
 */
package com.daldavel.module.socialmedia.kakao;

enum KakaoManagerSendMessageType {
	SENDMESSAGE,
	SENDLINKMESSAGE;
}
