package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.utils.commands.ChangeDocumentationCommand;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceAttribute;

import org.eclipse.gef.commands.Command;

/**
 * A properties view section that provides a rich text editor to provide the User Documentation of an {@link IElement}.
 *
 */
public class DocumentationSection extends StyledTextSection {	
	
	/**
	 * Constructs a new documentation section.
	 */
	public DocumentationSection() {
		super();
		
		// Binds this section to the Documentation workspace attribute, which the inherited
		// behaviour works on.
		this.attribute = WorkspaceAttribute.Documentation;
	}

	@Override
	protected void setStyledText() {		
		// Documentation is stored as HTML, so it is converted into styled text for the editor.
		this.text.convertFromHTML(this.element.getDocumentation());		
	}

	@Override
	protected boolean isEnforceStandards(IBusinessElement source) {
		return source.isEnforceDescriptionStandards();
	}

	@Override
	protected String getSourceStyledText(IElement source) {
		return source.getDocumentation();
	}

	@Override
	protected boolean isOverrideStandards() {
		// The element must be an IBindingTarget; any other element type throws ClassCastException
		// here.
		return ((IBindingTarget) this.element).isOverrideDescription();
	}

	@Override
	protected String getAttribute() {
		return "documentation"; //$NON-NLS-1$
	}

	@Override
	protected String getOverride() {
		return "overrideDescription"; //$NON-NLS-1$
	}

	@Override
	protected Command createChangeStyledTextCommand() {
		// The styled text goes back to HTML before the command stores it on the element.
		Command cmd = new ChangeDocumentationCommand(element, text.convertToHTML());
		 
		// An ignored command is not returned for execution.
		if (((ChangeDocumentationCommand)cmd).isIgnored()) {
			// Callers receive null when there is nothing to execute.
			cmd = null;
		}
		return cmd;
	}

	@Override
	protected String getName() {
		return Messages.getString("DocumentationSection.ATTRIBUTE"); //$NON-NLS-1$
	}
	
}
