package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.tools.CMBusinessEntitySizeUpdater;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import org.eclipse.core.runtime.IAdaptable;

/**
 * GEF command to create a business attribute from a business entity edit part.
 */
public class CreateBusinessAttributeGEFCommand extends CreateCommand {
	
	private ProxyGM<CMBusinessEntityGM> proxyParentGM;
	
	/**
	 * Get a new create child gef command for the given child in the 
	 * given parent with the provided host. This is used for creating
	 * a new business attribute.
	 * 
	 * @param host
	 * @param parent
	 */
	public CreateBusinessAttributeGEFCommand(IAdaptable host, IParentGM parent) {
		this(host, parent, new CMBusinessAttributeGM());
		// Runs after the chained constructor has set the child. The three-argument constructor
		// attaches no proxy.
		setProxyElement();
	}
	
	/**
	 * Create the create child command by setting the parent info and the command
	 * label for undo/redo.
	 * 
	 * @param host
	 * @param parent
	 * @param child
	 */
	public CreateBusinessAttributeGEFCommand(IAdaptable host, IParentGM parent, CMBusinessAttributeGM child) {
		super(host);
		setParentAndChild(parent, child);
		setLabel("Create Business Attribute"); //$NON-NLS-1$
	}
	
	/**
	 * Set a creation proxy element on the child's element GM.
	 */
	private void setProxyElement() {
		// A child that does not adapt to IElementGM gets no creation proxy.
		IElementGM elementGM = (IElementGM) getChild().getAdapter(IElementGM.class);
		if (elementGM != null) {
			IProxyElement proxy = new CreationProxyElement(getDiagramEditor(), getChild(), ""); //$NON-NLS-1$
			elementGM.setProxyElement(proxy);
		}
	}

	/**
	 * Until this is called, execute does not flag the parent entity as a toolbar creation.
	 */
	public void setTargetInformation(CMBusinessEntityPart targetBusEntEP) {
		proxyParentGM = this.createProxyGM(targetBusEntEP);
	}
	
	private boolean isTargetInformationSet() {
		return proxyParentGM != null;	
	}
	
	@Override
	public void execute() {
		// Alert the Business Attribute that
		// it is being created through a direct
		// create command (from the toolbar).
		if(isTargetInformationSet()){
			// The flag is set only around super.execute() and cleared right after it.
			proxyParentGM.getGM().setAddBusinessAttributeByToolbar(true);
		}
		super.execute();
		if(isTargetInformationSet()){
			proxyParentGM.getGM().setAddBusinessAttributeByToolbar(false);
		}
		
		// Update the size of the parent business entity.
		updateBusinessEntity();
	}
	
	private void updateBusinessEntity() {
		// The parent must be a CMBusinessEntityGM whose edit part is a CMBusinessEntityPart, or
		// the casts fail.
		CMBusinessEntityGM busEntGM = (CMBusinessEntityGM) getParent();
		CMBusinessEntityPart busEntPart = (CMBusinessEntityPart) getEditPart(busEntGM);
		CMBusinessEntitySizeUpdater.updateBusinessEntitySize(busEntPart);
	}
}
