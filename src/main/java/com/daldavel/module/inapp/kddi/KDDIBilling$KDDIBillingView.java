/*
 * Connects a billing module to the market through the ALML client. It binds to the market and asks
 * it to authorize a license or to issue a purchase receipt. Each asynchronous callback then
 * becomes either a license result posted to the owning KDDIBilling, or a purchase row written to
 * BillingDatabase followed by processPurchasedData. Every market request is posted to the
 * activity's UI thread. Callbacks share state through the fields here and through KDDIBilling's
 * static isCBSuccess and isPause flags. When a purchase reports the item as already bought, the
 * receipt is parsed, the old item is invalidated and the same purchase request is replayed.
 */
package com.daldavel.module.inapp.kddi;

import android.app.Activity;
import android.os.Bundle;

import com.daldavel.module.inapp.DefaultBilling;
import com.kddi.market.alml.lib.ALMLClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

	/**
	 * Implements both ALML callback interfaces, so this same instance is passed as the callback
	 * for every license, receipt and invalidation request.
	 */
	class KDDIBilling$KDDIBillingView implements ALMLClient.IALMLClientCallback, ALMLClient.IItemReceiptCallback {
		final KDDIBilling billing;

		/**
		 * Maps Integer result codes, plus the "defaultErrorMsg" key, to user-facing messages;
		 * initMsgs fills it once in the constructor.
		 */
		public final HashMap msgMap = new HashMap();

		/**
		 * Holds the Bundle of the current purchase request; setDB reads pid, quantity, uid and
		 * addtionalInfo from it, and a replayed purchase reuses it.
		 */
		Bundle billingViewData = new Bundle();
		ALMLClient kddi = null;
		Activity billingViewActivity = null;
		String appid = null;
		String bindMsg = null;

		/**
		 * Identifiers that xmlParse copies out of a receipt and that invalidateItem passes to the
		 * market; they keep the values from the last parsed receipt.
		 */
		String receiptItemId = null;
		String receiptPayInfoNo = null;
		String receiptCommodityId = null;

		/**
		 * Counts rebind-and-retry attempts after a -98 invalidation result; any other outcome
		 * resets it to 0.
		 */
		int bindRetryCnt = 0;
		
		public KDDIBilling$KDDIBillingView(KDDIBilling billing, Activity billingViewActivity) {
			this.billing = billing;
			this.billingViewActivity = billingViewActivity; 
			initMsgs();
			// The client is created later on the UI thread, so kddi can still be null right after
			// construction; marketBind reports that case as Initialize_Error.
			this.billingViewActivity.runOnUiThread(new Runnable() {
				public void run() {
					kddi = new ALMLClient(KDDIBilling$KDDIBillingView.this);
				}
			});
		}

		/**
		 * appid stays null until this runs, and every market request passes it.
		 */
		public void launchView(String appid) {
			this.appid = appid;			
		}

		/**
		 * Returns 1 only when ALMLClient.bind returns 0, and returns 0 for any other code or for a
		 * client not yet created. bindMsg keeps the matching text, which callers report on
		 * failure; for example, a bind result of -2 gives 0 with bindMsg "Permission_Error".
		 */
		public int marketBind() {
			int bindResult = 0;
			if (kddi == null) {
				bindMsg = "Initialize_Error";
				KDDIBilling.LogI("bind - Initialize_Error");
			} else {
				switch (kddi.bind(billingViewActivity)) {
				case 0:
					bindResult = 1;
					bindMsg = "Success";
					KDDIBilling.LogI("bind - ALML_SUCCESS");
					break;
				case -1:
					bindResult = 0;
					bindMsg = "Market_App_Nothing";
					KDDIBilling.LogI("bind - ALML_MARKET_APP_NOTHING");
					break;
				case -2:
					bindResult = 0;
					bindMsg = "Permission_Error";
					KDDIBilling.LogI("bind - ALML_PERMISSION_ERROR");
					break;
				case -99:
					bindResult = 0;
					bindMsg = "Applecation_Error";
					KDDIBilling.LogI("bind - ALML_APPLICATION_ERROR");
					break;
				default:
					bindResult = 0;
					bindMsg = "Default_Error";
					KDDIBilling.LogI("bind - default Error");
					break;
				}
			}
			return bindResult;
		}

		public void marketUnbind() {
			if (kddi != null) {
				KDDIBilling.LogI("unbind");
				kddi.unbind();
			}
		}
		public void authorizeLicense() {
			// A failed bind posts code 101 with the bind message; after a successful bind the
			// result arrives later in onAuthorizeLicenseResult.
			if (marketBind() == 0) {
				billing.resultPostLicense(101, bindMsg);
			} else {
				billingViewActivity.runOnUiThread(new Runnable() {
					public void run() {
						kddi.authorizeLicense(appid, KDDIBilling$KDDIBillingView.this);
					}
				});
			}
		}

		public void requestPurchaseItem(Bundle data) {
			billingViewData = data;
			// On bind failure the purchase is stored as an error at step MarketBind and handed
			// straight to processPurchasedData, without waiting for any callback.
			if (marketBind() == 0) {
				setDB("onError", null, null, "MarketBind", bindMsg);
				billing.processPurchasedData();
			} else {
				billingViewActivity.runOnUiThread(new Runnable() {
					public void run() {
						String productId = billingViewData.getString("pid");
						// getISO3Language of the Japanese locale gives "jpn", so the request
						// language is fixed whatever the device locale is.
						String langcode = new Locale("ja", "JP").getISO3Language();
						String N = "N";
						kddi.issueReceipt(appid, KDDIBilling$KDDIBillingView.this, productId, langcode, N, N);
					}
				});
			}
		}

		public void invalidateItem(String[] items) {
			billingViewActivity.runOnUiThread(new Runnable() {
				public void run() {
					kddi.invalidateItem(appid, KDDIBilling$KDDIBillingView.this, receiptItemId, receiptPayInfoNo,receiptCommodityId);
				}
			});
		}


		public void onAuthorizeLicenseResult(int resultCode, String licenseKey, String signature, Map extras) {
			KDDIBilling.LogI("KDDIBillingView - onAuthorizeLicenseResult : " + resultCode);
			
			String errCode = null;
			
			try {
				errCode = String.valueOf(resultCode);
			} catch(Exception ex) {
        		ex.printStackTrace();
        		errCode = "-999";
			}
			
			// Success posts 100 with the license key and signature joined by "|"; any other code
			// posts 101 with the code as text, so -3 becomes "-3".
			switch (resultCode) {
			case 0:
				billing.resultPostLicense(100, licenseKey + "|" + signature);
				break;
			default:
				KDDIBilling.LogI("KDDIBillingView - onAuthorizeLicenseResult");
				billing.resultPostLicense(101, errCode);
				
				break;
			}
		}

		public void onIssueReceiptResult(int resultCode, String receipt, String signature, Map extras) {
			KDDIBilling.LogI("KDDIBillingView - onIssueReceiptResult resultCode : " + resultCode);
			KDDIBilling.LogI("KDDIBillingView - receipt : " + receipt);

			// isCBSuccess gates processPurchasedData at the end of the method; a branch that
			// starts a follow-up market call clears it, so the purchase is processed only when the
			// chain finishes.
			KDDIBilling.isCBSuccess = true;

			String errCode = null;
			
			try {
				errCode = String.valueOf(resultCode);
			} catch(Exception ex) {
        		ex.printStackTrace();
        		errCode = "-999";
			}
 
			switch (resultCode) {
			case 0:
				setDB("onResultPurchase", receipt, signature, "IssueReceipt", errCode);				
				break;

			case -21:
				// Under code -21, a quantity of "0" is stored as a restore. Otherwise the receipt
				// must yield the ids that the invalidation needs, and a null or unparsable receipt
				// is stored as a ReceiptParse error.
				if ("0".equals(billingViewData.getString("quantity"))) {
					setDB("onRestore", receipt, signature, "IssueReceipt", errCode);
				} else {
					if (receipt == null) {
						setDB("onError", receipt, signature, "ReceiptParse", errCode);
					} else {
						if (xmlParse(receipt) == false) {
							setDB("onError", receipt, signature, "ReceiptParse", errCode);
						} else {
							// Already bought: invalidate the previous purchase, then the purchase is requested again
							KDDIBilling.isCBSuccess = false;
							billingViewActivity.runOnUiThread(new Runnable() {
								public void run() {
									kddi.invalidateItem(appid, KDDIBilling$KDDIBillingView.this, receiptItemId,	receiptPayInfoNo, receiptCommodityId);
								}
							});
						}
					}
				}
				break;

			case -20:
				setDB("onPurchaseCancel", receipt, signature, "IssueReceipt", errCode);				
				break;
				
			default:
				setDB("onError", receipt, signature, "IssueReceipt", errCode);				
			}

			// Processing also waits while KDDIBilling.isPause is set.
			if (!KDDIBilling.isPause && KDDIBilling.isCBSuccess)
				billing.processPurchasedData();
		}

		public void onInvalidateItemResult(int resultCode, Map extras) {
			KDDIBilling.LogI("KDDIBillingView - onInvalidateItemResult resultCode : " + resultCode);

			KDDIBilling.isCBSuccess = true;
			
			String errCode = null;
			
 			try {
				errCode = String.valueOf(resultCode);
			} catch(Exception ex) {
        		ex.printStackTrace();
        		errCode = "-999";
			}
			
			switch (resultCode) {
				case 0:
					// The invalidation succeeded, so the same purchase Bundle is requested again;
					// isCBSuccess is cleared because that new request reports back through
					// onIssueReceiptResult.
					bindRetryCnt = 0;
					KDDIBilling.isCBSuccess = false;
					requestPurchaseItem(billingViewData);
					break;

				case -98:
					// Market connection lost: rebind and retry the invalidation a few times
					if (marketBind() == 1 && bindRetryCnt < 3) {
						++bindRetryCnt;
						KDDIBilling.LogI("bindRetryCnt : " + bindRetryCnt);
						billingViewActivity.runOnUiThread(new Runnable() {
							public void run() {
								kddi.invalidateItem(appid, KDDIBilling$KDDIBillingView.this, receiptItemId, receiptPayInfoNo, receiptCommodityId);
							}
						});
					} else {
						bindRetryCnt = 0;
						setDB("onError", "", "", "InvalidateItem", errCode);
					}
					break;

				default:
					bindRetryCnt = 0;
					setDB("onError", "", "", "InvalidateItem", errCode);
			}
			if (!KDDIBilling.isPause && KDDIBilling.isCBSuccess)
				billing.processPurchasedData();
		}

		public void onConfirmReceiptResult(int resultCode, String receipt,
				String signature, Map extras) {
			KDDIBilling.LogI("KDDIBillingView - onConfirmReceiptResult resultCode : " + resultCode);
		}

		public void onUpdateReceiptResult(int resultCode, String receipt,
				String signature, Map extras) {
			KDDIBilling.LogI("KDDIBillingView - onUpdateReceiptResult resultCode : " + resultCode);
		}

		/**
		 * Returns false only when creating the parser, encoding the text or reading the XML
		 * throws; a receipt without the expected tags still returns true and leaves those fields
		 * unchanged.
		 */
		private boolean xmlParse(String receipt) {
			boolean parseResult = true;
			KDDIBilling.LogI("Start Xml Parse");
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = factory.newPullParser();
		
				InputStream inputData = new ByteArrayInputStream(receipt.getBytes("UTF-8"));
				pullParser.setInput(inputData, "UTF-8");
		
				int eventType = pullParser.getEventType();
				String tagName = "";
		
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// The TEXT case that follows files its text under the most recently
						// started tag, so values inside item_id, pay_info_no and commodity_id are
						// captured there.
						tagName = pullParser.getName();
						KDDIBilling.LogI("XmlParser - START_TAG : " + tagName);
						break;
					case XmlPullParser.TEXT:
						if (tagName.compareTo("item_id") == 0) {
							receiptItemId = pullParser.getText();
							KDDIBilling.LogI("XmlParser - item_id : " + receiptItemId);
						} else if ("pay_info_no".compareTo(tagName) == 0) {
							receiptPayInfoNo = pullParser.getText();
							KDDIBilling.LogI("XmlParser - pay_info_no : " + receiptPayInfoNo);
						} else if ("commodity_id".compareTo(tagName) == 0) {
							receiptCommodityId = pullParser.getText();
							KDDIBilling.LogI("XmlParser - commodity_id : " + receiptCommodityId);
						}
						break;
					}
					eventType = pullParser.next();
				}
				KDDIBilling.LogI("End Xml Parse");
			} catch (Exception ex) {
        		ex.printStackTrace();
				parseResult = false;
			}
			return parseResult;
		}

		/**
		 * Keys mix one String entry with Integer result codes; a later put with the same code
		 * replaces the earlier text.
		 */
		private void initMsgs() {
			msgMap.put("defaultErrorMsg", "エラーが発生しました");

			msgMap.put(-1,
					"au one Marketからインストールされませんでした");
			msgMap.put(-2,
					"パーミッションエラーが発生しました");
			msgMap.put(-99, "エラーが発生しました");

			msgMap.put(-1, "コネクトエラーが発生しました");
			msgMap.put(-2, "サーバーエラーが発生しました");
			msgMap.put(-3, "メンテナンス中です");
			msgMap.put(-4, "認証エラーが発生しました");
			msgMap.put(-5, "アップデート中です");
			msgMap.put(-6, "バージョンアップが必要です");
			msgMap.put(-7, "不正なアクセスです");
			msgMap.put(-8, "入力値が間違っています");
			msgMap.put(-9, "キャプチャエラーが発生しました");

			msgMap.put(-20, "アイテム購入を取り消しました");
			msgMap.put(-21, "既に購入したアイテムです");
			msgMap.put(-24,
					"アイテムが登録されませんでした");
			msgMap.put(-27, "設定変更対象外アイテムです");

			msgMap.put(-90,
					"登録された課金手段がありません");
			msgMap.put(-91,
					"利用可能な限度額を超過して課金処理が行えません");

			msgMap.put(-98,
					"au one Marketの接続が切断されました");
		}

		/**
		 * Writes one purchase row keyed by a hash of the current millisecond time, taking product
		 * fields from billingViewData and the outcome from the arguments; the helper is opened and
		 * closed on each call.
		 */
		private void setDB(String storeLog, String receipt, String signature,
				String step, String errCode) {
			BillingDatabase dbhelper = new BillingDatabase(billingViewActivity.getApplicationContext());

			dbhelper.updatePurchase(DefaultBilling.makeHash(String.valueOf(System.currentTimeMillis())),
					billingViewData.getString("pid"),
					billingViewData.getString("quantity"),
					billingViewData.getString("uid"),
					billingViewData.getString("addtionalInfo"), storeLog,
					receipt, signature, step, errCode, null);
			dbhelper.close();
		}
	}
