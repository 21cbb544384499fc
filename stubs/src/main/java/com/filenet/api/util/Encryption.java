// Stand-in for the content-engine client API: encrypts a region's secret with AES under a key drawn from the region's address.
package com.filenet.api.util;

import com.filenet.api.admin.IsolatedRegion;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption
{
	public static byte[] encrypt(IsolatedRegion region, char[] secret)
	{
		try
		{
			String keySource = region.get_DNSName() + ":" + region.get_BrokerPort() + ":" + region.get_IsolatedRegionNumber();
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keySource.getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(new String(secret).getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Encryption failed: " + e, e);
		}
	}
}
