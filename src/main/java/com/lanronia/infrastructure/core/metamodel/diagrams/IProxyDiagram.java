/*
 * Describes a diagram file as a FileResource. It gives the file's details, model, element, project
 * and namespace, along with its kind, location and descriptive text. It keeps links to other
 * diagrams and elements, and it can do this whether or not an editor is open.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import java.util.Date;

import org.osgi.framework.Version;

/**
 * A diagram file, whether or not the diagram is open in an editor. getDiagram gives the open
 * diagram, or null.
 */
public interface IProxyDiagram extends FileResource
{
	public IDiagram getDiagram();

	public DiagramDetails getDiagramDetails();

	public DiagramGM getDiagramModel();

	public IDiagramElement getDiagramElement();

	public IProject getProject();

	public INamespace getNamespace();

	public String getNamespaceXMIID();

	/**
	 * getSavedLocation may differ from the location set here until the file is saved again.
	 */
	public void setLocation(String location);

	/**
	 * The location the diagram file was last saved under.
	 */
	public String getSavedLocation();

	public DiagramKind getKind();

	/**
	 * In NullProxyDiagram this is the enum constant name, which DiagramKind stores in files, not
	 * the display name from getString.
	 */
	public String getKindName();

	public boolean isValidDiagram();

	/**
	 * NullProxyDiagram answers by identity alone.
	 */
	public boolean isSame(IProxyDiagram other);

	public boolean getReadOnly();

	/**
	 * Linking takes a proxy, but unlinking accepts either a proxy or an XMI ID.
	 */
	public void addAssociatedDiagram(IProxyDiagram diagram);

	public void removeAssociatedDiagram(String diagramXMIID);

	public void removeAssociatedDiagram(IProxyDiagram diagram);

	public boolean isAssociatedDiagram(String diagramXMIID);

	public void removeAssociatedElement(String topLevelElementXMIID, String modelElementXMIID);

	public boolean isAssociatedElement(String modelElementXMIID);

	public String getVersion();

	public void setVersion(String value);

	public String getAuthor();

	public void setAuthor(String value);

	public String getLanguage();

	public void setLanguage(String value);

	public String getExpressionLanguage();

	public void setExpressionLanguage(String value);

	public String getQueryLanguage();

	public void setQueryLanguage(String value);

	public String getCreationDate();

	public Date getModificationDate();

	public void updateFileVersion(Version version);
}
