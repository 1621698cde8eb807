/*
 * Keeps a project's settings as string attributes of its node, keyed by the public constants, with
 * lists such as source files, referenced libraries and applied stereotypes held as ID lists
 * through getIDs and setIDs. open reads the project file through XMLElementMemento and restores
 * state into this object, save writes it back after dropping the elements queued in removeOnSave,
 * and close removes the project's elements from ProductElementCache and clears the owner lists so
 * that a later open reads them again. Renames, validation changes and dirty state changes are
 * announced through ProjectEventDispatcher.INSTANCE. Imports, constraints and notes are children
 * in named owner lists and are made through FactoryRetriever, while flows and references are kept
 * by ID.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.language.ILanguage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IAutonomousElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IConstraint;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementImport;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackageImport;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReference;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementDisposal;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Package;
import com.lanronia.infrastructure.core.metamodel.profiles.INote;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.support.ProductHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.osgi.framework.Version;

/**
 * A project and the elements it owns. The project is the UML:Project node of its project file
 * (*.exp); its settings are attributes of that node, and its elements are saved below it.
 */
public class Project extends Package implements IProject, IAdaptable
{
	/**
	 * Names of the attributes on the project node under which each setting below is read and
	 * written.
	 */
	public static final String TYPE = "type"; //$NON-NLS-1$
	public static final String VALIDATION = "validation"; //$NON-NLS-1$
	public static final String PROJECT_VERSION = "version"; //$NON-NLS-1$
	public static final String WORKSPACE_ID = "workspaceId"; //$NON-NLS-1$
	public static final String PRODUCT_LEVEL = "productLevel"; //$NON-NLS-1$
	public static final String VERSION_GUID = "versionGUID"; //$NON-NLS-1$
	public static final String CREATION_DATE = "creationDate"; //$NON-NLS-1$
	public static final String LAST_MODIFIED_DATE = "lastModifiedDate"; //$NON-NLS-1$
	public static final String MODE = "mode"; //$NON-NLS-1$
	public static final String SOURCE_DIR = "sourceDir"; //$NON-NLS-1$
	public static final String DEFAULT_LANGUAGE = "defaultLanguage"; //$NON-NLS-1$
	public static final String LIBRARY_STATE = "libraryState"; //$NON-NLS-1$
	public static final String SOURCE_FILES = "sourceFiles"; //$NON-NLS-1$
	public static final String REFERENCED_LIBRARIES = "referencedLibraries"; //$NON-NLS-1$

	/**
	 * Year first with a 24 hour clock and seconds, used for both the creation and the last
	 * modified stamps.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"; //$NON-NLS-1$

	/**
	 * The project file; not stored in it.
	 */
	private String fileName = null;

	/**
	 * Set by both open methods and cleared by close; open() checks it so the file is not read
	 * twice.
	 */
	private boolean open = false;

	private IElementDisposal elementDisposal = null;

	/**
	 * Elements taken out of the project when it is next saved.
	 */
	private final List<IElement> removeOnSave = new ArrayList<IElement>();

	/**
	 * Gives a new project its id, its creation date and the product's version.
	 */
	public void initialize()
	{
		establishAttributes();
		// An existing creation date is kept, so calling initialize on a restored project does not
		// overwrite it.
		if (getAttribute(CREATION_DATE).length() == 0)
		{
			getAttributeMap().put(CREATION_DATE, now());
		}
		if (getAttribute(PROJECT_VERSION).length() == 0)
		{
			// A project with no stored version gets the running product's version.
			getAttributeMap().put(PROJECT_VERSION, productVersion().toString());
		}
	}

	/**
	 * A project keeps its own data; its aggregate is the proxy that stands for it.
	 */
	public IVersionableElement getCurrent()
	{
		return this;
	}

	/**
	 * The proxy standing for this project, if there is one.
	 */
	public IProject getProject()
	{
		// When the aggregate is an IProject proxy, events name the proxy rather than this object,
		// so listeners see the same project object the rest of the workspace uses.
		return getAggregateClass() instanceof IProject ? (IProject) getAggregateClass() : this;
	}

	private static String now()
	{
		// Each call makes its own formatter, so no SimpleDateFormat instance, which is not thread
		// safe, is shared.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	private static Version productVersion()
	{
		// With no product retrieved the version is Version.emptyVersion, whose string form is
		// "0.0.0".
		return ProductRetriever.retrieveProduct() != null
			? ProductRetriever.retrieveProduct().getProductVersion() : Version.emptyVersion;
	}

	/*---------------------------------------------------------
	 * Settings
	 *---------------------------------------------------------*/
	public ProjectType getType()
	{
		// The type is stored as the enum constant's name and read back with valueOf.
		String type = getAttribute(TYPE);
		if (type == null)
		{
			return ProjectType.DEFAULT;
		}
		try
		{
			// A stored name that is not a ProjectType constant throws here and falls back to
			// DEFAULT, as a missing one does.
			return ProjectType.valueOf(type);
		}
		catch (IllegalArgumentException e)
		{
			return ProjectType.DEFAULT;
		}
	}

	public void setType(ProjectType projectType)
	{
		// A null type clears the attribute, which later reads as DEFAULT.
		setAttribute(TYPE, projectType != null ? projectType.name() : null);
	}

	public ProjectValidation getValidationFlag()
	{
		return ProjectValidation.safeValueOf(getAttribute(VALIDATION));
	}

	public void setValidationFlag(ProjectValidation flag)
	{
		// The write is skipped only when the flag already matches and is stored explicitly, so
		// setting the value an empty attribute maps to still writes it and fires the event.
		if (flag == getValidationFlag() && getAttribute(VALIDATION).length() > 0)
		{
			return;
		}
		setAttribute(VALIDATION, flag.name());
		ProjectEventDispatcher.INSTANCE.fireProjectValidationModified(getProject());
	}

	public void setName(String name)
	{
		// The old name is captured before the change and compared with the name actually stored
		// afterwards, so setting the same name fires nothing.
		String oldName = getName();
		super.setName(name);
		// A first naming, where the old name is null, fires no rename event.
		if (oldName != null && !oldName.equals(getName()))
		{
			ProjectEventDispatcher.INSTANCE.fireProjectRenamed(getProject(), oldName);
		}
	}

	public boolean isRenamable()
	{
		return true;
	}

	public String getProjectVersion()
	{
		String version = getAttribute(PROJECT_VERSION);
		// An empty stored version reads as the running product's version, so getFileVersion treats
		// such a project as current.
		return version.length() > 0 ? version : productVersion().toString();
	}

	public void updateVersion(Version newVersion)
	{
		setAttribute(PROJECT_VERSION, newVersion.toString());
	}

	public Version getFileVersion()
	{
		// Version.parseVersion turns, for example, "2.1.0" into major 2, minor 1, micro 0, and
		// throws IllegalArgumentException on a malformed string.
		return Version.parseVersion(getProjectVersion());
	}

	public String getWorkspaceId()
	{
		String id = getAttribute(WORKSPACE_ID);
		// A missing id reads as the empty string rather than null.
		return id != null ? id : ""; //$NON-NLS-1$
	}

	public void setWorkspaceId(String id)
	{
		setAttribute(WORKSPACE_ID, id);
	}

	/**
	 * With no level stored, the running product's level.
	 */
	public ProductLevel getProductLevel()
	{
		String level = getAttribute(PRODUCT_LEVEL);
		if (level != null)
		{
			try
			{
				// The stored text must match a ProductLevel constant name for valueOf to accept
				// it.
				return ProductLevel.valueOf(level);
			}
			catch (IllegalArgumentException e)
			{
				// an unknown level counts as none
			}
		}
		// Reached both when no level is stored and when the stored one is not a known constant.
		return ProductLevelValidator.getLevel();
	}

	public void setProductLevel(ProductLevel level)
	{
		setAttribute(PRODUCT_LEVEL, level != null ? level.toString() : null);
	}

	public String getVersionGUID()
	{
		String guid = getAttribute(VERSION_GUID);
		return guid != null ? guid : ""; //$NON-NLS-1$
	}

	public void setVersionGUID(String versionGUID)
	{
		setAttribute(VERSION_GUID, versionGUID);
	}

	public String getCreationDate()
	{
		return getAttribute(CREATION_DATE);
	}

	public void setCreationDate(String creationDate)
	{
		setAttribute(CREATION_DATE, creationDate);
	}

	public String getLastModifiedDate()
	{
		return getAttribute(LAST_MODIFIED_DATE);
	}

	public void setLastModifiedDate(String modifiedDate)
	{
		setAttribute(LAST_MODIFIED_DATE, modifiedDate);
	}

	public String getMode()
	{
		return getAttribute(MODE);
	}

	public void setMode(String modeName)
	{
		setAttribute(MODE, modeName);
	}

	public String getSourceDir()
	{
		return getAttribute(SOURCE_DIR);
	}

	public void setSourceDir(String value)
	{
		setAttribute(SOURCE_DIR, value);
	}

	public String getDefaultLanguage()
	{
		return getAttribute(DEFAULT_LANGUAGE);
	}

	public void setDefaultLanguage(String language)
	{
		setAttribute(DEFAULT_LANGUAGE, language);
	}

	/**
	 * Languages are kept by name in the project; it holds no language objects.
	 */
	public List<ILanguage> getLanguages()
	{
		// Each call returns a new empty list, so adding to it changes nothing in the project.
		return new ArrayList<ILanguage>();
	}

	public ILanguage getDefaultLanguage2()
	{
		return null;
	}

	/**
	 * The source files written in the language, named as its string form; null takes them all.
	 */
	public List<IElement> getSourceFiles3(ILanguage language)
	{
		// The language's string form is matched against each element's "language" attribute by
		// getSourceFiles2.
		return getSourceFiles2(language != null ? language.toString() : null);
	}

	public boolean getLibraryState()
	{
		// A missing attribute reads as false, meaning not a read only library.
		return getBooleanAttributeValue(LIBRARY_STATE, false);
	}

	public void setLibraryState(boolean isReadOnly)
	{
		setBooleanAttributeValue(LIBRARY_STATE, isReadOnly);
	}

	public IElementDisposal getElementDisposal()
	{
		return elementDisposal;
	}

	public void setElementDisposal(IElementDisposal disposal)
	{
		elementDisposal = disposal;
	}

	/*---------------------------------------------------------
	 * Elements
	 *---------------------------------------------------------*/
	public long getElementCount()
	{
		// The size of getElements(), unlike getAllChildrenCount, which walks every depth.
		return getElements().size();
	}

	public void insertElementBefore(IElement element, IElement refChild)
	{
		List<IElement> elements = getElements();
		// A refChild that is null and one that is not among the elements both give position -1.
		int pos = refChild != null ? elements.indexOf(refChild) : -1;
		insertElement(element, pos);
	}

	/**
	 * Takes the element out of the project without deleting it.
	 */
	public void extractElement(IElement element)
	{
		removeChildFromAnyOwner(element);
	}

	public void addRemoveOnSave(IElement element)
	{
		// The list stays free of duplicates and is emptied by the next save(String, boolean).
		if (!removeOnSave.contains(element))
		{
			removeOnSave.add(element);
		}
	}

	/**
	 * Source files are kept as the space separated list of their paths.
	 */
	public void addSourceFile(String fileName)
	{
		// The list is changed in memory and written back only when the name is new, so adding the
		// same path twice stores it once.
		List<String> files = getIDs(SOURCE_FILES);
		if (!files.contains(fileName))
		{
			files.add(fileName);
			setIDs(SOURCE_FILES, files);
		}
	}

	public void removeSourceFile(String fileName)
	{
		List<String> files = getIDs(SOURCE_FILES);
		// remove returns false for a path that is not listed, and then nothing is written.
		if (files.remove(fileName))
		{
			setIDs(SOURCE_FILES, files);
		}
	}

	/**
	 * The elements of the project that are file artifacts of one of the source files.
	 */
	public List<IElement> getSourceFiles()
	{
		return getSourceFiles2(null);
	}

	/**
	 * The source file artifacts written in the given language; null takes them all.
	 */
	public List<IElement> getSourceFiles2(String language)
	{
		List<String> files = getIDs(SOURCE_FILES);
		List<IElement> sourceFiles = new ArrayList<IElement>();
		for (IElement element : getElements())
		{
			// An element is picked when its FILE_NAME attribute is one of the listed paths; with a
			// language given, its "language" attribute must also equal it exactly.
			if (files.contains(element.getAttribute(FILE_NAME))
				&& (language == null || language.equals(element.getAttribute("language")))) //$NON-NLS-1$
			{
				sourceFiles.add(element);
			}
		}
		return sourceFiles;
	}

	/**
	 * Referenced libraries are other project files, kept as the space separated list of their
	 * locations.
	 */
	public List<String> getReferencedLibraries()
	{
		return getIDs(REFERENCED_LIBRARIES);
	}

	public List<IProject> getReferencedLibraryProjects()
	{
		List<IProject> projects = new ArrayList<IProject>();
		// Locations with no matching project in the cache are skipped, so the result may be
		// shorter than getReferencedLibraries().
		for (String location : getReferencedLibraries())
		{
			IProject project = getReferencedLibraryProjectByLocation(location);
			if (project != null)
			{
				projects.add(project);
			}
		}
		return projects;
	}

	/**
	 * The project of the workspace stored at the location, or null.
	 */
	public IProject getReferencedLibraryProjectByLocation(String location)
	{
		// Only locations that this project lists as libraries are looked up at all.
		if (!getReferencedLibraries().contains(location))
		{
			return null;
		}
		// Every IProject in the element cache is checked and the first whose location equals the
		// string is returned.
		for (IVersionableElement element : ProductElementCache.INSTANCE.getElementsByClass(IProject.class))
		{
			IProject project = (IProject) element;
			if (location.equals(project.getLocation()))
			{
				return project;
			}
		}
		return null;
	}

	public void removeReferencedLibrary(String location)
	{
		List<String> libraries = getReferencedLibraries();
		// Written back only when the location was listed.
		if (libraries.remove(location))
		{
			setIDs(REFERENCED_LIBRARIES, libraries);
		}
	}

	public boolean loadDefaultImports()
	{
		return true;
	}

	public void rebuildCacheFiles()
	{
		// Each element is added to the cache; the cache is not cleared first.
		for (Iterator<IElement> iter = getElements().iterator(); iter.hasNext();)
		{
			ProductElementCache.INSTANCE.addElement(iter.next());
		}
	}

	/*---------------------------------------------------------
	 * File resource
	 *---------------------------------------------------------*/
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getLocation()
	{
		return fileName;
	}

	public String getBaseDirectory()
	{
		// For example "projects/demo/demo.exp" gives "projects/demo", and a bare file name with no
		// folder gives null.
		return fileName != null ? new File(fileName).getParent() : null;
	}

	public String getUniqueId()
	{
		return getXMIID();
	}

	public boolean isOpen()
	{
		return open;
	}

	/**
	 * Reads the project file, if there is one and the project is not open yet.
	 */
	public void open()
	{
		// A project without a file name returns here and stays not open.
		if (open || fileName == null)
		{
			return;
		}
		IElementMemento memento = XMLElementMemento.open(fileName);
		// When no memento is obtained nothing is restored, yet the project is still marked open
		// below.
		if (memento != null)
		{
			open(memento, fileName);
		}
		open = true;
	}

	public void open(IElementMemento memento, String filename)
	{
		// State is restored first and the dirty flag cleared last, so the changes made while
		// restoring do not leave the project dirty.
		restoreState(memento, false, false);
		setFileName(filename);
		open = true;
		// Clearing through the overridden setDirty fires a dirty state event if the project was
		// dirty before.
		setDirty(false);
	}

	public void save()
	{
		// Saves to the current location and resets dirty flags; with no file name set it does
		// nothing.
		save(fileName, true);
	}

	public void saveFile()
	{
		save();
	}

	public void saveNoReset()
	{
		save();
	}

	/**
	 * Writes the project and its elements to the file, creating its folder as needed, and drops
	 * the elements marked for removal first.
	 */
	public void save(String fileName, boolean updateDirtyFlags)
	{
		if (fileName == null)
		{
			return;
		}
		// Marked elements are removed before writing, so they are missing from the file, and the
		// list is cleared so each is removed only once.
		for (IElement element : removeOnSave)
		{
			removeChildFromAnyOwner(element);
		}
		removeOnSave.clear();

		File file = new File(fileName);
		if (file.getParentFile() != null)
		{
			// mkdirs creates any missing folders of the path; a bare file name has no parent and
			// nothing is created.
			file.getParentFile().mkdirs();
		}
		// Stamped before writing so the file carries the new modified date.
		getAttributeMap().put(LAST_MODIFIED_DATE, now());
		// once written with the model, each diagram's file is its saved file
		for (IElement element : getElements())
		{
			if (element instanceof DiagramElement)
			{
				element.getCurrent().getAttributeMap().remove(DiagramElement.SAVED_FILENAME);
			}
		}
		IElementMemento root = XMLElementMemento.createWriteRoot(fileName);
		// The false argument writes all elements, whereas saveCopyCache passes true to write only
		// those selected for copy.
		saveState(root, DEFAULT_OWNER, false);
		root.save(fileName);
		// Saving under another name makes it the project's location; saveIfVersioned puts the old
		// one back afterwards.
		setFileName(fileName);
		if (updateDirtyFlags)
		{
			// Descendants are cleared first and the project last, through its own setDirty, which
			// fires the dirty state event.
			for (IVersionableElement element : new ElementCollector<IVersionableElement>().getDescendents(this))
			{
				element.setDirty(false);
			}
			setDirty(false);
		}
	}

	/**
	 * Announces a change of the project's dirty state.
	 */
	public void setDirty(boolean isDirty)
	{
		// The event fires only on a real change: false to true fires with true, while true to true
		// fires nothing.
		boolean wasDirty = isDirty();
		super.setDirty(isDirty);
		if (wasDirty != isDirty)
		{
			ProjectEventDispatcher.INSTANCE.fireProjectDirtyStateModified(this, isDirty);
		}
	}

	public void close()
	{
		close(false);
	}

	/**
	 * Saves first if asked, then forgets the elements, which the next open reads again.
	 */
	public void close(boolean saveFirst)
	{
		if (saveFirst)
		{
			// Saving comes first, while the elements are still in the owner lists and can be
			// written.
			save();
		}
		// Elements leave the cache and the owner lists, and unsaved edits are dropped when
		// saveFirst is false.
		ProductElementCache.INSTANCE.removeProjectElements(this);
		getOwnerListMap().clear();
		setDirty(false);
		// Clearing the flag lets the next open() read the file again.
		open = false;
	}

	/**
	 * Renames the project; its folder is moved by its proxy.
	 */
	public boolean rename(String name)
	{
		// The rename event, if any, comes from setName; the result is true whatever the name.
		setName(name);
		return true;
	}

	public Object getAdapter(Class adapter)
	{
		// For example IProject.class gives this project, while an unrelated class gives null.
		if (adapter.isInstance(this))
		{
			return this;
		}
		return null;
	}
	/*---------------------------------------------------------
	 * Owned lists and references of the project element
	 *---------------------------------------------------------*/
	public static final String ELEMENT_IMPORT = "UML:Namespace.elementImport"; //$NON-NLS-1$
	/**
	 * Names of the owner lists that hold the project's children, and of the attributes that hold
	 * ID lists or version data.
	 */
	public static final String PACKAGE_IMPORT = "UML:Namespace.packageImport"; //$NON-NLS-1$
	public static final String OWNED_CONSTRAINT = "UML:Namespace.ownedConstraint"; //$NON-NLS-1$
	public static final String NOTES = "UML:Element.note"; //$NON-NLS-1$
	public static final String REFERENCING_REFERENCE = "referencingReference"; //$NON-NLS-1$
	public static final String REFERRED_REFERENCE = "referredReference"; //$NON-NLS-1$
	public static final String APPLIED_STEREOTYPE = "appliedStereotype"; //$NON-NLS-1$
	public static final String VERSIONED_FILE = "href"; //$NON-NLS-1$
	public static final String SOURCE_CONTROL_ID = "scmID"; //$NON-NLS-1$

	/**
	 * Plain flags that this class only stores and returns through their accessors.
	 */
	private int lineNumber = 0;
	private boolean isClone = false;
	private boolean markForExtraction = false;
	private boolean childrenDirty = false;

	private <T> List<T> childrenOfType(String listName, Class<T> type)
	{
		// Children of other types in the named list are skipped, not reported.
		List<T> children = new ArrayList<T>();
		for (Object child : getChildren(listName))
		{
			if (type.isInstance(child))
			{
				children.add(type.cast(child));
			}
		}
		return children;
	}

	private <T> List<T> elementsByID(String attrName, Class<T> type)
	{
		List<T> elements = new ArrayList<T>();
		// Elements found by ID that are not of the requested type are skipped.
		for (IVersionableElement element : getElementsByID(attrName))
		{
			if (type.isInstance(element))
			{
				elements.add(type.cast(element));
			}
		}
		return elements;
	}

	/**
	 * A new element of the registered type, or null when no such type is registered.
	 */
	private static Object createElementOfType(String typeName)
	{
		return FactoryRetriever.instance().createType(typeName, null);
	}

	public void addElementImport(IElementImport aImport)
	{
		addChild(aImport, -1, ELEMENT_IMPORT);
	}

	public void removeElementImport(IElementImport elementImport)
	{
		removeChild(elementImport, ELEMENT_IMPORT);
	}

	public List<IElementImport> getElementImports()
	{
		return childrenOfType(ELEMENT_IMPORT, IElementImport.class);
	}

	public long getElementImportCount()
	{
		return getElementImports().size();
	}

	public List<IElement> getImportedElements()
	{
		List<IElement> imported = new ArrayList<IElement>();
		for (IElementImport elementImport : getElementImports())
		{
			imported.addAll(elementImport.getTargets());
		}
		return imported;
	}

	/**
	 * The import of the element, made if the project does not import it yet. href and versioned
	 * tell where the element is kept and are stored with the import.
	 */
	public IElementImport importElement(IAutonomousElement elem, String href, boolean versioned)
	{
		// An element that an import already targets gets that import back, so each element is
		// imported at most once.
		for (IElementImport elementImport : getElementImports())
		{
			if (elementImport.getTargets().contains(elem))
			{
				return elementImport;
			}
		}
		Object created = createElementOfType("ElementImport"); //$NON-NLS-1$
		// When the factory makes nothing, or something that is not an import, the result is null
		// and nothing is added.
		if (!(created instanceof IElementImport))
		{
			return null;
		}
		IElementImport elementImport = (IElementImport) created;
		elementImport.setSource(this);
		elementImport.setTarget(elem);
		// href is stored under the "href" attribute and versioned as the text "true" or "false".
		elementImport.setAttribute(VERSIONED_FILE, href);
		elementImport.setAttribute("versioned", Boolean.toString(versioned)); //$NON-NLS-1$
		addElementImport(elementImport);
		return elementImport;
	}

	public void addPackageImport(IPackageImport pack)
	{
		addChild(pack, -1, PACKAGE_IMPORT);
	}

	public void removePackageImport(IPackageImport pack)
	{
		removeChild(pack, PACKAGE_IMPORT);
	}

	public List<IPackageImport> getPackageImports()
	{
		return childrenOfType(PACKAGE_IMPORT, IPackageImport.class);
	}

	public long getPackageImportCount()
	{
		return getPackageImports().size();
	}

	public List<INamespace> getImportedPackages()
	{
		List<INamespace> imported = new ArrayList<INamespace>();
		// Targets that are not namespaces are left out.
		for (IPackageImport packageImport : getPackageImports())
		{
			for (IElement target : packageImport.getTargets())
			{
				if (target instanceof INamespace)
				{
					imported.add((INamespace) target);
				}
			}
		}
		return imported;
	}

	public IPackageImport importPackage(IPackage pack, String href, boolean versioned)
	{
		for (IPackageImport packageImport : getPackageImports())
		{
			if (packageImport.getTargets().contains(pack))
			{
				return packageImport;
			}
		}
		Object created = createElementOfType("PackageImport"); //$NON-NLS-1$
		if (!(created instanceof IPackageImport))
		{
			return null;
		}
		IPackageImport packageImport = (IPackageImport) created;
		packageImport.setSource(this);
		packageImport.setTarget(pack);
		packageImport.setAttribute(VERSIONED_FILE, href);
		packageImport.setAttribute("versioned", Boolean.toString(versioned)); //$NON-NLS-1$
		addPackageImport(packageImport);
		return packageImport;
	}

	/**
	 * The imported elements, and the elements owned by the imported packages, with the name.
	 */
	public List<INamed> findTypeByNameInImports(String name)
	{
		List<INamed> found = new ArrayList<INamed>();
		for (IElement element : getImportedElements())
		{
			// Names are compared exactly and case sensitively; imported elements come first, then
			// the members of the imported packages.
			if (element instanceof INamed && name.equals(((INamed) element).getName()))
			{
				found.add((INamed) element);
			}
		}
		for (INamespace space : getImportedPackages())
		{
			// An element that is both imported and owned by an imported package can appear twice.
			found.addAll(space.getOwnedElementsByName(name));
		}
		return found;
	}

	public void addOwnedConstraint(IConstraint constraint)
	{
		addChild(constraint, -1, OWNED_CONSTRAINT);
	}

	public void removeOwnedConstraint(IConstraint constraint)
	{
		removeChild(constraint, OWNED_CONSTRAINT);
	}

	public List<IConstraint> getOwnedConstraints()
	{
		return childrenOfType(OWNED_CONSTRAINT, IConstraint.class);
	}

	/**
	 * A new constraint owned by the project, whose specification is the expression.
	 */
	public IConstraint createConstraint(String name, String expr)
	{
		// Returns null and adds nothing when no Constraint type is registered.
		Object created = createElementOfType("Constraint"); //$NON-NLS-1$
		if (!(created instanceof IConstraint))
		{
			return null;
		}
		IConstraint constraint = (IConstraint) created;
		constraint.setName(name);
		// The expression is stored as the text of the specification child.
		constraint.setChildText("UML:Constraint.specification", expr); //$NON-NLS-1$
		addOwnedConstraint(constraint);
		return constraint;
	}

	public void addNote(INote note)
	{
		addChild(note, -1, NOTES);
	}

	public INote addNote(String name, String value)
	{
		// When no note can be made, null is returned and nothing is added.
		INote note = createNote(name, value);
		if (note != null)
		{
			addNote(note);
		}
		return note;
	}

	/**
	 * A new note, not yet added to the project.
	 */
	public INote createNote(String name, String expr)
	{
		Object created = createElementOfType("Note"); //$NON-NLS-1$
		if (!(created instanceof INote))
		{
			return null;
		}
		INote note = (INote) created;
		note.setName(name);
		note.setDataValue(expr);
		return note;
	}

	public void removeNote(INote note)
	{
		removeChild(note, NOTES);
	}

	public List<INote> getNotes()
	{
		return childrenOfType(NOTES, INote.class);
	}

	public void addSourceFlow(IFlow sourceFlow)
	{
		// Flows are kept by ID under the SOURCE_FLOW and TARGET_FLOW lists, which the count
		// methods read back.
		addElementByID(sourceFlow, SOURCE_FLOW);
	}

	public void removeSourceFlow(IFlow sourceFlow)
	{
		removeElementByID(sourceFlow, SOURCE_FLOW);
	}

	public long getSourceFlowCount()
	{
		return getSourceFlows().size();
	}

	public void addTargetFlow(IFlow flow)
	{
		addElementByID(flow, TARGET_FLOW);
	}

	public void removeTargetFlow(IFlow flow)
	{
		removeElementByID(flow, TARGET_FLOW);
	}

	public long getTargetFlowCount()
	{
		return getTargetFlows().size();
	}

	public IReference addReferencingReference(IReference reference)
	{
		// The same reference is returned so the call can be chained.
		addElementByID(reference, REFERENCING_REFERENCE);
		return reference;
	}

	public void removeReferencingReference(IReference reference)
	{
		removeElementByID(reference, REFERENCING_REFERENCE);
	}

	public List<IReference> getReferencingReferences()
	{
		return elementsByID(REFERENCING_REFERENCE, IReference.class);
	}

	public long getReferencingReferenceCount()
	{
		return getReferencingReferences().size();
	}

	public IReference addReferredReference(IReference reference)
	{
		addElementByID(reference, REFERRED_REFERENCE);
		return reference;
	}

	public void removeReferredReference(IReference reference)
	{
		removeElementByID(reference, REFERRED_REFERENCE);
	}

	public List<IReference> getReferredReferences()
	{
		return elementsByID(REFERRED_REFERENCE, IReference.class);
	}

	public long getReferredReferenceCount()
	{
		return getReferredReferences().size();
	}

	/*---------------------------------------------------------
	 * Stereotypes, kept by name
	 *---------------------------------------------------------*/
	private static String stereotypeName(Object stereotype)
	{
		// Named objects are stored by their name; anything else by String.valueOf, so a null
		// stereotype becomes "null".
		return stereotype instanceof INamed ? ((INamed) stereotype).getName() : String.valueOf(stereotype);
	}

	public void applyStereotype(Object stereotype)
	{
		applyStereotype2(stereotypeName(stereotype));
	}

	public Object applyStereotype2(String name)
	{
		// The name is added once and returned, since stereotypes here are names, not objects.
		List<String> names = getIDs(APPLIED_STEREOTYPE);
		if (!names.contains(name))
		{
			names.add(name);
			setIDs(APPLIED_STEREOTYPE, names);
		}
		return name;
	}

	/**
	 * Applies each of the space or comma separated names.
	 */
	public void applyNewStereotypes(String names)
	{
		// For example "a, b  c" gives a, b and c; a leading separator gives an empty first token,
		// which the length check skips.
		for (String name : names.split("[\\s,]+")) //$NON-NLS-1$
		{
			if (name.length() > 0)
			{
				applyStereotype2(name);
			}
		}
	}

	public void removeStereotype(Object stereotype)
	{
		removeStereotype2(stereotypeName(stereotype));
	}

	public void removeStereotype2(String name)
	{
		List<String> names = getIDs(APPLIED_STEREOTYPE);
		if (names.remove(name))
		{
			setIDs(APPLIED_STEREOTYPE, names);
		}
	}

	public void removeStereotypes()
	{
		// Clears every applied name at once.
		setAttribute(APPLIED_STEREOTYPE, null);
	}

	/**
	 * The name of the stereotype when it is applied, else null.
	 */
	public Object retrieveAppliedStereotype(String name)
	{
		return getIDs(APPLIED_STEREOTYPE).contains(name) ? name : null;
	}

	/**
	 * The elements of the workspace named like an applied stereotype.
	 */
	public List<IElement> getAppliedStereotypes()
	{
		List<IElement> stereotypes = new ArrayList<IElement>();
		for (String name : getIDs(APPLIED_STEREOTYPE))
		{
			// Names are looked up across the whole element cache, so same named elements of other
			// projects count, and a name with no element adds nothing.
			for (IVersionableElement element : ProductElementCache.INSTANCE.getElementsByName(name))
			{
				if (element instanceof IElement)
				{
					stereotypes.add((IElement) element);
				}
			}
		}
		return stereotypes;
	}

	public String getAppliedStereotypesAsString()
	{
		String names = getAttribute(APPLIED_STEREOTYPE);
		// With no stereotype applied this is the empty string.
		return names != null ? names : ""; //$NON-NLS-1$
	}

	public int getNumAppliedStereotypes()
	{
		// Counts the applied names, not the elements found for them.
		return getIDs(APPLIED_STEREOTYPE).size();
	}

	/*---------------------------------------------------------
	 * Versioning
	 *---------------------------------------------------------*/
	public String getVersionedFileName()
	{
		return getAttribute(VERSIONED_FILE);
	}

	public void setVersionedFileName(String fileName)
	{
		setAttribute(VERSIONED_FILE, fileName);
	}

	public boolean isVersioned()
	{
		String versionedFile = getVersionedFileName();
		// A missing or empty href means not versioned.
		return versionedFile != null && versionedFile.length() > 0;
	}

	public String getVersionedURI()
	{
		// File.toURI makes the path absolute, so a relative href is resolved against the working
		// directory.
		return isVersioned() ? new File(getVersionedFileName()).toURI().toString() : null;
	}

	/**
	 * Saves the project to its versioned file, when it has one.
	 */
	public boolean saveIfVersioned()
	{
		if (!isVersioned())
		{
			return false;
		}
		// save moves the location to the versioned file, so the project file name is kept and put
		// back in finally, even when save throws.
		String projectFile = fileName;
		try
		{
			// Dirty flags are cleared here even though the project file itself is not written.
			save(getVersionedFileName(), true);
		}
		finally
		{
			setFileName(projectFile);
		}
		return true;
	}

	public void removeVersionInformation()
	{
		// Removes both the versioned file and the source control id.
		setAttribute(VERSIONED_FILE, null);
		setAttribute(SOURCE_CONTROL_ID, null);
	}

	public String getSourceControlID()
	{
		return getAttribute(SOURCE_CONTROL_ID);
	}

	public void setSourceControlID(String sourceControlID)
	{
		setAttribute(SOURCE_CONTROL_ID, sourceControlID);
	}

	/*---------------------------------------------------------
	 * Other element state
	 *---------------------------------------------------------*/
	public String topLevelId()
	{
		return getXMIID();
	}

	/**
	 * A project is a top level package whatever its name.
	 */
	public boolean getIsTopLevelPackage(boolean checkLength)
	{
		return true;
	}

	public boolean isOwnedElement(String id)
	{
		// A linear scan of getElements() comparing XMI IDs.
		for (IElement element : getElements())
		{
			if (id.equals(element.getXMIID()))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isNature(Nature nature)
	{
		return getNature() == nature;
	}

	public boolean isSameOwner(IElement other)
	{
		IVersionableElement owner = getOwner();
		IVersionableElement otherOwner = other.getOwner();
		// Two missing owners count as the same; a missing owner never matches a present one.
		return owner == null ? otherOwner == null : owner.isSame(otherOwner);
	}

	public boolean inSameProject(IElement other)
	{
		IProject otherProject = other.getProject();
		// An element with no project is never in the same project.
		return otherProject != null && isSame(otherProject);
	}

	public boolean verifyInMemoryStatus()
	{
		return !isDeleted();
	}

	/**
	 * Relationships owned by the project point back to it as their owner.
	 */
	public void verifyRelationshipParentage()
	{
		for (IElement element : getElements())
		{
			// Relationships whose immediate owner is not this project are given it, so each one
			// points back here.
			if (element instanceof IRelationship && element.getImmediateOwner() != this)
			{
				element.setImmediateOwner(this);
			}
		}
	}

	public int getPositionOfChild(IVersionableElement child, List ownerList)
	{
		// -1 when the child is not in the list.
		return ownerList.indexOf(child);
	}

	public int getPositionOfChild(IVersionableElement child, String listName)
	{
		return getChildren(listName).indexOf(child);
	}

	/**
	 * Moves the child in the owner list so that it comes before childToPreceed, or last when that
	 * is null.
	 */
	public void reorderChild(IVersionableElement movingChild, IVersionableElement childToPreceed, String ownerList)
	{
		// The child is re-added only when it was removed, and the position is found after removal,
		// so with [a, b, c], moving c before b gives [a, b], then b at index 1, then [a, c, b].
		if (removeChild(movingChild, ownerList))
		{
			// A childToPreceed that is not in the list also gives -1, the same as null.
			int pos = childToPreceed != null ? getChildren(ownerList).indexOf(childToPreceed) : -1;
			addChild(movingChild, pos, ownerList);
		}
	}

	/**
	 * The projects this one owns, then its own children: the reference objects tree and project
	 * moves descend into the owned projects.
	 */
	public List getContents()
	{
		List contents = new ArrayList(ProductHelper.getWorkspace().getProjectsOwnedBy(this));
		contents.addAll(getChildren());
		return contents;
	}

	/**
	 * The number of elements below the project, at every depth.
	 */
	public int getAllChildrenCount()
	{
		return countChildren(this);
	}

	/**
	 * Each child counts once plus all of its descendants; a project with two children, one of
	 * which has three, gives 2 + 3 = 5.
	 */
	private static int countChildren(IVersionableElement element)
	{
		int count = 0;
		for (Object child : element.getChildren())
		{
			count += 1 + countChildren((IVersionableElement) child);
		}
		return count;
	}

	public long getPresentationElementCount()
	{
		// Counts presentation elements at every depth below the project.
		return new ElementCollector<IPresentationElement>().getDescendents(this, IPresentationElement.class).size();
	}

	public List<ITaggedValue> getAllTaggedValues()
	{
		return getTaggedValues();
	}

	public long getTaggedValueCount()
	{
		return getTaggedValues().size();
	}

	public List<IElement> getAssociatedArtifacts()
	{
		List<IElement> artifacts = new ArrayList<IElement>();
		for (IElement element : getElements())
		{
			if (element instanceof IArtifact)
			{
				artifacts.add(element);
			}
		}
		return artifacts;
	}

	public long getAssociatedArtifactCount()
	{
		return getAssociatedArtifacts().size();
	}

	public int getLineNumber()
	{
		return lineNumber;
	}

	public void setLineNumber(int lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public boolean isClone()
	{
		return isClone;
	}

	public void setIsClone(boolean value)
	{
		isClone = value;
	}

	public boolean isMarkForExtraction()
	{
		return markForExtraction;
	}

	public void setMarkForExtraction(boolean value)
	{
		markForExtraction = value;
	}

	public boolean getChildrenDirty()
	{
		return childrenDirty;
	}

	public void setChildrenDirty(boolean value)
	{
		childrenDirty = value;
	}

	public boolean getSelfDirty()
	{
		return isDirty();
	}

	/**
	 * Deletes the project when it may be deleted.
	 */
	public boolean safeDelete()
	{
		// When the project may not be deleted, false is returned and nothing changes.
		if (!isDeletable())
		{
			return false;
		}
		delete();
		return true;
	}

	/**
	 * The project and its elements written for copying: only the elements selected for copy.
	 */
	public IElementMemento saveCopyCache()
	{
		// The root has no file; true writes only the elements selected for copy, and the project's
		// own node is taken back out of the root.
		IElementMemento root = XMLElementMemento.createWriteRoot();
		saveState(root, DEFAULT_OWNER, true);
		return getCurrentMementoFromParent(root);
	}
}
