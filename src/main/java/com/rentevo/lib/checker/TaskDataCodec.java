package com.rentevo.lib.checker;

import android.util.Base64;

import java.security.MessageDigest;

public class TaskDataCodec
{
	public static String encode(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data)
	{
		return Base64.decode(data, Base64.NO_WRAP);
	}

	public static String checksum(String data)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++)
			{
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
