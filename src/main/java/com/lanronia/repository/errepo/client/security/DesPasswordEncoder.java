/*
 * Keys the inherited encoder with defaultKey1 alone for either direction, whatever timestamp is
 * passed.
 */
package com.lanronia.repository.errepo.client.security;

public class DesPasswordEncoder extends BaseDesPasswordEncoder {

	protected void setKeys(boolean encrypt, Object timestamp) {
		getEncoder().SetKey(encrypt, defaultKey1);
	}

}
