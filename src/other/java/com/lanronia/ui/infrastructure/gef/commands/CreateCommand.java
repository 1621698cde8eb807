package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * <code>CreateCommand</code> is responsible for creating a
 * <code>NodeGM</code> in a Parent <code>IParentGM</code>, creating a
 * <code>IElement</code>, setting the element in the <code>IElementGM</code> and
 * updating the diagram's model.
 *
 * This <code>Command</code> honors the <code>canExecute()</code> method.
 */

public class CreateCommand extends ETGEFCommand {
	private ProxyGM<NodeGM> child;
	private ProxyParentGM parent;
	private Rectangle location;
	/**
	 * Stays -1 unless setIndex is called. The same value goes to both the namespace insert and
	 * addChild.
	 */
	private int index = -1;
	private IElement newElement = null;
	private String extendedData = "";
	private Class childClass;

	/**
	 * Create a new <code>CreateCommand</code> for the given host.
	 *
	 * @param host
	 *            The host this command works on.
	 */
	public CreateCommand (IAdaptable host) {
		super(host, "Create Command");
	}

	/**
	 * Create a new <code>CreateCommand</code> for the given proxy diagram.
	 *
	 * @param proxyDiagram
	 *            The <code>ProxyDiagram</code> for this editor.
	 */
	public CreateCommand (IProxyDiagram proxyDiagram) {
		super(proxyDiagram, "Create Command");
	}

	/**
	 * Determines if the <code>CreateCommand</code> can be executed based on the
	 * configuration of parents and nodes.
	 *
	 * @return Returns true is the <code>CreateCommand</code> can be executed and
	 *           false otherwise.
	 */
	public boolean canExecute() {
		// Requires setParentAndChild with non-null arguments first. A diagram parent always
		// accepts a child; any other parent needs an element, checked by ParentValidator.
		if (parent.getAdapter(DiagramGM.class) != null) {
			return true;
		}

		if (parent.getAdapter(IElement.class) == null) {
			return false;
		}

		Class parent = this.parent.getAdapter(IElement.class).getClass();
		Class child = getChildClass();

		return ParentValidator.isValid(parent, child);
	}

	private Class getChildClass() {
		// Looked up once and cached; a later setParentAndChild does not refresh it.
		if (childClass == null) {
			IElementGM gm = getChildElementGM();

			childClass = FactoryRetriever.instance().getCreationFactory()
					.retrieveElementClass(gm.getElementType());
		}
		return childClass;
	}
	
	/** Return empty insets */
	private Insets getInsets() {		
		// Zero on every side, so the expand and offset in execute leave the location unchanged.
		return new Insets();
	}

	/**
	 * Set the parent and child <code>GM</code> objects for this command.
	 *
	 * @param newParent
	 *            The parent <code>IParentGM</code> for this command.
	 * @param newChild
	 *            The child <code>NodeGM</code> for this command.
	 */
	public void setParentAndChild(IParentGM newParent, NodeGM newChild) {
		// null out any existing objects
		parent = null;
		child = null;

		// Both must be non-null, otherwise both stay cleared and execute, redo and undo do
		// nothing.
		if ((newParent != null) && (newChild != null)) {
			parent = createProxyParentGM(newParent);
			child = createProxyGM(newChild);
		}
	}

	/**
	 * Retrieve the parent <code>IParentGM</code>.
	 *
	 * @return The parent <code>IParentGM</code>.
	 */
	public IParentGM getParent()
	{
		return parent != null ? parent.getGM() : null;
	}
	
	/**
	 * Retrieve the child <code>NodeGM</code>.
	 *
	 * @return The child <code>NodeGM</code>.
	 */
	public NodeGM getChild()
	{
		return child != null ? child.getGM() : null;
	}


	/**
	 * Select the newly created node;
	 *
	 */
	public void selectCreated() {
		NodeGM newLaneGM = getChild();

		setSelection(newLaneGM);
	}

	/**
	 * Select the newly created node;
	 *
	 */
	public void selectCreated(BaseGM baseGM) {
		setSelection(baseGM);
	}

	/**
	 * Set the relater's index within its containing object.
	 * @param newindex
	 */
	public void setIndex(int newindex) {
		index = newindex;
	}

	/*
	 * Get the relater's index within its containing object.
	 */
	protected int getIndex() {
		return index;
	}

	/**
	 * Sets the underlying IElement associated with the child (NodeGM).
	 *
	 * @param element
	 *            The new IElement to store with this command.
	 */
	public void setElement(IElement element) {
		newElement = element;
	}

	/**
	 * Sets the location of the newly created <code>INode</code> (as a
	 * <code>GM</code>).
	 *
	 * @param p
	 *            The location of the <code>INode</code>.
	 */
	public void setLocation(Point p) {
		// A size of -1 by -1 makes the rectangle empty, so execute sets only the location and the
		// node keeps its own size.
		location = new Rectangle(p, new Dimension(-1, -1));
	}

	/**
	 * Sets the location/dimensions of the newly created INode.
	 *
	 * @param r
	 *            The location/dimensions of the INode.
	 */
	public void setLocation(Rectangle r) {
		location = r;
	}

	/**
	 * Creates the view and model elements associated with the new
	 * <code>INode</code>.
	 *
	 * <p>
	 * Note: This method overrides <code>Command.execute</code>.
	 * </p>
	 */
	public void execute() {
		NodeGM nodeGM = getChild();

		// Set the location of the node
		if ((location != null) && (nodeGM != null)) {
			Insets ins = getInsets();

			if (!location.isEmpty()) {
				location.expand(ins);
			} else {
				location.x -= ins.left;
				location.y -= ins.top;
			}
			nodeGM.setLocation(location.getLocation());

			if (!location.isEmpty()) {
				nodeGM.setSize(location.getSize());
			}
		}

		// Set the child node's model and create the element
		setModel();

		if (newElement != null) {
			// Set the newly created elements name
			setLabelUsingElement(newElement, "Create");
		}

		// An ignored command, whose GM had no element, is never added to the parent.
		if (!isIgnored()) {
			redo();
		}
	}

	/**
	 * Set the model data stored with the child <code>GM</code>.
	 */
	public void setModel() {
		IParentGM pgm = getParent();
		if (pgm != null) {
			IElementGM gm = getChildElementGM();
			if (gm != null) {
				// A preset element from setElement skips naming and namespace insertion and is
				// only bound to the GM.
				if (newElement == null) {
					newElement = gm.getElement();
					INamespace namespace = gm.getChildPresentationElementNamespace(pgm);

					// Create a new element within the parent element
					if (namespace == null) {
						if (pgm instanceof DiagramGM) {
							namespace = ((DiagramGM) pgm).getChildPresentationElementNamespace(null);
						}
						
						if (namespace == null)
						{
							IElementGM pagm = (IElementGM) pgm.getAdapter(IElementGM.class);
							if (pagm != null)
							{
								namespace = pagm.getChildPresentationElementNamespace(pgm);
							}
						}

						if (namespace == null)
						{
							namespace = (INamespace) pgm.getAdapter(INamespace.class);
						}
					}

					// The name is made unique before insertion, against the chosen namespace.
					if (newElement != null) {
						setUniqueName(namespace);
						namespace.insertElement(newElement, index);
					}
				}

				if (newElement != null) {
					// Set the new element to the PresentationElement
					gm.newElement(newElement);
				} else {
					setIgnored(true);
				}
			}

			if (!isIgnored() && (getDiagramEditor() != null)) {
				RefreshBasePartCommand refreshCommand = new RefreshBasePartCommand(getDiagramEditor(), getChild());
				refreshCommand.setRefreshFormat(true);
				ETCommandManager.getInstance().execute(refreshCommand);
			}
		}
	}

	/*
	 * Determine if the existing GM is an ElementGM
	 *
	 * @return An ElementGM reference if one exists and null otherwise
	 */
	private IElementGM getChildElementGM() {
		NodeGM nodeGM = getChild();
		if (nodeGM != null) {
			return (IElementGM) nodeGM.getAdapter(IElementGM.class);
		}
		return null;
	}

	/*
	 * Set a unique name on the new element.
	 */
	private void setUniqueName(IElement parent) {
		// Only named elements receive a generated name.
		if (newElement instanceof INamed) {
			ElementNameGenerator enGenerator = new ElementNameGenerator();
			enGenerator.setParent(newElement, parent);
			enGenerator.setUniqueName((INamed) newElement);
		}
	}

	/**
	 * Redoes the creation of the child node.
	 *
	 * <p>
	 * Note: This method overrides <code>Command.redo</code>.
	 * </p>
	 */
	public void redo()
	{
		IParentGM pgm = getParent();
		NodeGM ngm = getChild();

		if ((pgm != null) && (ngm != null)) {
			pgm.addChild(ngm, index);
		}
	}

	/**
	 * Undoes the creation of the child node.
	 *
	 * <p>
	 * Note: This method overrides <code>Command.undo</code>.
	 * </p>
	 */
	public void undo() {
		IParentGM pgm = getParent();
		NodeGM ngm = getChild();

		if ((pgm != null) && (ngm != null)) {
			// Undo only removes the node GM from its parent; it makes no call into the namespace.
			pgm.removeChild(ngm);
		}
	}

	/**
	 * Get the extended xml stored with this command
	 */
	public String getExtendedData() {
		return extendedData;
	}

	/**
	 * Set the extended model data associated with this command
	 */
	public void setExtendedData(String xml) {
		extendedData = xml;
	}

	public IElement getNewElement()
	{
		return newElement;
	}
}
