/*
 * Converts links that are neither ConceptualLink nor UsageLink. A link of type Usage becomes a
 * UsageLink, and any other link becomes a ConceptualLink. Before a usage conversion, the verb
 * phrases move into the note, and a link with several space-separated target IDs is split into one
 * UsageLink per target. Each conversion runs through the command manager as a TransformCommand
 * marked ignored, and this command is marked ignored as well.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.infrastructure.core.LinkType;
import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TransformCommand;

import java.util.List;

public class UpgradeLinkElementsCommand extends ETCommand {
	private List<Link> links;
	
	public UpgradeLinkElementsCommand(List<Link> links) {
		this.links = links;
		setIgnored(true);
	}
	
	public void execute() {
		for (Link link : links) {
			if (!needsUpgrade(link)) {
				continue;
			}
			
			String type = getLinkUpgradeType(link);
			
			if (type.equals(ConceptualLink.class.getSimpleName())) {
				transformLink(link, type);
			} else if (type.equals(UsageLink.class.getSimpleName())) {
				setConceptualAttributesInNotes(link);
				
				// The count comes from splitting the target attribute on spaces, so "a b" gives 2.
				if (getTargetCount(link) == 1) {
					transformLink(link, type);
				} else {
					createUsageElement(link);
				} 
			} 
		}
	}

	private void createUsageElement(Link link) {
		String targetIdAttribute = link.getAttribute("target");
		
		String targetIds[] = targetIdAttribute.split(" ");
		
		if (targetIds == null) {
			return;
		}
		
		// The first source becomes the owner of every copy.
		IElement source = link.getSources().get(0);
		
		// The transformed link serves only as a template: each target gets a duplicate of it, and
		// the template is deleted at the end.
		UsageLink usageLink = (UsageLink)transformLink(link, UsageLink.class.getSimpleName());
		
		for (int i = 0;i < targetIds.length;i++) {
			UsageLink newLink = (UsageLink)usageLink.duplicate();
			
			// The first copy keeps the name, and later copies get their index appended, for
			// example "Uses", "Uses1", "Uses2".
			if (i > 0) {
				newLink.setName(new StringBuilder(String.valueOf(usageLink.getName())).append(i).toString()); 
			} 
			
			source.addElement(newLink);
			
			newLink.setDocumentation(usageLink.getDocumentation());
			newLink.setNote(usageLink.getNote());
			// Each copy points at exactly one target ID.
			newLink.setAttribute("target", targetIds[i]);
		}
		
		usageLink.delete();
	}
	
	private Link transformLink(Link link, String type) {
		TransformCommand xform = new TransformCommand("", link, type);
		xform.setIgnored(true);
		ETCommandManager.getInstance().execute(xform);
		
		return (Link)xform.getTransformed();
	}
	
	private String getLinkUpgradeType(Link link) {
		LinkType linkType = link.getLinkType();
		
		if (linkType == LinkType.Usage) {
			return UsageLink.class.getSimpleName();
		}
		
		return ConceptualLink.class.getSimpleName();
	}
	
	/**
	 * Instances of either class, including subclasses, are left unchanged.
	 */
	private boolean needsUpgrade(Link link) {
		boolean isConceptualLink = ConceptualLink.class.isAssignableFrom(link.getClass());
		boolean isUsageLink = UsageLink.class.isAssignableFrom(link.getClass());
		
		if (!isConceptualLink && !isUsageLink) {
			return true;
		}
		
		return false;
	}
	
	private void setConceptualAttributesInNotes(Link link) {
		// Two CRLFs separate the existing note from the appended phrases; the final trim removes
		// them when nothing is appended. Example: note "x" with verb phrase "owns" becomes
		// "x\r\n\r\nVerb Phrase: owns".
		StringBuffer notes = new StringBuffer(new StringBuilder(String.valueOf(link.getNote())).append("\r\n\r\n").toString());
		
		String verbPhrase = link.getAttribute("verbPhrase");
		String inverseVP = link.getAttribute("inverseVerbPhrase");
		
		if (verbPhrase.length() > 0) {
			notes.append(new StringBuilder("Verb Phrase: ").append(verbPhrase).append("\r\n").toString());
			// The attribute is cleared once its value has been copied into the note.
			link.setAttribute("verbPhrase", "");
		}
		
		if (inverseVP.length() > 0) {
			notes.append(new StringBuilder("Inverse Verb Phrase: ").append(inverseVP).toString());
			link.setAttribute("inverseVerbPhrase", "");
		}
		
		link.setNote(notes.toString().trim());
	}
	
	private int getTargetCount(Link link) {
		String targetIdAttribute = link.getAttribute("target");
		
		// "id1 id2" gives 2; an empty attribute gives 1, because splitting an empty string returns
		// one empty entry.
		String targetIds[] = targetIdAttribute.split(" ");
		
		return targetIds.length;
	}
}
