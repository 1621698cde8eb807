package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.RelationRetriever;

import java.util.List;

/**
 * Builds CM interaction and relationship proxies for the elements in m_NewElements.
 */
public class CMRelationRetriever extends RelationRetriever
{
   protected void retrieveRelationProxies()
   {
	 // Null entries are skipped.
	 for (int i=0; i<m_NewElements.size(); i++)
	 {
	    IElement elem = m_NewElements.get(i);
	    if (elem != null)
	    {
	       retrieveCMInteractions(elem);
	       retrieveCMRelationships(elem);
	    }
	   
  	 }
   }
   
   protected void retrieveCMInteractions(IElement element)
   {
	  final String OWNED_ELEMENTS_TAG = "UML:Element.ownedElement";
	  final String TO = "target";
	  final String FROM = "source";
      // Interactions and relationships use the same tag and the same cmconnectiontarget id; only
      // the class passed differs.
      buildOwnedRelations(
                          element, OWNED_ELEMENTS_TAG,
                          TO, FROM, CMInteraction.class, "cmconnectiontarget",
                          false);
   }

   protected void retrieveCMRelationships(IElement element)
   {
	  final String OWNED_ELEMENTS_TAG = "UML:Element.ownedElement";
      final String TO = "target";
      final String FROM = "source";
	  buildOwnedRelations(
                          element, OWNED_ELEMENTS_TAG,
                          TO, FROM, CMRelationship.class, "cmconnectiontarget",
                          false);   
   }


   /**
    * Return a list of CM connections of the given type connected to this element
    */
   public static <Type extends ICMConnectingObject> List<Type> getCMRel(IElement parentElement, Class c)
   {
      // Incoming connections are added before outgoing ones. addIfNotInList keeps a connection
      // found in both lists only once.
      ETArrayList<Type> list = new ETArrayList<Type>();
		
      List<ICMConnectingObject> incoming = getAllIncomingCMRelationships(parentElement);
      List<ICMConnectingObject> outgoing = getAllOutgoingCMRelationships(parentElement);
		
      for (ICMConnectingObject inRel : incoming)
		{
   	    if (inRel != null && c.isAssignableFrom(inRel.getClass()))
   	    	//for some reason list.add(inRel) UI thinks this is a Collection of Objects, 
   	    	//so when it tries to find the add( T element) to add IAssociation it can't find it.
   	    	list.addIfNotInList((Type) inRel);
		}		

      for (ICMConnectingObject outRel : outgoing)
      {
   	  if (outRel != null && c.isAssignableFrom(outRel.getClass()))
   	    	list.addIfNotInList((Type) outRel);
      }		

      return list;

   }

   /**
    * Return a list of CM Relationships connected to this element
    */
   public static List<ICMRelationship> getRelationships(IElement parentElement)
   {
      return getCMRel(parentElement, ICMRelationship.class);
   }


   /**
    * Return a list of CM Interactions connected to this element
    */
   public static List<ICMInteraction> getInteractions(IElement parentElement)
   {
      return getCMRel(parentElement, ICMInteraction.class);
   }

   /**
    * Get a list of outgoing CM associations
    *
    * @param	rootType		Identifies the source that has the outgoing associations
    * @return : ICMConnectingObject         - The collection of associations
  	*
  	*/
	public static List<ICMConnectingObject> getAllOutgoingCMRelationships(IElement rootType) 
	{
		// Outgoing connections are the ones referenced by the element's cmconnectionsource
		// attribute IDs.
		ElementCollector<ICMConnectingObject> collector = new ElementCollector<ICMConnectingObject>();
		return collector.retrieveElementCollectionWithAttrIDs(rootType, "cmconnectionsource", ICMConnectingObject.class);
	}

   /**
    * Get a list of incoming CM associations
    *
    * @param	rootType		Identifies the source that has the incoming associations
    * @return : ICMConnectingObject         - The collection of associations
  	*
  	*/
	public static List<ICMConnectingObject> getAllIncomingCMRelationships(IElement rootType) 
	{
		// Incoming connections are the ones referenced by the element's cmconnectiontarget
		// attribute IDs.
		ElementCollector<ICMConnectingObject> collector = new ElementCollector<ICMConnectingObject>();
		return collector.retrieveElementCollectionWithAttrIDs(rootType, "cmconnectiontarget", ICMConnectingObject.class);
	}


}
