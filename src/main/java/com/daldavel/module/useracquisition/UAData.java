/*
 * Parses the gateway's user-acquisition response into invite links, a QR code byte array and two
 * campaign lists. The constructor reads "invite_link" and "campaigns", converts the hex "qrcode"
 * string with hexToByteArray, and builds Campaign objects from the "each" and "stage" arrays
 * through createCampaignList. The raw JSON is kept for getOriginalJson and toString.
 */
package com.daldavel.module.useracquisition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UAData {
	/*
	 * 	 { 
	 * 		
	 * 		"invite_link" : { 
	 * 			"common" : "...", 
	 * 			"hivemsg" : "...", 
	 * 			"facebook" : "...", 
	 * 			"qrcode" : "qrcode_byte_array/hex_string" 
	 * 
	 * 		}, "campaigns" : { 
	 * 			"each" : [ { 
	 * 				"title" : "컨버젼 아이디", 
	 * 				"description" : "설명",
	 * 				"img" : "http://....", 
	 * 				"item" : {...}, 
	 * 				"count" : 보상횟수, 
	 * 				"limit" : 보상제한횟수 
	 * 				}, 
	 * 				... 
	 * 			], 
	 * 			"stage" : [ {...} ] 
	 * 		} 
	 * 	}
	 * */
	
		
	String mInviteCommonLink;
	String mInviteHivemsgLink;
	String mInviteFacebookLink;
	byte[] mQrcode;
	
	Campaign[] mEachCampaignList;
	Campaign[] mStageCampaignList;
	
	String mOriginalJson;
	
	/**
	 * Throws JSONException on malformed JSON or when either campaign array is absent; missing link
	 * strings become empty strings.
	 */
	public UAData(final String original) throws JSONException{
		
		mOriginalJson = original;
		JSONObject parser = new JSONObject(mOriginalJson);
		
		JSONObject inviteLinks = parser.optJSONObject("invite_link");
		mInviteCommonLink    = inviteLinks.optString("common");
		mInviteHivemsgLink   = inviteLinks.optString("hivemsg");
		mInviteFacebookLink  = inviteLinks.optString("facebook");
		
		String qrcodeStr = inviteLinks.optString("qrcode");
		mQrcode = hexToByteArray(qrcodeStr);
		
		JSONObject campaigns = parser.optJSONObject("campaigns");
		
		mEachCampaignList = createCampaignList( campaigns.optJSONArray("each") );
		mStageCampaignList = createCampaignList( campaigns.optJSONArray("stage") );
	}	
	
	/**
	 * A missing array is treated as an error rather than as an empty list. Each element is
	 * serialized again and re-parsed by the Campaign constructor, and getJSONObject throws if an
	 * element is not an object.
	 */
	Campaign[] createCampaignList(JSONArray array) throws JSONException{
		if ( array == null )
			throw new JSONException("Invalid campaign list");
		
		int len = array.length();
		Campaign[] rs = new Campaign[len];
		
		for ( int i = 0 ; i < len ; i++ )
			rs[i] = new Campaign( array.getJSONObject(i).toString() );
		
		return rs;
	}
	
	/**
	 * Returns null for null or empty input. An odd length is padded with a leading zero, so "abc"
	 * becomes "0abc" and yields {0x0a, 0xbc}. Each byte is the high nibble shifted left four plus
	 * the low nibble: for "ff", 15<<4 is 240, which casts to byte -16, and adding 15 gives -1,
	 * which is 0xff.
	 */
	byte[] hexToByteArray(String hexString){
		   
		byte[] rs = null;
		if (hexString == null || hexString.length() == 0)
			return null;
		
		if ( (hexString.length() % 2) != 0 ){
			hexString = "0" + hexString;
		}

		try{
			int byteSize = hexString.length() / 2;
			rs = new byte[byteSize];
 		
			// i advances twice per byte, once in the loop header and once through ++i, while j
			// counts output bytes.
			for (int i = 0, j = 0, len = hexString.length(); i < len; i++) {
				rs[j] =(byte) (Character.digit(hexString.charAt(i), 16) << 4 );
				rs[j] += (byte) Character.digit(hexString.charAt(++i), 16);
				j++;
			} 
		
		}catch (Exception e) {
			rs = null;
		}
		
		return rs;
	}

	public String getInviteCommonLink() {
		return mInviteCommonLink;
	}

	public String getInviteHivemsgLink() {
		return mInviteHivemsgLink;
	}

	public String getInviteFacebookLink() {
		return mInviteFacebookLink;
	}

	public byte[] getQrcode() {
		return mQrcode;
	}

	public Campaign[] getEachCampaignList() {
		return mEachCampaignList;
	}

	public Campaign[] getStageCampaignList() {
		return mStageCampaignList;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	@Override
	public String toString() {
		return "UAData Info : " + mOriginalJson;
	}
	
}
