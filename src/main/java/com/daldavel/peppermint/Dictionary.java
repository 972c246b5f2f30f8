/*
 * Parses a URL's query string into a Dictionary, a JSONObject holding each decoded parameter as a
 * string key and string value. queryDictionary normalizes the scheme and extracts the query, then
 * decodeUrl splits and decodes the pairs; isNumeric is a separate format check.
 */
package com.daldavel.peppermint;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Dictionary extends JSONObject {

	public Dictionary() {
	}
	
	public static Dictionary queryDictionary (String stringURL)
	{
		String c2shubCorrectedUrlString = stringURL.replace("c2shub", "http");
		Dictionary ret = null;
		try 
		{
			URL url = new URL(c2shubCorrectedUrlString);
			String query = url.getQuery();
			// A missing or empty query yields null, but a malformed URL yields an empty
			// Dictionary, so callers must handle both.
			ret = (query == null || query.length() == 0) ? null : decodeUrl(query);
		
		} catch (MalformedURLException e) 
		{
			ret = new Dictionary();
		}
		return ret;
	}
	
	private static Dictionary decodeUrl(String query) 
	{
		Dictionary ret = new Dictionary();
	    
	    if (query != null) 
	    {
	        String array[] = query.split("&");
	        for (String parameter : array) 
	        {
	            // Limit 2 keeps later '=' in the value: "a=b=c" gives key "a", value "b=c", and
	            // "a=" keeps an empty value; a repeated key overwrites the earlier one.
	            String keyValue[] = parameter.split("=", 2);
	        
	            // parameters without a value are skipped
	            if (keyValue.length == 2) 
	            {
	                try
	                {
	                    // '+' becomes a space and %XX escapes are decoded; a bad escape throws
	                    // IllegalArgumentException and drops only that pair.
	                    String key     = URLDecoder.decode(keyValue[0], "UTF-8");
	                    String value   = URLDecoder.decode(keyValue[1], "UTF-8");  
	                                
	                    try 
	                    {
						    ret.put(key, value);
					    } 
	                    catch (JSONException e) 
					    {
						    e.printStackTrace();
					    }
	                }
	                catch (UnsupportedEncodingException e)
	                {
	                    e.printStackTrace();
	                }
	                catch (IllegalArgumentException e)
	                {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }
	    return ret;
	}

	
	public static boolean isNumeric(String str)
	{
	  // Accepts "42" or "-3.5" but not ".5", "3." or "+1"; a null argument throws.
	  return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
	}
}
