package com.daldavel.module.inapp.plasma;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of the store's SQLite database (0, sandbox 30), its tables and columns, and the C2S billing server
 * addresses (verify 4/5/31, log 6/7/32) that the plasma store classes look up by index; the texts of the
 * Samsung IAP dialogs, in Korean or English after {@link #setLanguageString(Context)}.
 */
public class Utility {
	public static String in_app_purchase = "In-App Purchase";
	public static String invalid_iap_package = "Invalid IAP package.";
	public static String dlg_title_samsungaccount_authentication = "Samsung account authentication";
	public static String msg_authentication_has_been_cancelled = "Authentication has been cancelled.";
	public static String dlg_title_payment_cancelled = "Payment cancelled";
	public static String dlg_msg_payment_cancelled = "Payment has been cancelled.";
	public static String dlg_title_payment_error = "Payment error";
	public static String msg_payment_was_not_processed_successfully = "Payment was not processed successfully.";
	public static String msg_iap_service_bind_failed = "IAP service bind failed.";
	public static String msg_iap_is_not_installed = "Samsung IAP is not installed. Install it?";
	public static String waiting_ing = "Waiting...";
	public static String msg_iap_upgrade_is_requred = "Samsung IAP needs to be upgraded.";
	public static String msg_failed_to_initialize_iap = "Failed to initialize IAP.";

	private static final String[] STRINGS = {
		"plasma_billing.db",
		"purchase",
		"log",
		"itemlist",
		"https://inapp-billing.example/plasma/verify",
		"http://staging-inapp-billing.example/plasma/verify",
		"https://inapp-billing.example/plasma/log",
		"http://staging-inapp-billing.example/plasma/log",
		"c8",
		"c9",
		"c10",
		"c11",
		"c12",
		"c13",
		"c14",
		"c15",
		"c16",
		"c17",
		"c18",
		null,
		"c20",
		"c21",
		"c22",
		"c23",
		"c24",
		"c25",
		"c26",
		"c27",
		"c28",
		"c29",
		"plasma_billing_sandbox.db",
		"https://sandbox-inapp-billing.example/plasma/verify",
		"https://sandbox-inapp-billing.example/plasma/log",
	};

	public static String getString(int index) {
		return STRINGS[index];
	}

	public static void setLanguageString(Context context) {
		if ("ko".equals(context.getResources().getConfiguration().locale.getLanguage())) {
			in_app_purchase = "인앱 결제";
			invalid_iap_package = "올바르지 않은 IAP 패키지입니다.";
			dlg_title_samsungaccount_authentication = "삼성 계정 인증";
			msg_authentication_has_been_cancelled = "인증이 취소되었습니다.";
			dlg_title_payment_cancelled = "결제 취소";
			dlg_msg_payment_cancelled = "결제가 취소되었습니다.";
			dlg_title_payment_error = "결제 오류";
			msg_payment_was_not_processed_successfully = "결제가 정상적으로 처리되지 않았습니다.";
			msg_iap_service_bind_failed = "IAP 서비스 연결에 실패했습니다.";
			msg_iap_is_not_installed = "삼성 IAP가 설치되어 있지 않습니다. 설치하시겠습니까?";
			waiting_ing = "잠시만 기다려 주세요...";
			msg_iap_upgrade_is_requred = "삼성 IAP 업그레이드가 필요합니다.";
			msg_failed_to_initialize_iap = "IAP 초기화에 실패했습니다.";
		} else {
			in_app_purchase = "In-App Purchase";
			invalid_iap_package = "Invalid IAP package.";
			dlg_title_samsungaccount_authentication = "Samsung account authentication";
			msg_authentication_has_been_cancelled = "Authentication has been cancelled.";
			dlg_title_payment_cancelled = "Payment cancelled";
			dlg_msg_payment_cancelled = "Payment has been cancelled.";
			dlg_title_payment_error = "Payment error";
			msg_payment_was_not_processed_successfully = "Payment was not processed successfully.";
			msg_iap_service_bind_failed = "IAP service bind failed.";
			msg_iap_is_not_installed = "Samsung IAP is not installed. Install it?";
			waiting_ing = "Waiting...";
			msg_iap_upgrade_is_requred = "Samsung IAP needs to be upgraded.";
			msg_failed_to_initialize_iap = "Failed to initialize IAP.";
		}
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}
}
