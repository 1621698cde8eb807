package com.lanronia.infrastructure.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;

import java.util.List;

import org.eclipse.core.runtime.Assert;

public class ElementNameSynchronizer
{
	
	/**
	 * Used to modify a list of 'name synch' elements so that when a name
	 * is changed on one of the elements, the name will be changed on the
	 * other elements in the list
	 * @param elements the elements that need name synchronization added
	 */
	public static void addNameSynchronization(List<INameSyncElement> elements)
	{		
		// Links every pair both ways and skips self by identity. For example, 3 elements give 6
		// links.
		for (INameSyncElement element : elements) {
			// The Eclipse Assert throws AssertionFailedException for any member that is not an
			// Element.
			Assert.isTrue(element instanceof Element);
			Element elementA = (Element) element;
			for (INameSyncElement elementB : elements) {
				if(elementA == elementB) {
					continue;
				}
				elementA.addElementByID(elementB, "nameSynchronizationElements");
			}
		}
	}
	
	/**
	 * Used to synchronize the name between a particular element and all
	 * of the other elements. This will only modify the single element
	 * passed in, though. It will not notify the other elements it was
	 * synchronized with, etc.
	 * @param topLevelElement the element to modify the name of
	 * @param downstreamElements the elements to use for name synchronization
	 */
	public static void synchronizeDownstreamElementNames(INameSyncElement topLevelElement, List<INameSyncElement> downstreamElements)
	{
		Assert.isTrue(topLevelElement instanceof Element);
		Element topLevelNamedElement = (Element)topLevelElement;
		
		for (INameSyncElement element : downstreamElements) {
			// Links only one way, from the top-level element to each downstream one. The
			// downstream elements are not given a link back.
			topLevelNamedElement.addElementByID(element, "nameSynchronizationElements");
		}
	}
	
	public static List<INameSyncElement> getNameSyncElements(INameSyncElement element)
	{		
		ElementCollector<INameSyncElement> collector = new ElementCollector<INameSyncElement>();
		return collector.retrieveElementCollectionWithAttrIDs(element, "nameSynchronizationElements", INameSyncElement.class);		
	}
	
	/**
	 * Used to remove all name synchronization from a given element
	 * @param synchElement modifies the element passed in so it is no
	 * longer a member of any name synchronization groups
	 */
	public static void removeNameSynchronization(INameSyncElement synchElement)
	{		
		List<INameSyncElement> nameSyncElements = getNameSyncElements(synchElement);
		
		if(nameSyncElements.isEmpty()) {
			return;
		}
				
		// Each link is removed in both directions, so neither side still refers to the other.
		for (INameSyncElement nameSyncElement : nameSyncElements) {
			Assert.isTrue(nameSyncElement instanceof Element);
			Element element = (Element) nameSyncElement;

			((Element)synchElement).removeElementByID(element, "nameSynchronizationElements");
			element.removeElementByID(synchElement, "nameSynchronizationElements");
		}
		
	}
	
}
