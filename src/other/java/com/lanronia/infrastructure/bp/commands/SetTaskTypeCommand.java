/*
 * Changes a task's type and tidies the attributes, messages, performers and web service that only
 * some task types use. execute records the current type before delegating to TransformCommand, and
 * both cleanup methods switch on that old type together with the requested new type. cleanTarget
 * resets the target's implementation and carries in/out messages over when both types support
 * them. removeObsoleteItemsFromSource strips from the original task whatever the new type does not
 * keep.
 */
package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IInOutMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;
import com.lanronia.infrastructure.core.undoredo.TransformCommand;

import java.util.List;

public class SetTaskTypeCommand extends TransformCommand {

	/**
	 * Null until execute runs, and switching on a null enum throws NullPointerException, so both
	 * cleanup methods depend on execute having run first.
	 */
	BPTaskType oldType;
	BPTaskType newType;
	
	IBPTask mElement = null;
	

	public SetTaskTypeCommand(IBPTask element, BPTaskType toType) {
		super("Change Task Type", element, toType.getMetadataType());
		mElement = element;
		newType = toType;
	}
	

	@Override
	public void execute() {
		// Read before super.execute() so it holds the type the task had before this command ran.
		oldType = mElement.getTaskType();
		
		super.execute();
	}

	
	/* 
	 * Lets check for changes that must be done to the target element.
	 */
	protected void cleanTarget(IElement target) {
		
		// Are we changing between types that use an implementation?
		
		switch (oldType) {		
			case Receive:
			case Send:
			case Service:
			case User:
				
				// Only a move between two of Receive, Send, Service and User resets the
				// implementation to "" and drops the web service; e.g. Service to Send resets it,
				// Manual to Send does not.
				switch (newType) {
					case Receive:
					case Send:
					case Service:
					case User:
						// reset the implementation on the target
						target.setAttribute("implementation","");
						((IBPImplementationTask)target).setWebService(null);
						break;
					default:
						break;
				}
				break;
			default:
				// no cleanup
				break;
		
		}
		
		
		// handle InMessage and OutMessages
		
		switch (oldType) {
		case Service:
		case User:
			// Service and User both carry in/out messages, so a move between them (e.g. User to
			// Service) hands the messages to the target instead of losing them.
			switch (newType) {
			case Service:
			case User:
				moveInOutMessage(target);
				break;
			default:
				break;
			}
			break;
			default:
				
		}
	
		
	}

	/*
	 * we must cleanup some types
	 */
	protected void removeObsoleteItemsFromSource() {
		// cleanup by removing obsolete fields
		// should always start with old (where we came from) instead of the new type (where we are going)
		
		switch (oldType) {
		
			case Manual:
				
				// Manual to User keeps the performers; every other new type clears them.
				switch (newType) {
					case User:
						break;
					default:
						// cleanup the performers
						clearPerformers();
						break;
				}

		    	break;
		    	
			case Receive:
				
				// Leaving Receive always clears instantiate, even when the new type is Receive
				// again.
				clearInstantiate();
				
				// Receive and Send keep the message, Service and User drop only the message, and
				// any other type also loses the web service.
				switch (newType) {
					case Receive:
					case Send:
						break;
					case Service:
					case User:
						clearMessage();
						break;
					default:
						clearMessage();
						clearWebService();
						break;
				}
		    	break;
		    	
			case Reference:
				clearReferenceTask();
		    	break;
		    	
			case Script:
				ITaggedValue script = mElement.getTaggedValueByName("script");
				if(script != null) {
					mElement.removeChild(script);
				}
		    	break;
		    	
			case Send:
				
				switch (newType) {
					case Receive:
					case Send:
						break;
					case Service:
					case User:
						clearMessage();
						break;
					default:
						clearMessage();
						clearWebService();
						break;
				}
		    	break;
		    	
			case Service:
				
				// Service to User keeps both messages and the web service; e.g. Service to Manual
				// clears both.
				switch (newType) {
					case Receive:
					case Send:
						clearInOutMessage();
						break;
					case User:
						break;
					default:
						clearInOutMessage();
						clearWebService();
						break;
				}
		    	break;
		    	
			case User:

				// Manual keeps performers but loses messages and web service, whereas the default
				// case drops all three.
				switch (newType) {
					case Manual:
						clearInOutMessage();
						clearWebService();						
						break;
					case Receive:
					case Send:
						clearPerformers();
						clearInOutMessage();
						break;
					case Service:
						// keep the in / out messages
						clearPerformers();
						break;
					default:
						clearPerformers();
						clearInOutMessage();
						clearWebService();						
						break;
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Each message is detached from the source before it is attached to the target, and its owner
	 * attribute is set to the source task's XMI id; a null message is skipped and the target's
	 * slot is left as it was.
	 */
	private void moveInOutMessage(IElement target) {
		
		// in message
		IBPMessage theMessage = ((IInOutMessageTask)mElement).getInMessage();
		((IInOutMessageTask)mElement).setInMessage(null);
		
		if (theMessage != null) {
			((IInOutMessageTask)target).setInMessage(theMessage);
			theMessage.setAttribute("owner", mElement.getXMIID());
		}

		// out message
		theMessage = ((IInOutMessageTask)mElement).getOutMessage();
		((IInOutMessageTask)mElement).setOutMessage(null);
		
		if (theMessage != null) {
			((IInOutMessageTask)target).setOutMessage(theMessage);
			theMessage.setAttribute("owner", mElement.getXMIID());
		}
	}
	
	private void clearInstantiate(){
		String value = null;
		mElement.setAttribute("instantiate", value);
	}
	
	/**
	 * Unlike cleanTarget, which writes an empty implementation, this sets it to null.
	 */
	private void clearWebService() {
		// first set the attribute to null
		mElement.setAttribute("implementation", null);

		// then drop the web service
		((IBPImplementationTask)mElement).setWebService(null);
	}
	
	private void clearInOutMessage(){
		((IInOutMessageTask)mElement).setInMessage(null);
		((IInOutMessageTask)mElement).setOutMessage(null);		
	}
	
	private void clearMessage(){
		((IMessageTask)mElement).setMessage(null);
	}
	
	private void clearPerformers(){
		List<String> performers = ((IPerformerTask)mElement).getPerformers();
		
		for(String p : performers){
			((IPerformerTask)mElement).removePerformer(p);
		}
	}
	
	private void clearReferenceTask () {
		String value = null;
		mElement.setAttribute("referenceTask", value);
	}

}
