/*
 * Decides whether a proposed CM connection, described by an IRelationProxy, may be created, and
 * supplies the message shown when it may not. A validator is cached in the proxy's extended data
 * and reused only for that same proxy object. Its verdict is computed on first use from the
 * proxy's connection type and end elements, and it is kept until setProxy rebinds the validator.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeProperty;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationValidator;

import java.util.Collection;

public class CMRelationValidator implements IRelationValidator, ElementTypeProperty {

	/**
	 * Extended-data key under which the validator is cached on a proxy.
	 */
	private static final String EXTENDED_DATA_KEY = "com.lanronia.ui.infrastructure.events.RelationEventsHandler.info";

	private IRelationProxy mProxy;
	private String relationType = null;
	private boolean validRelationship = true;
	
	public CMRelationValidator(){		
	}
	
	public CMRelationValidator(IRelationProxy proxy){
		
		setProxy(proxy);
	}
	

	public void setProxy(IRelationProxy proxy){
		mProxy = proxy;
		// Clearing relationType forces the next isValidRelationship call to recompute its result
		// for the new proxy.
		relationType = null;
	}
		
	public static CMRelationValidator getRelationValidator(IRelationProxy proxy)
	{
		CMRelationValidator validator = null;
		
		// A null proxy gives a null validator.
		if (proxy != null)
		{
			Object obj = proxy.getExtendedData(EXTENDED_DATA_KEY);
			if (obj instanceof CMRelationValidator)
			{
				validator = (CMRelationValidator) obj;
				
				// A cached validator bound to a different proxy object is discarded, and a new one
				// is created and stored under the key.
				if (!validator.isSameProxy(proxy))
					validator = null;
			}			
			if (validator == null)
			{
				validator = new CMRelationValidator(proxy);
				proxy.setExtendedData(EXTENDED_DATA_KEY, validator);
			}
		}		
		return validator;
	}

    /**
     * Registers this class as the IRelationValidator property, and getValue hands out a validator
     * with no proxy.
     */
    public Object getKey()
    {
        return IRelationValidator.class;
    }

    public IRelationValidator getValue()
    {
        return new CMRelationValidator(null);
    }

	public boolean isValidRelationship() {

		
			// relationType doubles as the computed flag; connection types other than interaction
			// or relationship are treated as valid.
			if (relationType == null){
				validRelationship = true;
				relationType = mProxy.getConnectionElementType();
				
				if (CMInteraction.class.getSimpleName().equals(relationType))					
					validRelationship = isValidInteraction(mProxy.getFrom(),mProxy.getTo());	
			
				else if (CMRelationship.class.getSimpleName().equals(relationType))
					validRelationship = isValidRelationship(mProxy.getFrom(),mProxy.getTo());					
			}
		
		return validRelationship;
	}
	
	
	public boolean isSameProxy(IRelationProxy proxy)
	{
		if (mProxy == proxy)
			return true;
		
		return false;
	}

    protected boolean isValidInteraction(IElement from, IElement to){
    	  	
		// Interactions may join any mix of subject areas and business entities, for example a
		// subject area to a business entity.
		if (isCMContainer(from) && isCMContainer(to))					
    		return true;

		return false;
	}	
	
	private boolean isValidRelationship(IElement from, IElement to){
		if (isCMContainer(from) && isCMContainer(to)){
			// Relationships also need both ends to be of the exact same runtime class, so a
			// subject area to a business entity fails.
			if (from.getClass() == to.getClass())
				return true;
		}
		
		return false;
	}
	
	private boolean isCMContainer(IElement element){
    
		if (element instanceof ICMSubjectArea || element instanceof ICMBusinessEntity)
			return true;
		
		return false;
	}
	
	public void clearInvalidMessageText() {
	}

	public StringBuilder getInvalidMessageText() {		
		StringBuilder sb = new StringBuilder();
		// The display name of the connection type, followed by an appended s, starts the sentence;
		// it is empty when there is no proxy or no match.
		sb.append(translateElementType());
		sb.append("s can be created between two subject areas or two business entities. Interactions, however, can be created between different types.");
		return sb;
	}
	
	private String translateElementType(){
		
		String str = "";
		
		if (mProxy != null){
			String eleType = mProxy.getConnectionElementType();
			
			Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
			for (ModelTypeInformation modelInfo : allModels){
				
				// Every model is scanned, and the last element whose simple name matches the
				// connection type supplies the display name.
				for (ElementTypeInformation elementInfo : modelInfo.getElementInformation()){
					if (elementInfo.getSimpleName().equals(eleType))
						str = elementInfo.getDisplayName();
				}
			}
				
				return str;
		}
		
		return str;
	}

}
