package com.lanronia.commons.utils;

import java.security.SecureRandom;

/**
 * A random (version 4) globally unique id. toString gives the 36-character form
 * "8-4-4-4-12" in upper-case hexadecimal, for example "3F2504E0-4F89-41D3-9A0C-0305E82C3301".
 */
public class RandomGUID
{
	private static final SecureRandom RANDOM = new SecureRandom();

	private static final char[] HEX = "0123456789ABCDEF".toCharArray(); //$NON-NLS-1$

	private final String value;

	public RandomGUID()
	{
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		// version 4 and the IETF variant
		bytes[6] = (byte)((bytes[6] & 0x0f) | 0x40);
		bytes[8] = (byte)((bytes[8] & 0x3f) | 0x80);
		StringBuilder sb = new StringBuilder(36);
		for (int i = 0; i < bytes.length; i++)
		{
			if (i == 4 || i == 6 || i == 8 || i == 10)
				sb.append('-');
			sb.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
		}
		value = sb.toString();
	}

	@Override
	public String toString()
	{
		return value;
	}
}
