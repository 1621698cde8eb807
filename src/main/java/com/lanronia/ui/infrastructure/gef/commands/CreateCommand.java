/*
 * Adds a new node's graphical model to a parent graphical model as an undoable command, and
 * creates or links the node's model element in a namespace. Callers first call setParentAndChild
 * and may also set an index, a location or a ready-made element. execute applies the location and
 * size and screens events dropped directly on a diagram, possibly through a dialog. It then runs
 * setModel to insert and link the element and refresh the part, and calls redo, which adds the
 * child to the parent at the index. A dirty child or a missing element marks the command ignored,
 * and undo removes the child from the parent.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.commons.Messages;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.dialogs.InvalidElementDialog;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CreateCommand extends ETGEFCommand {

        private ProxyGM<NodeGM> child;

        private ProxyParentGM parent;

        private Rectangle location;

        /**
         * The default -1 is passed as is to both insertElement and addChild.
         */
        private int index = -1;

        /**
         * If still null when setModel runs, it is taken from the child's element model, named
         * uniquely and inserted into a namespace. If set beforehand, it is only linked to the
         * child, with no naming or insertion.
         */
        private IElement newElement = null;

        /**
         * Only stored and returned by its accessors in this class.
         */
        private String extendedData = "";
		/**
		 * Cache filled by getChildClass and cleared by setParentAndChild, so a new child's type is
		 * looked up again.
		 */
		private Class childClass;
        
		/**
		 * @param host
		 */
		public CreateCommand(IAdaptable host) {
			super(host, "Create Command");

		}

		public CreateCommand(IProxyDiagram proxyDiagram) {
			super(proxyDiagram, "Create Command");

		}

		/**
		 * Reads the parent proxy directly, so setParentAndChild must have set it first. Diagram
		 * parents accept any child, and a parent with no element is refused; otherwise
		 * ParentValidator judges the pair of parent and child classes.
		 */
		public boolean canExecute() {
			if(this.parent.getAdapter(DiagramGM.class) != null)
				return true;

			if(this.parent.getAdapter(IElement.class) == null){
				return false;
			}

			Class parentClass = ((IElement)this.parent.getAdapter(IElement.class)).getClass();
			Class<? extends IVersionableElement> childClass = getChildClass();

			return ParentValidator.isValid(parentClass, childClass);
		}
		
		/**
		 * Resolves the class through the creation factory from the child's element type and keeps
		 * it for later calls.
		 */
		private Class getChildClass()
		{
			if(childClass == null) {
				IElementGM elementGM = getChildElementGM();
				childClass = FactoryRetriever.instance().getCreationFactory().retrieveElementClass(elementGM.getElementType());
			}
			return childClass;
		}

		/**
		 * Zero insets, so the expansion and offset in execute leave the location unchanged.
		 */
		private Insets getInsets() {
			return new Insets();
		}

		public void setParentAndChild(IParentGM newParent, final NodeGM newChild) {
			// All three fields are cleared before the null checks, so a null argument leaves the
			// command with no parent and no child, and getParent and getChild then return null.
			this.parent = null;
			this.child = null;
			this.childClass = null;

			if (newParent == null) {
				return;
			}

			if (newChild == null) {
				return;
			}

			this.parent = createProxyParentGM(newParent);
			this.child = createProxyGM(newChild);
		}

		public IParentGM getParent() {
			return ((this.parent != null) ? this.parent.getGM() : null);
		}

		public NodeGM getChild() {
			return (this.child != null) ? this.child.getGM() : null;
		}

		public void selectCreated() {
			NodeGM newLaneGM = getChild();

			setSelection(newLaneGM);
		}

		public void selectCreated(BaseGM baseGM) {
			setSelection(baseGM);
		}

		public void setIndex(int index) {
			this.index = index;
		}

		protected int getIndex() {
			return this.index;
		}

		/**
		 * @param element The newElement to set.
		 */
		public void setElement(IElement element) {
			this.newElement = element;
		}

		/**
		 * @return Returns the newElement.
		 */
		public IElement getElement() {
			return this.newElement;
		}

		public void setLocation(final Point p) {
			// A -1 by -1 size makes the rectangle empty, which execute takes as the cue to keep
			// the child's preferred size.
			this.location = new Rectangle(p, new Dimension(-1,-1));
		}

		public Rectangle getLocation() {
			return this.location;
		}

		public void setLocation(final Rectangle r) {
			this.location = r;
		}

		public void execute() {
			final NodeGM childGM = getChild();

	        // A rejected event marks the child dirty and skips setModel; redo then finds the dirty
	        // child and sets the command ignored, so nothing is added.
	        boolean isAllowed = isValidEventTriggerOnDiagam();
	        if (!isAllowed)
	            childGM.setDirty(true);

			if ((this.location != null)  && (childGM != null)) {
				Insets expansion = getInsets();
				/*-------------------------------*
				 | NB: whenever width/height is  |
				 | -1/-1, size is not set, so    |
				 | the preferred size is used    |
				 *-------------------------------*/
				if (!this.location.isEmpty())
				{
					// A sized rectangle grows by the insets on every side, while a point-only one
					// just shifts its origin up and left by them.
					this.location.expand(expansion);
				}
				else
				{
					this.location.x -= expansion.left;
					this.location.y -= expansion.top;
				}

				childGM.setLocation(this.location.getLocation());

				// Size is applied only when both width and height are positive.
				if (!this.location.isEmpty())
				{
					childGM.setSize(this.location.getSize());
				}
			}

			if (isAllowed) {
				setModel();
			}

			// Labels the command from the element, using the word Create.
			if (this.newElement != null) {
				setLabelUsingElement(this.newElement, "Create");
			}

			// setModel sets the ignored flag when no element could be found, and the child is then
			// not added.
			if (!isIgnored()) {
				redo();
			}
		}

		/**
		 * checks if the event type dropped on diagram is valid or not
		 * if invalid, displays an error message
		 * @return
		 */
		private boolean isValidEventTriggerOnDiagam() {

		    // Checks only when the parent is a diagram. The dialog appears only when the event's
		    // trigger is invalid there, the executing-command list is not null and it holds no
		    // AddDockerCommand; in every other case the result stays true. When the dialog
		    // appears, its answer becomes the result.
		    boolean isValid = true;

		    if (getParent() instanceof DiagramGM) {

		        IDiagram currentDiagram = ((DiagramGM) getParent()).getDiagram();
		        IElement element = getChild().getElement();

		        List listOfExecutingCommands = ETCommandManager.getInstance().getExecutingCommands();

		        AddDockerCommand dockerCommand = null;

		        // When an AddDockerCommand is executing, the event is being docked
		        // rather than dropped directly on the canvas, so no dialog is shown.
		        if (listOfExecutingCommands != null) {
		            for (Object command: listOfExecutingCommands) {
		                if (command instanceof AddDockerCommand) {
		                    dockerCommand = (AddDockerCommand) command;
		                    break;
		                }
		            }
		        }

		        if (currentDiagram != null) {
		            String diagramName = currentDiagram.getName();

		            boolean isValidOnDiagram = isValidElementOnDiagram();
		            if (!isValidOnDiagram && dockerCommand == null && listOfExecutingCommands != null) {
		                 isValid = showInvalidMessageDialog(element, diagramName);
		            }
		        }
		    }

		    return isValid;
		}

		/**
		 * Checks if the event dropped on diagram is valid
		 * @return
		 */
		private boolean isValidElementOnDiagram() {
		    // The parent is cast before any check, so this is called only from
		    // isValidEventTriggerOnDiagam after the parent proved to be a DiagramGM. Non-event
		    // elements are always valid, and events are judged by their trigger type under the
		    // project's validation flag.
		    IDiagram currentDiagram = ((DiagramGM) getParent()).getDiagram();
		    IElement element = getChild().getElement();

		    boolean isValid = true;
		    // only events placed directly on a diagram are checked

		    if ((getParent() instanceof DiagramGM) && (element instanceof BPEvent)) {
		        ProjectValidation currentValidation = currentDiagram.getProxyDiagram().getProject().getValidationFlag();
		        isValid = BPEventTriggerType.isValidTriggerOnCanvas(element,
		                                                            ((BPEvent)element).getTriggerType(),
		                                                            currentValidation);
		    }

		    return isValid;
		}

		/**
		 * To show a invalid popup dialog and log warning if allowed on validation log.
		 *
		 * @param element
		 * @param diagramName
		 * @return
		 */
		private boolean showInvalidMessageDialog(IElement element, String diagramName) {
		    // The element is cast to BPEvent without a check; this method is reached only when
		    // isValidElementOnDiagram failed, which happens only for events.
		    String invalidMessage = String.format(Messages.getString("1000"), ((BPEvent)element).getEventType());

		    InvalidElementDialog dlg = new InvalidElementDialog(Display.getCurrent().getActiveShell(), invalidMessage);
		    dlg.open();

		    InvalidElementDialog.ValidationResponse response = dlg.getValidationResponse();
		    // A dialog closed with no answer counts as DoNotAllow. AllowThisTime allows creation
		    // and also records a warning in the validation log, while any other answer allows
		    // creation without logging.
		    if (response == null ||
		        response == InvalidElementDialog.ValidationResponse.DoNotAllow ||
		        response == InvalidElementDialog.ValidationResponse.Unknown) {
		        return false;
		    } else if (response == InvalidElementDialog.ValidationResponse.AllowThisTime) {
		       logError(element, diagramName, invalidMessage);
		    }

		    return true;
		}

		/**
		 * For Warning Message on validation Log View for invalid element.
		 *
		 * @param element
		 * @param diagramName
		 * @param invalidMessage
		 */
		private void logError(IElement element, String diagramName, String invalidMessage){

		    //To show the log view.
		    showValidationLogView();

		  //To Add Error Details in ETValidationLogHandler.
		    String elementId = element.getXMIID();

		    String source =  ((BPEvent)element).getEventType() + " Event";
		    String target = diagramName;

		    // Registers the element by its XMI ID so the validator can map the logged entry back
		    // to it.
		    DiagramValidator.getInstance().updateIdElementMap(elementId, element);

		    // The message is prefixed with the label of the validator's project validation, then
		    // logged under the diagram name with the event as source and the diagram as target.
		    String inValidMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - " + invalidMessage;

		    String msg =  DiagramValidator.getInstance().constructMessage(inValidMessage,
		                                                                  diagramName,
		                                                                  elementId,
		                                                                  target,
		                                                                  source);
		    DiagramValidator.getInstance().logError(diagramName, msg);
		}

		/**
		 * To show a validation log View.
		 */
		public void showValidationLogView() {
		    IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		    if (activeWorkbenchWindow != null) {
		        try {
		            // A PartInitException is swallowed, so a view that fails to open does not stop
		            // the creation; with no active window no view is shown.
		            activeWorkbenchWindow.getActivePage().showView("com.lanronia.ui.infrastructure.validation.ETValidationLogView");
		        } catch (PartInitException e) {}
		    }
		}

		/**
		 * Calls the model methods of the existing parts for setup
		 */
		public void setModel() {
			// Does nothing without a parent.
			IParentGM parentGM = getParent();
			if (parentGM == null)
			{
				return;
			}

			// With no child element model, no element is created or linked, and only the refresh
			// below can run.
			IElementGM elementGM = getChildElementGM();

			if (elementGM != null) {

				if (this.newElement == null){
					this.newElement = elementGM.getElement();

					// Namespace lookup order is the child's namespace for this parent, then the
					// diagram's own child namespace, then the parent element model's namespace,
					// then the parent adapted to INamespace; each later step runs only while the
					// earlier ones left it null.
					INamespace namespace = elementGM.getChildPresentationElementNamespace(parentGM);

					if (namespace == null)
					{
					    // If we don't find a namespace, try and get it from the parentGM
					    // if that is still null, try and get it from the parentGM's associated Part.

						if(parentGM instanceof DiagramGM){
							namespace = ((DiagramGM)parentGM).getChildPresentationElementNamespace(null);
						}
					    if ( namespace == null)
					    {
					        IElementGM parentElementGM = parentGM.getAdapter(IElementGM.class);

					        if (parentElementGM != null){
								namespace = parentElementGM.getChildPresentationElementNamespace(parentGM);
							}
					    }
						if (namespace == null){
							namespace = parentGM.getAdapter(INamespace.class);
						}
					}
					// The name is made unique within the chosen namespace before the element is
					// inserted at the index.
					if (this.newElement != null) {
						setUniqueName(namespace);
						namespace.insertElement(this.newElement, this.index);
					}
				}
				// Links the element to the child's element model; with no element at all the
				// command is ignored and redo never runs.
				if (this.newElement != null)
				{
					elementGM.newElement(this.newElement);
				}
				else
				{
					//Ignoring command if element is null
					setIgnored(true);
				}
			}


			// The child's part is refreshed, with formatting, through the command manager only
			// when the command is not ignored and an editor is present.
			if( ! isIgnored() && getDiagramEditor() != null){

				RefreshBasePartCommand command = new RefreshBasePartCommand(getDiagramEditor(), getChild());
				command.setRefreshFormat(true);
				ETCommandManager.getInstance().execute(command);
			}

		}

		private IElementGM getChildElementGM()
		{
			NodeGM childGM = getChild();

			if (childGM != null) {
				return (IElementGM) childGM.getAdapter(IElementGM.class);
			}

			return null;
		}

		/**
		 * Elements without names are left alone; the generator is given both the new element and
		 * its parent namespace.
		 */
		protected void setUniqueName(IElement parent) {

			if (this.newElement instanceof INamed) {

				// If we have a name, make sure it is unique
				ElementNameGenerator generator = new ElementNameGenerator();
				generator.setParent(this.newElement, parent);
				generator.setUniqueName((INamed) this.newElement);
			}
		}

		public void redo() {
			final IParentGM parentGM = getParent();
			final NodeGM childGM = getChild();

			// A child marked dirty, such as a rejected event, makes the command ignored instead of
			// being added.
			if ((childGM != null) && childGM.isDirty()) {
				setIgnored(true);

				return;
			}

			if ((parentGM != null) && (childGM != null)) {
				parentGM.addChild(childGM, this.index);
			}
		}

		/**
		 * Removes only the graphical child from its parent.
		 */
		public void undo() {
			final IParentGM parentGM = getParent();
			final NodeGM childGM = getChild();

			if ((parentGM != null) && (childGM != null)) {
				parentGM.removeChild(childGM);
			}
		}
		    public String getExtendedData()
		    {
				return this.extendedData;
		    }
		    public void setExtendedData(String data)
		    {
				this.extendedData = data;
		    }
			/**
			 * Returns the newElement.
			 * @return IElement
			 */
			public IElement getNewElement() {
				return this.newElement;
			}

		}
