package com.lanronia.repository.errepo.client.types;

/**
 * The Property reference to be used when instantiating IERRepoProperty types.
 *
 */
public enum ERRepoPropType {
	/**
	 * ERRepoDataWriterImpl writes every type other than DATA and REPOINFO as a technical key.
	 */
	DATA,
	TECHKEY,
	REPOINFO,
	PARENTTECHKEY,
	PRIMARYTECHKEY;
}
