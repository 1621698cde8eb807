/*
 * Cleans up business-process links when an element is deleted, by overriding hooks of the base
 * cleanup manager. The public entry point hands the whole job to the base class along with a
 * BPCombinedRelationFactory. For a sequence flow whose source is a gateway, it deletes the
 * gateway's gate tied to that flow. For BP connecting objects, it removes the relationship's ID
 * from the endpoint's "bpconnectionsource" or "bpconnectiontarget" attribute. Failures there are
 * logged, not thrown.
 */
package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPCombinedRelationFactory;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.coreapplication.IDependentElementCleanupMgr;
import com.lanronia.infrastructure.support.DependentElementCleanupMgr;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

//@ATOFF
public class BPDependentElementCleanupMgr extends DependentElementCleanupMgr implements IDependentElementCleanupMgr
{
   private static Logger log = Logger.getLogger(BPDependentElementCleanupMgr.class);
   
   public BPDependentElementCleanupMgr()
   {
   }
   
   public void performDependentElementCleanup(IVersionableElement deletingElement)
   {
     // The BP relation factory is passed so the base cleanup works with the business-process
     // relation kinds.
     super.performDependentElementCleanup(deletingElement, new BPCombinedRelationFactory() );
   }
   
   protected void performDependentElementCleanupOnConnectingObject(final IDirectedRelationship flowObject)
   {
      // Only sequence flows get gate cleanup; any other relationship passes through with no
      // change.
      if (flowObject instanceof IBPSequenceFlow)
      {
         String flowID = flowObject.getXMIID();
         IElement source = ((IBPSequenceFlow)flowObject).getSource();
         if (source instanceof IBPGateway) //need to remove Gate in Gateway if any one of sequenceFlow removed
         {
            IBPGateway gateway = (IBPGateway)source;
            List<IBPGate> gates = gateway.getGates();
            Iterator iterator = gates.iterator();
            while (iterator.hasNext())
            {
               IBPGate gate = (IBPGate)iterator.next();
               // A gate stores its sequence flow's XMI ID in the "sequenceFlow" attribute, so
               // matching it against this flow's ID finds the gate tied to the flow.
               String gateFlowID = gate.getAttribute("sequenceFlow"); //$NON-NLS-1$
               // Because equals is called on the flow ID, a gate without the attribute (null) does
               // not match.
               if(flowID.equals(gateFlowID))
               {
                  gate.delete();
                  // The loop stops at the first match, so at most one gate is deleted per flow.
                  break;
               }
            }
         }
      }
      
   }

   protected void performDependentElementCleanupOnSource(final IDirectedRelationship rel)
   {
      if (!(rel instanceof IBPConnectingObject))
      {
         return;
      }

      try
      {
         IElement src = null;
         // Only the first source is used; an empty source list leaves src null and skips the
         // cleanup.
         if (rel.getSources().size() > 0)
         {
            src = rel.getSources().get(0);
         }
         // The null check on the map comes before get, so a source with no attribute map is
         // skipped without a NullPointerException.
         if (src != null && src.getAttributeMap() != null && src.getAttributeMap().get("bpconnectionsource") != null) //$NON-NLS-1$
         {
            ElementConnector connector = new ElementConnector();
            // This removes the relationship's XMI ID from the source's bpconnectionsource
            // attribute; the callback lets ElementConnector set the relationship's source to an
            // element it passes in.
            connector.removeByID(src, rel.getXMIID(), "bpconnectionsource", new IBackPointer<IElement>()
            {
               public void execute(IElement el)
               {
                  rel.setSource(el);
               }
            });
            // Every source is then dropped from the relationship; the target hook does no such
            // step for targets.
            rel.removeAllSources();
         }
      }
      // log any failure and continue
      catch (Exception e)
      {
         // The exception is logged and not rethrown, so it does not reach the caller.
         log.error(e, e.fillInStackTrace());
      }
   }

   protected void performDependentElementCleanupOnTarget(final IDirectedRelationship rel)
   {
      if (!(rel instanceof IBPConnectingObject))
      {
         return;
      }

      try
      {
         IElement tgt = null;
         if (rel.getTargets().size() > 0)
         {
            tgt = rel.getTargets().get(0);
         }

         // check the attribute map as well as the attribute for null
         if (tgt != null && tgt.getAttributeMap() != null && tgt.getAttributeMap().get("bpconnectiontarget") != null) //$NON-NLS-1$
         {
            ElementConnector connector = new ElementConnector();
            // This mirrors the source hook: it removes the relationship's ID from the target's
            // bpconnectiontarget attribute, and the callback sets the relationship's target.
            connector.removeByID(tgt, rel.getXMIID(), "bpconnectiontarget", new IBackPointer<IElement>()
            {
               public void execute(IElement el)
               {
                  rel.setTarget(el);
               }
            });
         }
      }
      // log any failure and continue
      catch (Exception e)
      {
         log.error(e, e.fillInStackTrace());
      }
   }

   
}
//@ATON
