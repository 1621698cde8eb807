/*
 * Declares what an open diagram offers. It covers its name and namespace, its kind, and its dirty,
 * read-only and delete-on-close flags. It also covers descriptive text such as documentation,
 * author and languages, the presentation elements it shows, and its links to other diagrams and
 * model elements. As an IAdaptable it can also be asked for other types through getAdapter.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.osgi.framework.Version;

/**
 * An open diagram: the editor showing a diagram file. Its IProxyDiagram stands for the file.
 */
public interface IDiagram extends IAdaptable
{
	/**
	 * Leads from the open diagram to the file-side proxy; IProxyDiagram.getDiagram leads back.
	 */
	public IProxyDiagram getProxyDiagram();

	public DiagramDetails getDetails();

	public String getFilename();

	public String getName();

	public void setName(String value);

	public String getQualifiedName();

	public INamespace getNamespace();

	public void setNamespace(INamespace space);

	public DiagramKind getKind();

	/**
	 * Kept beside getKind as a string form of the kind.
	 */
	public String getKindName();

	public void save();

	public boolean isDirty();

	public void setDirty(boolean isDirty);

	public boolean isReadOnly();

	public void setReadOnly(boolean value);

	public boolean getDeleteOnClose();

	public void setDeleteOnClose(boolean shouldDelete);

	/**
	 * Callers should be ready for null from the factory's create and modify methods;
	 * CombinedRelationFactory, for one, returns null when none of its factories answers.
	 */
	public IRelationFactory getRelationFactory();

	public String getDocumentation();

	public void setDocumentation(String documentation);

	public String getNote();

	public void setNote(String note);

	public String getAuthor();

	public void setAuthor(String value);

	public String getVersion();

	public void setVersion(String value);

	public String getLanguage();

	public void setLanguage(String value);

	public String getExpressionLanguage();

	public void setExpressionLanguage(String value);

	public String getQueryLanguage();

	public void setQueryLanguage(String value);

	public String getCreationDate();

	/**
	 * Takes an OSGi Version, not a string as getVersion and setVersion use.
	 */
	public void updateFileVersion(Version version);

	public IPresentationElements getAllItems();

	public IPresentationElements getAllNodePEs();

	public boolean reveal(IElement element);

	public boolean reveal(IPresentationElement pe);

	/**
	 * Diagrams are linked here by XMI ID strings, while getAssociatedDiagrams hands back proxies.
	 */
	public void addAssociatedDiagram(String diagramXMIID);

	public void removeAssociatedDiagram(String diagramXMIID);

	public boolean isAssociatedDiagram(String diagramXMIID);

	public List<IProxyDiagram> getAssociatedDiagrams();

	/**
	 * Adding or removing an element needs both the top level XMI ID and the element's own, but
	 * isAssociatedElement checks by the element's ID alone.
	 */
	public void addAssociatedElement(String topLevelElementXMIID, String modelElementXMIID);

	public void removeAssociatedElement(String topLevelElementXMIID, String modelElementXMIID);

	public boolean isAssociatedElement(String modelElementXMIID);

	public List<IProxyElement> getAssociatedElements();
}
