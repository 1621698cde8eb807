package com.lanronia.general.infrastructure.core;

/**
 * Conceptual relations can either be directed or bidirectional.\nIf it's directed there will be a single verb\nphrase (e.g: "ordered by").\nFor bidirectional there will be verb phrase\nand inverse verb phrase (e.g: "orders" and "ordered by").
 * 
 */
public interface IConceptualLink extends ILink{
	
	/**
	 * Conceptual verb phrase for directed or read-to-left
	 * verb form for bidirectional
	 * 
	 * @return - Conceptual verb phrase for directed or read-to-left
	 *           verb form for bidirectional
	 */
	public String getVerbPhrase();
	public void setVerbPhrase(String verbPhrase);
	
	/**
	 * Read-to-right verb form for bidirectional
	 * This is empty to directed
	 * 
	 * @return - Read-to-right verb form for bidirectional
	 *           This is empty to directed
	 */
	public String getInverseVerbPhrase();
	/**
	 * The parameter is the inverse phrase. It stays empty for directed links, which use only
	 * getVerbPhrase.
	 */
	public void setInverseVerbPhrase(String verbPhrase);
	
}
