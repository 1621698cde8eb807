/*
 * Derives two timestamp-dependent keys for the inherited encoder by XORing the timestamp's first
 * eight bytes into each default key.
 */
package com.lanronia.repository.errepo.client.security;

public class TripleDesTimestampPasswordEncoder extends BaseDesPasswordEncoder {

	protected void setKeys(boolean encrypt, Object timestamp) {
        byte [] bTimestamp = convertTimestampToByteArray(timestamp);
        byte [] key1 = new byte[8];
        byte [] key2 = new byte[8];
        
        for (int i=0; i<8; i++)
        {
            key1[i]=(byte)(defaultKey1[i]^bTimestamp[i]);
            // The second key takes the bytes reversed: key2[0] mixes with bTimestamp[7] and
            // key2[7] with bTimestamp[0].
            key2[i] = (byte)(defaultKey2[i] ^ bTimestamp[7 - i]);
        }
        getEncoder().SetKey(encrypt, key1, key2);
	}
}
