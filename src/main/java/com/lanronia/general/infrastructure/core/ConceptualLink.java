/*
 * Link variant that stores a verb phrase and its inverse as string attributes and always reports
 * the Conceptual link type.
 */
package com.lanronia.general.infrastructure.core;

/**
 * Conceptual link.
 */
public class ConceptualLink extends Link implements IConceptualLink {
	public static final String VERB_PHRASE = "verbPhrase";
	public static final String INVERSE_VERB_PHRASE = "inverseVerbPhrase";

	public String getInverseVerbPhrase() {
		return getAttributeValue(INVERSE_VERB_PHRASE);
	}

	public void setInverseVerbPhrase(String phrase) {
		setAttributeValue(INVERSE_VERB_PHRASE, phrase);
	}

	public String getVerbPhrase() {
		return getAttributeValue(VERB_PHRASE);
	}

	public void setVerbPhrase(String phrase) {
		setAttributeValue(VERB_PHRASE, phrase);
	}

	public LinkType getLinkType() {
		return LinkType.Conceptual;
	}

	@Override
	public String toString() {
		// Returns the fixed text Link, whatever the phrases or name hold.
		return "Link";
	}
}
