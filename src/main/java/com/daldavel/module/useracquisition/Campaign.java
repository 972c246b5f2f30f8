/*
 * Holds one reward campaign parsed from a JSON string, and keeps the raw text for toString and
 * getOriginalJson.
 */
package com.daldavel.module.useracquisition;

import org.json.JSONException;
import org.json.JSONObject;

public class Campaign {

	/*
 		{	"title" : "컨버젼 아이디",
			"description" : "설명",
			"img" : "http://....",
			"item" : {...},
			"count" : 보상횟수,
			"limit" : 보상제한횟수
		}
	*/
		String mImgUrl;
		String mTitle;
		String mDesc;
		JSONObject mItem;
		int mCount;
		int mLimit;
		
		String mOriginalJson;
		
		/**
		 * Only malformed JSON throws. Missing keys fall back to an empty string from optString,
		 * null from optJSONObject and 0 from optInt, so an object with no "limit" gives getLimit()
		 * == 0.
		 */
		public Campaign(String original) throws JSONException{
			
			mOriginalJson = original;
			
			JSONObject parser = new JSONObject(mOriginalJson);
			
			mTitle = parser.optString("title");
			mDesc = parser.optString("description");
			mImgUrl = parser.optString("img");
			mItem = parser.optJSONObject("item");
			mCount = parser.optInt("count");
			mLimit = parser.optInt("limit");
		}
		
		public String getTitle() {
			return mTitle;
		}

		public String getDesc() {
			return mDesc;
		}

		public String getImgUrl() {
			return mImgUrl;
		}

		public JSONObject getItem() {
			return mItem;
		}

		public int getCount() {
			return mCount;
		}

		public int getLimit() {
			return mLimit;
		}

		public String getOriginalJson() {
			return mOriginalJson;
		}

		@Override
		public String toString() {
			return "Campaign Info : " + mOriginalJson;
		}
}
