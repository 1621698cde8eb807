/*
 * Link variant that stores forward and inverse verb phrases as attributes and always reports the
 * Conceptual link type.
 */
package com.lanronia.general.infrastructure.core;

/**
 * Link <b>requirement</b>
 * 
 *
 */
public class ConceptualLink extends Link implements IConceptualLink
{
	/**
	 * Attribute keys used by the phrase accessors below; each phrase is read and written as a
	 * plain attribute value.
	 */
	public static final String VERB_PHRASE = "verbPhrase";	 //$NON-NLS-1$
	public static final String INVERSE_VERB_PHRASE = "inverseVerbPhrase";	 //$NON-NLS-1$
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IConceptualLink#getInverseVerbPhrase()
	 */
	public String getInverseVerbPhrase()
	{
		return getAttributeValue(INVERSE_VERB_PHRASE);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IConceptualLink#setInverseVerbPhrase(java.lang.String)
	 */
	public void setInverseVerbPhrase(String phrase)
	{
		setAttributeValue(INVERSE_VERB_PHRASE, phrase);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IConceptualLink#getVerbPhrase()
	 */
	public String getVerbPhrase()
	{
		return getAttributeValue(VERB_PHRASE);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IConceptualLink#setVerbPhrase(java.lang.String)
	 */
	public void setVerbPhrase(String phrase)
	{
		setAttributeValue(VERB_PHRASE, phrase);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.ILink#getLinkType()
	 */
	public LinkType getLinkType()
	{
		// Fixed value, so unlike Link.getLinkType the stored linkType attribute is never read for
		// this class.
		return LinkType.Conceptual;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Returns the plain label Link rather than a verb phrase or name.
		return "Link";		// Conceptual link		     //$NON-NLS-1$
	}
}
