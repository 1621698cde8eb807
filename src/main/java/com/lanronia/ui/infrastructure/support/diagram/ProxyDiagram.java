/*
 * Gives a diagram a lightweight handle that works whether or not the diagram is open. Most
 * accessors first ask the product diagram manager, through getDiagram, for an open IDiagram at
 * this handle's file location and delegate to it. When none is open, they read cached
 * DiagramDetails for that location, or open an XMLDiagramMemento on the file, change it and save
 * it straight back. Setters for name, documentation, note, version, author, the three languages,
 * location and file version then fire a DiagramEventDispatcher property change carrying the old
 * and new values. Equality and hashing rest on the wrapped proxy element's unique id, so two
 * handles built separately for the same element compare equal.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.support.IUMFPropertyDialogData;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.UMFElementTypeActionFilter;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.views.model.RenameDiagramCommand;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IActionFilter;
import org.osgi.framework.Version;

/**
 * Implements IAdaptable so workbench code can adapt the handle to other types; getAdapter decides
 * which types are answered.
 */
public class ProxyDiagram implements IProxyDiagram, IAdaptable, IUMFPropertyDialogData {
    public static final int DAPK_AUTHOR = 9;
    public static final int DAPK_CREATIONDATE = 13;
    public static final int DAPK_DOCUMENTATION = 2;
    public static final int DAPK_EXPRESSIONLANGUAGE = 11;
    public static final int DAPK_LANGUAGE = 10;
    public static final int DAPK_MODIFICATIONDATE = 14;
    public static final int DAPK_NAME = 1;
    public static final int DAPK_NAMESPACE = 0;
    public static final int DAPK_QUERYLANGUAGE = 12;
    public static final int DAPK_VERSION = 8;
    /**
     * Wraps the diagram's model element. getDiagramElement, getUniqueId and everything that needs
     * the file location go through it.
     */
    private IProxyElement diagramElement = null;
    /**
     * Set only by the IDiagramElement constructor and null otherwise; getProxyElement returns it
     * as is.
     */
    private IDiagramElement proxyElement = null;

    /**
     * Defers to ProxyDiagramManager, so callers get whatever handle it maps to the XMI id rather
     * than a new instance built here.
     */
    public static IProxyDiagram getDiagram(String xmiID) {
        return ProxyDiagramManager.getDiagramByXMIID(xmiID);
    }

    /**
     * The flag is passed on to ProxyElement unchanged, and the direct element reference stays
     * null.
     */
    public ProxyDiagram(IElement element, boolean cacheToplevelID) {
        this.diagramElement = new ProxyElement(element, cacheToplevelID);
    }

    /**
     * Keeps the element twice: wrapped in a ProxyElement for lookups, and as the plain reference
     * that getProxyElement returns.
     */
    public ProxyDiagram(IDiagramElement element) {
        this.diagramElement = new ProxyElement(element);
        this.proxyElement = element;
    }

    /**
     * Builds the handle from a top-level id and an element id only; no element object is passed
     * in.
     */
    public ProxyDiagram(String modelElementTopLevelXMIID, String modelElementXMIID) {
        this.diagramElement = new ProxyElement(modelElementTopLevelXMIID, modelElementXMIID);
    }

    /**
     * Compares unique ids only, so it matches any IProxyDiagram implementation with the same id,
     * not just this class; hashCode uses the same id so the two stay consistent.
     */
    public boolean equals(Object obj) {
        if (obj instanceof IProxyDiagram) {
            return getUniqueId().equals(((IProxyDiagram) obj).getUniqueId());
        }
        return false;
    }

    /**
     * An open diagram supplies its live details. Otherwise the CachedDiagrams singleton supplies
     * them, keyed by file location, so a closed diagram's values are whatever that cache holds for
     * the file.
     */
    public DiagramDetails getDiagramDetails() {
        DiagramDetails retVal;
        IDiagram diagram = getDiagram();
        if (diagram != null) {
            retVal = diagram.getDetails();
        } else {
            retVal = CachedDiagrams.instance().getInfo(getLocation());
        }
        return retVal;
    }

    /**
     * Always read from the cache by location, even when the diagram is open.
     */
    public DiagramGM getDiagramModel() {
        return CachedDiagrams.instance().getDiagramGM(getLocation());
    }

    /**
     * Returns an empty string rather than null when no diagram element can be obtained.
     */
    public String getName() {
        if (!hasDiagram()) {
            return "";
        }
        return getDiagramElement().getName();
    }

    /**
     * The old name is captured before either branch writes, so the fired event carries the value
     * before the change. An open diagram is renamed through IDiagram, a closed one by writing the
     * name straight onto the diagram element. Nothing is written or fired when no element exists.
     */
    public void setName(String value) {
        if (hasDiagram()) {
            String oldName = getName();
            String validDaigramName = value;
            IDiagram diagram = getDiagram();
            if (diagram != null) {
                diagram.setName(validDaigramName);
            } else {
                getDiagramElement().setName(value);
            }
            DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.NAME, oldName, value);
        }
    }

    public boolean isRenamable() {
        return getDiagramElement().isRenamable();
    }

    /**
     * Runs the rename as a command through the shared command manager. The command is marked
     * ignored before execution, and its success flag is read afterwards.
     */
    public boolean rename(String name) {
        RenameDiagramCommand command = new RenameDiagramCommand(this, name);
        command.setIgnored(true);
        ETCommandManager.getInstance().execute(command);
        return command.success();
    }

    /**
     * True when the proxy element yields a diagram element; guards the name, location and GUID
     * accessors against a missing element.
     */
    private boolean hasDiagram() {
        if (getDiagramElement() != null) {
            return true;
        }
        return false;
    }

    /**
     * Open diagrams answer directly. A closed one builds the name from the namespace found for its
     * cached details. When that namespace is a project and the product setting excludes project
     * names, the plain name is returned; otherwise the namespace's qualified name and "::" go in
     * front. For example, namespace Model::Pkg and diagram Flow give Model::Pkg::Flow. With no
     * namespace found, the plain name alone is returned. An empty name, or a NullPointerException
     * anywhere in the lookup, yields an empty string.
     */
    public String getQualifiedName() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getQualifiedName();
        } else {
            boolean bIncludeProjectName = ProductHelper.useProjectInQualifiedName();
            try {
                String diagramName = getName();
                if (diagramName.length() > 0) {
                    INamespace space = ProxyDiagramManager.getDiagramNamespace(getDiagramDetails());
                    if ((space instanceof IProject) && !bIncludeProjectName) {
                        retVal = diagramName;
                    } else {
                        if (space != null) {
                            retVal = space.getQualifiedName();
                            retVal = new StringBuilder(String.valueOf(retVal)).append("::").toString();
                        }
                        retVal = new StringBuilder(String.valueOf(retVal)).append(diagramName).toString();
                    }
                }
            } catch (NullPointerException e) {
                retVal = "";
            }
        }
        return retVal;
    }

    /**
     * Reads the open diagram first, then the cached details; getNote below works the same way.
     */
    public String getDocumentation() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getDocumentation();
        } else {
            retVal = getDiagramDetails().getDocumentation();
        }
        return retVal;
    }

    public String getNote() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getNote();
        } else {
            retVal = getDiagramDetails().getNote();
        }
        return retVal;
    }

    /**
     * Does nothing when the location is null or empty, or when the text is null. The old value is
     * read first so the event reports it. For a closed diagram, the cached details take the new
     * text, are written into a freshly opened memento as a whole, and the file is saved.
     */
    public void setDocumentation(String buffer) {
        String filename = getLocation();
        if (filename != null && filename.length() > 0 && buffer != null) {
            String oldValue = getDocumentation();
            IDiagram curDiagram = getDiagram();
            if (curDiagram != null) {
                curDiagram.setDocumentation(buffer);
            } else {
                XMLDiagramMemento diagramMemento = getDiagramMemento();
                DiagramDetails details = getDiagramDetails();
                details.setDocumentation(buffer);
                details.saveState(diagramMemento);
                diagramMemento.save();
            }
            DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.DOCUMENTATION, oldValue, buffer);
        }
    }

    /**
     * Same flow as setDocumentation, applied to the note and firing a NOTE change.
     */
    public void setNote(String value) {
        String filename = getLocation();
        if (filename != null && filename.length() > 0 && value != null) {
            String oldValue = getNote();
            IDiagram curDiagram = getDiagram();
            if (curDiagram != null) {
                curDiagram.setNote(value);
            } else {
                XMLDiagramMemento diagramMemento = getDiagramMemento();
                DiagramDetails details = getDiagramDetails();
                details.setNote(value);
                details.saveState(diagramMemento);
                diagramMemento.save();
            }
            DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.NOTE, oldValue, value);
        }
    }

    /**
     * A closed diagram's namespace is resolved by ProxyDiagramManager from the cached details.
     */
    public INamespace getNamespace() {
        INamespace retVal = null;
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getNamespace();
        } else {
            retVal = ProxyDiagramManager.getDiagramNamespace(getDiagramDetails());
        }
        return retVal;
    }

    /**
     * For a closed diagram, the namespace's top-level id and XMI id are written under the keys
     * topLevel and namespace and the file is saved. The cached details are not touched here, and
     * no change event is fired.
     */
    public void setNamespace(INamespace namespace) {
        String filename = getLocation();
        if (namespace != null && filename.length() > 0) {
            IDiagram diagram = getDiagram();
            if (diagram != null) {
                diagram.setNamespace(namespace);
            } else {
                XMLDiagramMemento diagramMemento = getDiagramMemento();
                diagramMemento.putString("topLevel", namespace.getTopLevelId());
                diagramMemento.putString("namespace", namespace.getXMIID());
                diagramMemento.save();
            }
        }
    }

    /**
     * Reads only from the details, open or cached, and gives an empty string when there are none.
     */
    public String getNamespaceXMIID() {
        String retVal = "";
        DiagramDetails details = getDiagramDetails();
        if (details != null) {
            retVal = details.getNamespaceXMIID();
        }
        return retVal;
    }

    /**
     * The identity used by equals, hashCode and isSame.
     */
    public String getUniqueId() {
        return this.diagramElement.getElementID();
    }

    /**
     * Taken from the details whether or not the diagram is open.
     */
    public Version getFileVersion() {
        return getDiagramDetails().getFileVersion();
    }

    public int hashCode() {
        return getUniqueId().hashCode();
    }

    /**
     * The diagram element's filename. It is the key for the open-diagram lookup, the details cache
     * and every memento opened here, and it is empty when no element exists.
     */
    public String getLocation() {
        if (!hasDiagram()) {
            return "";
        }
        return getDiagramElement().getFilename();
    }

    /**
     * Changes only the element's filename and fires FILENAME with the old value; this method does
     * not move the file.
     */
    public void setLocation(String value) {
        if (hasDiagram()) {
            IDiagramElement element = getDiagramElement();
            String oldValue = element.getFilename();
            element.setFilename(value);
            DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.FILENAME, oldValue, value);
        }
    }

    /**
     * The element's saved filename, a separate value from getLocation; empty when there is no
     * element.
     */
    public String getSavedLocation() {
        if (!hasDiagram()) {
            return "";
        }
        return getDiagramElement().getSavedFilename();
    }

    /**
     * Falls back to UNKNOWN when there is neither an open diagram nor cached details.
     */
    public DiagramKind getKind() {
        DiagramKind retVal = DiagramKind.UNKNOWN;
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getKind();
        } else {
            DiagramDetails details = getDiagramDetails();
            if (details != null) {
                retVal = details.getKind();
            }
        }
        return retVal;
    }

    public String getKindName() {
        return getKind().toString();
    }

    public IProject getProject() {
        if (getDiagramElement() == null) {
            return null;
        }
        return getDiagramElement().getProject();
    }

    /**
     * Asks the product diagram manager for an open diagram at this location, passing false as its
     * second argument. Returns null when there is no manager or nothing is open there. Almost
     * every other method branches on this result, and it is fetched afresh on each call rather
     * than kept.
     */
    public IDiagram getDiagram() {
        IDiagram diagram = null;
        IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
        if (manager != null) {
            diagram = manager.getOpenDiagram(getLocation(), false);
        }
        return diagram;
    }

    public boolean isOpen() {
        boolean retVal = false;
        if (getDiagram() != null) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Valid means the location names a file that exists on disk right now; an empty location
     * counts as invalid.
     */
    public boolean isValidDiagram() {
        File file = getFile();
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    public boolean isSame(IProxyDiagram pProxy) {
        return getUniqueId().equals(pProxy.getUniqueId());
    }

    /**
     * An open diagram reports its own flag. For a closed one, an empty location counts as
     * writable. A file that cannot be written counts as read-only, and that includes a missing
     * file, because File.canWrite then returns false.
     */
    public boolean getReadOnly() {
        IDiagram diagram = getDiagram();
        if (diagram != null) {
            return diagram.isReadOnly();
        }
        File diagramFile = getFile();
        if (diagramFile == null) {
            return false;
        }
        if (diagramFile.canWrite()) {
            return false;
        }
        return true;
    }

    /**
     * Turns the location into a File, or null for a null or empty location.
     */
    private File getFile() {
        String m_Filename = getLocation();
        if (m_Filename == null) {
            return null;
        }
        if (m_Filename.length() <= 0) {
            return null;
        }
        return new File(m_Filename);
    }

    /**
     * Null ids are ignored. A closed diagram adds the id to the memento's info and saves the file;
     * if no memento can be opened, nothing changes.
     */
    public void addAssociatedDiagram(String sDiagramXMIID) {
        if (sDiagramXMIID != null) {
            IDiagram diagram = getDiagram();
            if (diagram != null) {
                diagram.addAssociatedDiagram(sDiagramXMIID);
            } else {
                XMLDiagramMemento diagramMemento = getDiagramMemento();
                if (diagramMemento != null) {
                    diagramMemento.getInfo().addAssociatedDiagram(sDiagramXMIID);
                    diagramMemento.save();
                }
            }
        }
    }

    public void addAssociatedDiagram(IProxyDiagram diagram) {
        if (diagram != null) {
            addAssociatedDiagram(diagram.getUniqueId());
        }
    }

    /**
     * Links the two diagrams to each other only when neither is read-only, so a writable diagram
     * paired with a read-only one is left unlinked on both sides.
     */
    public void addDualAssociatedDiagrams(IProxyDiagram pDiagram1, IProxyDiagram pDiagram2) {
        if (!pDiagram1.getReadOnly() && !pDiagram2.getReadOnly()) {
            pDiagram1.addAssociatedDiagram(pDiagram2);
            pDiagram2.addAssociatedDiagram(pDiagram1);
        }
    }

    /**
     * Mirrors addAssociatedDiagram for removal; null ids are ignored.
     */
    public void removeAssociatedDiagram(String sDiagramXMIID) {
        if (sDiagramXMIID != null) {
            IDiagram diagram = getDiagram();
            if (diagram != null) {
                diagram.removeAssociatedDiagram(sDiagramXMIID);
            } else {
                XMLDiagramMemento diagramMemento = getDiagramMemento();
                if (diagramMemento != null) {
                    diagramMemento.getInfo().removeAssociatedDiagram(sDiagramXMIID);
                    diagramMemento.save();
                }
            }
        }
    }

    public void removeAssociatedDiagram(IProxyDiagram pDiagram) {
        if (pDiagram != null) {
            removeAssociatedDiagram(pDiagram.getUniqueId());
        }
    }

    /**
     * Applies the same read-only check as addDualAssociatedDiagrams: both must be writable, or
     * neither is changed.
     */
    public void removeDualAssociatedDiagrams(IProxyDiagram pDiagram1, IProxyDiagram pDiagram2) {
        if (!pDiagram1.getReadOnly() && !pDiagram2.getReadOnly()) {
            pDiagram1.removeAssociatedDiagram(pDiagram2);
            pDiagram2.removeAssociatedDiagram(pDiagram1);
        }
    }

    /**
     * Unlike isAssociatedDiagram, a closed diagram is read from a freshly opened memento rather
     * than the cache. The result is null when that memento cannot be opened.
     */
    public List<IProxyDiagram> getAssociatedDiagrams() {
        List<IProxyDiagram> retVal = null;
        IDiagram diagram = getDiagram();
        if (diagram != null) {
            retVal = diagram.getAssociatedDiagrams();
        } else {
            XMLDiagramMemento diagramMemento = XMLDiagramMemento.open(getLocation());
            if (diagramMemento != null) {
                retVal = diagramMemento.getInfo().getAssociatedDiagrams();
            }
        }
        return retVal;
    }

    /**
     * Null or empty ids give false. For a closed diagram, the cached details' list is scanned, and
     * the first proxy whose unique id equals the argument ends the loop.
     */
    public boolean isAssociatedDiagram(String sDiagramXMIID) {
        boolean retVal = false;
        if (sDiagramXMIID != null && sDiagramXMIID.length() > 0) {
            IDiagram diagram = getDiagram();
            if (diagram == null) {
                DiagramDetails details = getDiagramDetails();
                Iterator it = details.getAssociatedDiagrams().iterator();
                while (it.hasNext()) {
                    if (((IProxyDiagram) it.next()).getUniqueId().equals(sDiagramXMIID)) {
                        retVal = true;
                        break;
                    }
                }
            } else {
                retVal = diagram.isAssociatedDiagram(sDiagramXMIID);
            }
        }
        return retVal;
    }

    public boolean isAssociatedDiagram(IProxyDiagram pDiagram) {
        boolean retVal = false;
        if (pDiagram != null) {
            retVal = isAssociatedDiagram(pDiagram.getUniqueId());
        }
        return retVal;
    }

    /**
     * Makes no id checks itself; the IElement overload filters out empty ids before calling here.
     */
    public void addAssociatedElement(String sTopLevelElementXMIID, String sModelElementXMIID) {
        IDiagram diagram = getDiagram();
        if (diagram != null) {
            diagram.addAssociatedElement(sTopLevelElementXMIID, sModelElementXMIID);
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            if (diagramMemento != null) {
                diagramMemento.getInfo().addAssociatedElement(sTopLevelElementXMIID, sModelElementXMIID);
                diagramMemento.save();
            }
        }
    }

    /**
     * Skips the element when either its XMI id or its top-level id is null or empty, since both
     * are needed to record the association.
     */
    public void addAssociatedElement(IElement pElement) {
        if (pElement != null) {
            String sTopLevelXMIID = pElement.getTopLevelId();
            String sXMIID = pElement.getXMIID();
            if (sXMIID != null && sXMIID.length() > 0 && sTopLevelXMIID != null && sTopLevelXMIID.length() > 0) {
                addAssociatedElement(sTopLevelXMIID, sXMIID);
            }
        }
    }

    public void removeAssociatedElement(String sTopLevelElementXMIID, String sModelElementXMIID) {
        IDiagram pDiagram = getDiagram();
        if (pDiagram != null) {
            pDiagram.removeAssociatedElement(sTopLevelElementXMIID, sModelElementXMIID);
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            if (diagramMemento != null) {
                diagramMemento.getInfo().removeAssociatedElement(sTopLevelElementXMIID, sModelElementXMIID);
                diagramMemento.save();
            }
        }
    }

    /**
     * A presentation element is first swapped for the model element it shows. Removing a shape
     * therefore removes the association of its underlying element.
     */
    public void removeAssociatedElement(IElement pElement) {
        if (pElement != null) {
            String sXMIID;
            String sTopLevelXMIID;
            IElement pElementToRemove = null;
            if (pElement instanceof IPresentationElement) {
                pElementToRemove = ((IPresentationElement) pElement).getElement();
            } else {
                pElementToRemove = pElement;
            }
            sTopLevelXMIID = pElementToRemove.getTopLevelId();
            sXMIID = pElementToRemove.getXMIID();
            if (sXMIID != null && sXMIID.length() > 0 && sTopLevelXMIID != null && sTopLevelXMIID.length() > 0) {
                removeAssociatedElement(sTopLevelXMIID, sXMIID);
            }
        }
    }

    /**
     * Closed diagrams answer from the cached details.
     */
    public List<IProxyElement> getAssociatedElements() {
        List<IProxyElement> retVal = null;
        IDiagram diagram = getDiagram();
        if (diagram != null) {
            retVal = diagram.getAssociatedElements();
        } else {
            DiagramDetails details = getDiagramDetails();
            retVal = details.getAssociatedElements();
        }
        return retVal;
    }

    /**
     * For a closed diagram, compares the argument against each proxy element's id; null or empty
     * ids give false.
     */
    public boolean isAssociatedElement(String sModelElementXMIID) {
        boolean retVal = false;
        if (sModelElementXMIID != null && sModelElementXMIID.length() > 0) {
            IDiagram diagram = getDiagram();
            if (diagram == null) {
                DiagramDetails details = getDiagramDetails();
                Iterator it = details.getAssociatedElements().iterator();
                while (it.hasNext()) {
                    if (((IProxyElement) it.next()).getElementID().equals(sModelElementXMIID)) {
                        retVal = true;
                        break;
                    }
                }
            } else {
                retVal = diagram.isAssociatedElement(sModelElementXMIID);
            }
        }
        return retVal;
    }

    public boolean isAssociatedElement(IElement pElement) {
        return false;
    }

    /**
     * Uses the name, so a handle without an element prints as an empty string.
     */
    public String toString() {
        return getName();
    }

    /**
     * Action filters get a new UMFElementTypeActionFilter on every call. The handle answers for
     * itself as IProxyDiagram, INamed or FileResource. Any class that INamespace can be assigned
     * to, such as INamespace itself or Object, yields the namespace; anything else gives null.
     */
    public Object getAdapter(Class adapter) {
        if (adapter == IActionFilter.class) {
            return new UMFElementTypeActionFilter();
        }
        if (adapter == IProxyDiagram.class || adapter == INamed.class || adapter == FileResource.class) {
            return this;
        }
        if (adapter.isAssignableFrom(INamespace.class)) {
            return getNamespace();
        }
        return null;
    }

    /**
     * Gives an empty string when there is neither an open diagram nor details. The author,
     * language, expression language, query language and creation date getters below use the same
     * fallback.
     */
    public String getVersion() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getVersion();
        } else {
            DiagramDetails details = getDiagramDetails();
            if (details != null) {
                retVal = details.getVersion();
            }
        }
        return retVal;
    }

    /**
     * The old value is read first for the event. A closed diagram writes the new value under the
     * version key in its memento and saves; this method does not update the cached details. The
     * author, language, expression language and query language setters below follow the same
     * pattern with their own keys.
     */
    public void setVersion(String value) {
        String oldValue = getVersion();
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            curDiagram.setVersion(value);
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            diagramMemento.putString("version", value);
            diagramMemento.save();
        }
        DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.VERSION, oldValue, value);
    }

    /**
     * Opens a memento from the current location on each call; callers save it themselves after
     * writing.
     */
    private XMLDiagramMemento getDiagramMemento() {
        return XMLDiagramMemento.open(getLocation());
    }

    public String getAuthor() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getAuthor();
        } else {
            DiagramDetails details = getDiagramDetails();
            if (details != null) {
                retVal = details.getAuthor();
            }
        }
        return retVal;
    }

    public void setAuthor(String value) {
        String oldValue = getAuthor();
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            curDiagram.setAuthor(value);
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            diagramMemento.putString("author", value);
            diagramMemento.save();
        }
        DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.AUTHOR, oldValue, value);
    }

    public String getLanguage() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getLanguage();
        } else {
            DiagramDetails details = getDiagramDetails();
            if (details != null) {
                retVal = details.getLanguage();
            }
        }
        return retVal;
    }

    public void setLanguage(String value) {
        String oldValue = getLanguage();
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            curDiagram.setLanguage(value);
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            diagramMemento.putString("language", value);
            diagramMemento.save();
        }
        DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.LANGUAGE, oldValue, value);
    }

    public String getExpressionLanguage() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getExpressionLanguage();
        } else {
            DiagramDetails details = getDiagramDetails();
            if (details != null) {
                retVal = details.getExpressionLanguage();
            }
        }
        return retVal;
    }

    public void setExpressionLanguage(String value) {
        String oldValue = getExpressionLanguage();
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            curDiagram.setExpressionLanguage(value);
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            diagramMemento.putString("expressionLanguage", value);
            diagramMemento.save();
        }
        DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.EXPRESSIONLANGUAGE, oldValue, value);
    }

    public String getQueryLanguage() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getQueryLanguage();
        } else {
            DiagramDetails details = getDiagramDetails();
            if (details != null) {
                retVal = details.getQueryLanguage();
            }
        }
        return retVal;
    }

    public void setQueryLanguage(String value) {
        String oldValue = getQueryLanguage();
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            curDiagram.setQueryLanguage(value);
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            diagramMemento.putString("queryLanguage", value);
            diagramMemento.save();
        }
        DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.QUERYLANGUAGE, oldValue, value);
    }

    public String getCreationDate() {
        String retVal = "";
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            retVal = curDiagram.getCreationDate();
        } else {
            DiagramDetails details = getDiagramDetails();
            if (details != null) {
                retVal = details.getCreationDate();
            }
        }
        return retVal;
    }

    /**
     * Always the file's last-modified time, even for an open diagram. File.lastModified returns 0
     * for a missing file, which gives the epoch.
     */
    public Date getModificationDate() {
        return new Date(new File(getLocation()).lastModified());
    }

    /**
     * Closes only an open diagram, saving first when asked.
     */
    public void close(boolean saveFirst) {
        if (isOpen()) {
            DiagramHelper.closeDiagram(getDiagram(), saveFirst);
        }
    }

    /**
     * The parent directory of the location path.
     */
    public String getBaseDirectory() {
        return new File(getLocation()).getParent().toString();
    }

    /**
     * Dirty only when the diagram is open and its project is dirty; the diagram's own state is not
     * consulted.
     */
    public boolean isDirty() {
        if (!isOpen() || !getProject().isDirty()) {
            return false;
        }
        return true;
    }

    /**
     * Leaves opening to DiagramHelper, which receives this handle.
     */
    public void open() {
        DiagramHelper.openDiagram(this);
    }

    /**
     * A closed diagram has its cached details written into a freshly opened memento, which is then
     * saved.
     */
    public void save() {
        // An open diagram saves through IDiagram.save instead.
        if (isOpen()) {
            getDiagram().save();
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            getDiagramDetails().saveState(diagramMemento);
            diagramMemento.save();
        }
    }

    /**
     * Alias for save.
     */
    public void saveFile() {
        save();
    }

    public IDiagramElement getProxyElement() {
        return this.proxyElement;
    }

    /**
     * Casts the element held by the wrapper, so that element must be an IDiagramElement or a
     * ClassCastException follows.
     */
    public IDiagramElement getDiagramElement() {
        return (IDiagramElement) this.diagramElement.getElement();
    }

    /**
     * Builds an in-memory copy without touching the file. A root memento named Diagram receives
     * the details, then a child memento created for the cached graphical model receives that
     * model's state, with true as the flag. Returns null when no cached model exists for the
     * location or the root cannot be created.
     */
    public IDiagramMemento saveCacheCopy() {
        XMLDiagramMemento rootMemento = null;
        DiagramGM diagramGM = getDiagramModel();
        if (diagramGM != null) {
            rootMemento = XMLDiagramMemento.createWriteRoot("Diagram");
            if (rootMemento != null) {
                getDiagramDetails().saveState(rootMemento);
                IDiagramMemento diagramMemento = rootMemento.createChild(diagramGM);
                diagramGM.saveState(diagramMemento, true);
            }
        }
        return rootMemento;
    }

    // Debug helper: dumps the given memento to a fixed file named after the diagram.
    protected void saveCopyCacheDebug(XMLDiagramMemento rootMemento) {
        try {
            String fileName = new StringBuilder("D:\\TestCutDiagram_").append(getName()).append(".edsb").toString();
            FileWriter writer = new FileWriter(fileName);
            rootMemento.save(writer);
            writer.flush();
            writer.close();
        } catch (IOException e) {
        }
    }

    /**
     * The old version string is taken before the update for the event. A closed diagram stores the
     * new version under diagVersion in its memento and saves. Both event values are
     * Version.toString results.
     */
    public void updateFileVersion(Version value) {
        String oldValue = getFileVersion().toString();
        IDiagram curDiagram = getDiagram();
        if (curDiagram != null) {
            curDiagram.updateFileVersion(value);
        } else {
            XMLDiagramMemento diagramMemento = getDiagramMemento();
            diagramMemento.putString("diagVersion", value.toString());
            diagramMemento.save();
        }
        DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.FILEVERSION, oldValue, value.toString());
    }

    /**
     * Read as the GUID attribute of the diagram element; empty when there is no element.
     */
    public String getGUID() {
        if (!hasDiagram()) {
            return "";
        }
        return getDiagramElement().getAttribute("GUID");
    }

    /**
     * Ignored when no element exists; no event is fired either way.
     */
    public void setGUID(String guid) {
        if (hasDiagram()) {
            getDiagramElement().setAttribute("GUID", guid);
        }
    }
}
