/*
 * Presents one lazily loaded model project behind the IProject interface, pairing an in-memory
 * Project with the file that stores it. The wrapped Project is created at construction, but its
 * contents are read from disk only when a forwarded call goes through getProxiedProject while the
 * state is New or Closed. Light members such as name, id, type, nature, owner and dirty flag read
 * or write the wrapped object directly, so they never force a load. The private FileState field
 * holds the file's lifecycle. Open, close and save pass through ProjectEventDispatcher, whose
 * pre-events can veto the action. The file location is worked out lazily from the owner's base
 * directory and the project name, and is cached until it is reset.
 */
package com.lanronia.infrastructure.resources;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.file.PathManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.ProjectLoader;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.IElementUpdater;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.language.ILanguage;
import com.lanronia.infrastructure.core.metamodel.core.dataexclusion.IOriginAttributeImpl;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IAutonomousElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IConstraint;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDependency;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementDisposal;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElementImport;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackageImport;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReference;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.UpdateStateChanger;
import com.lanronia.infrastructure.core.metamodel.profiles.INote;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.Project;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.support.ProductHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;
import org.osgi.framework.Version;
import org.w3c.dom.DOMException;

public class ProjectProxy implements IProject, IAdaptable {

	/*---------------------------------------------------------
	 * Constants
	 *---------------------------------------------------------*/
	public static final String PROJECT_FILE = "meta-model"; //$NON-NLS-1$

	/**
	 * Defines the life-cycle of the physical file holding the project.
	 *
	 */
	private enum FileState {
		/**
		 * New marks a project not yet looked for on disk; getProxiedProject treats New and Closed
		 * alike as needing a load.
		 */
		New,
		/**
		 * Opening is set only while ProjectLoader runs, so forwarded calls made during the load
		 * find isNeedOpen false and do not start a second load.
		 */
		Opening,
		Open,
		/**
		 * Closing is set by close before its optional save, so the Closed guard in save does not
		 * skip that save.
		 */
		Closing,
		Closed,
		/**
		 * Deleting makes open() return at once; only setFileStateToDeleting sets it.
		 */
		Deleting;
	}

	/*---------------------------------------------------------
	 * Private Class Variables
	 *---------------------------------------------------------*/
	private static final Log log = LogFactory.getLog(ProjectProxy.class);

	/*---------------------------------------------------------
	 * Private Instance Variables
	 *---------------------------------------------------------*/
	private final Workspace workspace;
	/**
	 * The single Project instance built in the constructor; it exists before any file is read, so
	 * name, type, nature, owner and id can be held here without loading.
	 */
	private final Project project;
	/*
	 * the path to the serialized project (if it exists)
	 * Absolute path
	 * Keep this private and name it 'location' so it can easily be found
	 */
	private String location = null;
	/**
	 * Changed only through setFileState. A load goes New or Closed, then Opening, then Open, or
	 * back to Closed if the load throws; close goes Open, then Closing, then Closed.
	 */
	private FileState fileState;

	/*---------------------------------------------------------
	 * Constructor(s)
	 *---------------------------------------------------------*/
	public ProjectProxy(Workspace workspace, IProject owner, String name, Nature projectNature, ProjectType type) {
		this(workspace);
		// Written straight to the wrapped project: the proxy's setters call getProxiedProject,
		// which in state New would look for a file at a location that cannot be computed yet.
		project.setName(name);
		project.setNature(projectNature);
		project.setType(type);
		project.setImmediateOwner(owner);
		project.setOwner(owner);
	}
	public ProjectProxy(Workspace workspace, String location, IProject owner) {
		this(workspace);
		this.location = location;
		// location is assigned before open() so getLocation returns the given path instead of
		// computing one from the owner, which is only set on the next lines.
		open();
		project.setImmediateOwner(owner);
		project.setOwner(owner);
	}
	public ProjectProxy(Workspace workspace) {
		setFileState(FileState.New);

		this.workspace = workspace;

		// The wrapped Project gets this proxy as its aggregate class before initialize runs; state
		// is already New, so the first forwarded call will try to load.
		project = ProductHelper.getProduct().getCreationFactory().create(Project.class);
		project.setAggregateClass(this);
		project.initialize();
	}

	/*---------------------------------------------------------
	 * Private Instance Methods
	 *---------------------------------------------------------*/
	private void setFileState(FileState state) {
		this.fileState = state;
	}

	/*---------------------------------------------------------
	 * Extended IResource
	 *---------------------------------------------------------*/
	public void setFileStateToDeleting() {
		// After this, open() does nothing, while forwarded calls still load through
		// getProxiedProject, because that method checks only New and Closed.
		setFileState(FileState.Deleting);
	}

	public void setFileStateToClosed() {
		// Unlike close, this fires no events and does not save; the next forwarded call reloads
		// from the file, and save(String, boolean) does nothing until then.
		setFileState(FileState.Closed);
	}

	/**
	 * Saves the project and resets the file location
	 */
	public void save() {
		// Reset so that the file is saved in the place indicated by the project context
		this.resetLocation();

		// Because of the reset, a path given through setAbsoluteLocation is discarded here;
		// saveNoReset is the variant that keeps it.
		save(getLocation(), true);
	}

	public void setAbsoluteLocation(String location) {
		// Unlike getLocation, this does not pass the path to project.setFileName, and save(),
		// resetLocation and setName all drop it again.
		this.location = location;
	}

	public void saveNoReset() {
		// Writes to the cached location, or computes one if none is cached, without clearing this
		// project's or sub projects' locations first.
		save(getLocation(), true);
	}

	// Loads the project file on first access if the project is new or closed
	protected Project getProxiedProject() {
		// Every forwarded call comes through here, so the first such call on a New or Closed
		// project reads the whole file before the call goes on.
		if (isNeedOpen()) {
			String path = this.getLocation();
			File file = new File(path);
			// A missing file means a project never saved: the state goes straight to Open and the
			// in-memory project is used as it is.
			if (file.exists()) {
				setFileState(FileState.Opening);

				// The file name is set before loading, so the wrapped project already knows its
				// path while ProjectLoader fills it.
				project.setFileName(path);
				final ProjectLoader loader = new ProjectLoader(project);
				// A failed load is logged and leaves the project Closed, so it is not saved over
				// the file and the next delegated call tries the load again.
				try {
					loader.load();
				}
				catch (Exception e) {
					log.error(e, e.fillInStackTrace());
					project.close(false);
					setFileState(FileState.Closed);
					return project;
				}
			}
			// Reached both after a successful load and when no file exists.
			setFileState(FileState.Open);
		}
		return project;
	}

	/**
	 * Closes the project
	 */
	public void close(boolean saveFirst) {
		// Nothing to close, already closed
		if (!isOpen()) {
			// For example, a New project that was never loaded returns here, firing no events and
			// saving nothing.
			return;
		}

		// OK to close the project if you have no reason not to
		if (!ProjectEventDispatcher.INSTANCE.fireProjectPreClose(this)) {
			return;
		}

		// Must come before save(): save returns early only for Closed, so Closing lets the save go
		// through. save still fires its own pre-save event, which can veto it separately.
		setFileState(FileState.Closing);

		if (saveFirst == true) {
			this.save();
		}
		project.close(false);
		// The state is Closed before the closed event fires, so listeners already see isOpen() as
		// false.
		setFileState(FileState.Closed);
		ProjectEventDispatcher.INSTANCE.fireProjectClosed(this);
	}

	public void close() {
		// Closes without saving, so unsaved changes in the wrapped project are dropped by
		// project.close(false).
		close(false);
	}

	/**
	 * Gets the fully qualified file name
	 */
	public String getLocation() {
		// The path is computed once and cached; it is rebuilt only after resetLocation or setName
		// sets the field back to null.
		if (this.location == null) {
			this.location = calculateLocation();

			// This code makes it so that we don't have to 'save' after open, we just need to
			// get the location for project dirty states to be set. This way for old projects that
			// didn't have the fileName set they will still work.
			project.setFileName(this.location);
		}
		return location;
	}

	/**
	 * Clears this project's cached path and, through the workspace, those of the projects it owns.
	 * Each owned project must be a ProjectProxy, or the cast throws ClassCastException.
	 */
	public void resetLocation() {
		this.location = null;

		// make children get a new location
		for (IProject subProject : ProductHelper.getWorkspace().getProjectsOwnedBy(this)) {
			 ((ProjectProxy)subProject).resetLocation();
		}
	}

	public String calculateLocation() {
		// The name is first made a valid file name, then placed under the owner's base directory
		// with a trailing separator; createFullPath adds the directory named after the project,
		// the PROJECT_FILE base name and the ".exp" extension.
		String validName = StringUtilities.getValidFileName(getName());
		String projName = FileSysManip.addBackslash(getOwnerBaseDirectory()) + validName;
		return StringUtilities.createFullPath(projName, PROJECT_FILE, ".exp"); //$NON-NLS-1$;
	}

	/**
	 * Gets the base directory from the owner of the project
	 * @return
	 */
	private String getOwnerBaseDirectory() {
		IVersionableElement owner = getOwner();
		// A top-level project with no owner uses the workspace's base directory. Any owner must be
		// a FileResource, or the cast throws; for an owning project that is the directory holding
		// its own file, so sub projects nest inside it.
		FileResource resource = (owner != null) ? (FileResource)owner : this.workspace;
		return resource.getBaseDirectory();
	}

	/**
	 * Return true iff this resource is new and has never been saved on disk.
	 * @return
	 */
	private boolean isNew() {
		if (fileState == FileState.New)
			return true;
		return false;
	}

	private boolean isClosed() {
		if (fileState == FileState.Closed)
			return true;
		return false;
	}

	private boolean isNeedOpen() {
		// Opening, Open, Closing and Deleting all count as not needing a load.
		if (isNew() || isClosed())
			return true;
		return false;
	}

	public boolean isOpen() {
		// Only Open counts: a project that is Opening or Closing reports false, which makes close
		// return at once and hasElements answer true.
		if (fileState == FileState.Open)
			return true;
		return false;
	}

	public void saveFile() {
		// Same as save(), including the location reset.
		save();
	}

	public void saveStateLite(IMemento aProject) {
		// Writes a summary that restoreStateLite reads back; the keys "id", "location", "name",
		// "type", "nature" and "validation" must match on both sides.
		aProject.putString("id", this.project.getXMIID());
		// relativize the path
		String path = PathManip.retrieveRelativePath(getLocation(), this.workspace.getBaseDirectory());
		aProject.putString("location",path);
		aProject.putString("name", this.project.getName());
		// This text is read back with ProjectType.valueOf, so it must be text that method accepts.
		aProject.putString("type", this.project.getType().toString());
		aProject.putString("nature", this.project.getNature().toString());
		aProject.putString("validation", this.project.getValidationFlag().toString());
	}

	public void restoreStateLite(IMemento aProject) {
		restoreStateLite(aProject, true, false);
	}

	/**
	 * updateLocation false keeps the current path; useXmiId true reads the id from the "xmi.id"
	 * key instead of "id", as openLite needs when reading the project file itself.
	 */
	public void restoreStateLite(IMemento aProject, boolean updateLocation, boolean useXmiId) {
		if (updateLocation) {
			String path = aProject.getString("location");
			this.location = PathManip.retrieveAbsolutePath(path,this.workspace.getBaseDirectory());
		}
		// The setters below act on the wrapped project directly, not through the proxy, so
		// restoring never triggers a load. The changer's state is popped in finally, so it is
		// undone even if a setter or valueOf throws.
		UpdateStateChanger changer = new UpdateStateChanger(this.project, IElementUpdaterConfigurer.UpdaterType.SIMPLE);
		try {
		    if(useXmiId){
		       this.project.setXMIID(aProject.getString("xmi.id"));
		    }else{
		           this.project.setXMIID(aProject.getString("id"));
		    }
			this.project.setName(aProject.getString("name"));
			// ProjectType.valueOf has no safe variant here, so text it rejects makes it throw,
			// unlike nature and validation, which go through safeValueOf.
			this.project.setType(ProjectType.valueOf(aProject.getString("type")));
			this.project.setNature(Nature.safeValueOf(aProject.getString("nature")));
			this.project.setValidationFlag(ProjectValidation.safeValueOf(aProject.getString("validation")));
		} finally {
			changer.popState();
		}
		// What was just read from the file leaves the project clean.
		this.project.setDirty(false);
	}

	public void addChild(IVersionableElement child, int pos, String listName) {
		// Like each method that calls getProxiedProject, this loads the project file first if the
		// state is New or Closed.
		getProxiedProject().addChild(child, pos, listName);
	}

	public void addChild(IVersionableElement child, int pos) {
		// Let's make sure we pass this on to the proxied project
		getProxiedProject().addChild(child, pos);
	}

	public void addClientDependency(IDependency dependency) {
		// Make sure we are using the proxied project
		getProxiedProject().addClientDependency(dependency);
	}

	public void addElement(IElement aElement) {
		// A new project does not take sub projects into its element list
		if (aElement instanceof IProject && isNew()) {
			return;
		}

		getProxiedProject().addElement(aElement);
	}

	public void addElementImport(IElementImport aImport) {
		// Make sure we use the wrapped version of project
		getProxiedProject().addElementImport(aImport);
	}

	public ETPairT<Boolean, IElement> addFileArtifact(String filename, boolean primary) {
		// Pass along to the wrapped project
		return getProxiedProject().addFileArtifact(filename, primary);
	}

	public void addNote(INote note) {
		// Pass along to wrapped project
		getProxiedProject().addNote(note);
	}

	public INote addNote(String name, String value) {
		// Pass along to wrapped project
		return getProxiedProject().addNote(name, value);
	}

	public void addOwnedConstraint(IConstraint constraint) {
		// Pass this along to the wrapped project
		getProxiedProject().addOwnedConstraint(constraint);
	}

	public void addPackageImport(IPackageImport pack) {
		// Make sure we are passing along the real project
		getProxiedProject().addPackageImport(pack);
	}

 	public IReference addReferencingReference(IReference reference) {
		return getProxiedProject().addReferencingReference(reference);
	}

	public IReference addReferredReference(IReference reference) {
		return getProxiedProject().addReferredReference(reference);
	}

	public void addRemoveOnSave(IElement element) {
		// We may be adding to the project before we've even loaded it, so get the real one here
		getProxiedProject().addRemoveOnSave(element);

	}

    public void addSourceFile(String fileName)
    {
    	// We may be adding to the project before we've even loaded it, so get the real one here
    	getProxiedProject().addSourceFile(fileName);
    }

    /**
     * Adds a ASourceFlow to this project.
     * @param sourceFlow
     */
	public void addSourceFlow(IFlow sourceFlow) {
		// We may be adding to the project before we've even loaded it, so get the real one here
		 getProxiedProject().addSourceFlow(sourceFlow);
	}

	public void addSupplierDependency(IDependency dependency) {
		// We may be adding to the project before we've even loaded it, so get the real one here
		 getProxiedProject().addSupplierDependency(dependency);
	}

	public ITaggedValue addTaggedValue(String name, String value) {
		return getProxiedProject().addTaggedValue(name, value);
	}

	public void addTargetFlow(IFlow flow) {
		// We may be adding to the project before we've even loaded it, so get the real one here
		 getProxiedProject().addTargetFlow(flow);
	}

	public void addVisibleMember(INamedElement elem) {
		// We may be adding to the project before we've even loaded it, so get the real one here
		getProxiedProject().addVisibleMember(elem);
	}

	public void applyNewStereotypes(String name) {
		// We may be adding to the project before we've even loaded it, so get the real one here
		getProxiedProject().applyNewStereotypes(name);
	}

	public void applyStereotype(Object stereotype) {
		// We may be adding to the project before we've even loaded it, so get the real one here
		getProxiedProject().applyStereotype(stereotype);
	}

	public Object applyStereotype2(String name) {
		return getProxiedProject().applyStereotype2(name);
	}

	public IConstraint createConstraint(String name, String expr) {
		return getProxiedProject().createConstraint(name, expr);
	}

	public INote createNote(String name, String expr) {
		return getProxiedProject().createNote(name, expr);
	}

	public IPackage createPackageStructure(String packageStructureName, boolean bRemovePackageName) {
		return getProxiedProject().createPackageStructure(packageStructureName, bRemovePackageName);
	}
	public ETPairT<List<IElement>, IPackage> createPackageStructure2(String packageStructureName, boolean bRemovePackageName) {
		return getProxiedProject().createPackageStructure2(packageStructureName, bRemovePackageName);
	}

	public boolean isDeletable() {
		// Answers without loading the project.
		return true;
	}
	public void delete() {
		// The project is loaded before it is deleted, so a New or Closed project's file is read
		// first.
		getProxiedProject().delete();
	}

	public void cleanupRelationships() {
		getProxiedProject().cleanupRelationships();
	}

	public IVersionableElement duplicate() {
		return getProxiedProject().duplicate();
	}

	@Override
	public boolean equals(Object obj) {
		// Two projects are equal when their XMI ids match, even if the other is not a
		// ProjectProxy. getXMIID must not return null here, or this and hashCode throw
		// NullPointerException.
		if ( obj instanceof IProject ) {
			IProject otherProject = (IProject)obj;
			return this.getXMIID().equals(otherProject.getXMIID());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same id as equals, so equal projects hash alike; neither method triggers
		// a load.
		return this.getXMIID().hashCode();
	}

	public void extractElement(IElement element) {
		getProxiedProject().extractElement(element);
	}

	public List<INamed> findTypeByNameInImports(String name) {
		return getProxiedProject().findTypeByNameInImports(name);
	}

	public IVersionableElement getAggregateClass() {
		return getProxiedProject().getAggregateClass();
	}

	public int getAllChildrenCount() {
		return getProxiedProject().getAllChildrenCount();
	}

	public List<ITaggedValue> getAllTaggedValues() {
		return getProxiedProject().getAllTaggedValues();
	}

	public List<IElement> getAppliedStereotypes() {
    	return getProxiedProject().getAppliedStereotypes();
	}

	public String getAppliedStereotypesAsString() {
		return getProxiedProject().getAppliedStereotypesAsString();
	}

	public long getAssociatedArtifactCount() {
		return getProxiedProject().getAssociatedArtifactCount();
	}

	public List<IElement> getAssociatedArtifacts() {
		return getProxiedProject().getAssociatedArtifacts();
	}

	public String getAttribute(String name) {
		// Reads the wrapped project directly, without loading.
		return project.getAttribute(name);
	}

	public Map getAttributeMap() {
		return project.getAttributeMap();
	}

	public String getBaseDirectory() {
		// The directory holding the project file, which is the directory named after the project.
		// This computes the location if none is cached, and throws NullPointerException if the
		// path has no parent.
		return new File(getLocation()).getParent().toString();
	}

	public List getChildOwnerList(String ownerName) {
		return getProxiedProject().getChildOwnerList(ownerName);
	}

	public List getChildren() {
		return getProxiedProject().getChildren();
	}

	public List getChildren(String listName) {
		return getProxiedProject().getChildren(listName);
	}

	public boolean getChildrenDirty() {
		return getProxiedProject().getChildrenDirty();
	}

	public String getChildText(String childName) {
	   return getProxiedProject().getChildText(childName);
	}

	public List<IDependency> getClientDependencies() {
		return getProxiedProject().getClientDependencies();
	}

	public List<IDependency> getClientDependenciesByType(String type) {
		return getProxiedProject().getClientDependenciesByType(type);
	}

	public long getClientDependencyCount() {
		return getProxiedProject().getClientDependencyCount();
	}

	public List getContents() {
		return getProxiedProject().getContents();
	}

	public IVersionableElement getCurrent() {
		// Read from the wrapped project without loading.
		return this.project.getCurrent();
	}

	public String getDefaultLanguage() {
		return getProxiedProject().getDefaultLanguage();
	}
	public ILanguage getDefaultLanguage2() {
		return getProxiedProject().getDefaultLanguage2();
	}

	public String getDocumentation() {
		return getProxiedProject().getDocumentation();
	}

	public long getElementCount() {
		return getProxiedProject().getElementCount();
	}

	public IElementDisposal getElementDisposal() {
		return getProxiedProject().getElementDisposal();
	}

	public long getElementImportCount() {
		return getProxiedProject().getElementImportCount();
	}

	public List<IElementImport> getElementImports() {
		return getProxiedProject().getElementImports();
	}

	public List<IElement> getElements() {
		return getProxiedProject().getElements();
	}

	public String getElementType() {
		return project.getElementType();
	}

	public IElementUpdater getElementUpdater() {
		return project.getElementUpdater();
	}

	public String getFullyQualifiedName(boolean comp) {
		return project.getFullyQualifiedName(comp);
	}

	public IVersionableElement getImmediateOwner() {
		return project.getImmediateOwner();
	}

	public List<IElement> getImportedElements() {
		return getProxiedProject().getImportedElements();
	}

	public List<INamespace> getImportedPackages() {
		return getProxiedProject().getImportedPackages();
	}

	public boolean getIsTopLevelPackage(boolean checkLength) {
		return getProxiedProject().getIsTopLevelPackage(checkLength);
	}

	public List<ILanguage> getLanguages() {
		return getProxiedProject().getLanguages();
	}

	public boolean getLibraryState() {
		return getProxiedProject().getLibraryState();
	}

	public int getLineNumber() {
		return getProxiedProject().getLineNumber();
	}

	public String getMode() {
		return getProxiedProject().getMode();
	}

	/*
	 * Name of the project does *not* need to come from the proxied project, this way it doesn't
	 * trigger loading in all the additional project files.
	 */
	public String getName() {
		return project.getName();
	}

	public INamespace getNamespace() {
		return getProxiedProject().getNamespace();
	}

	public Nature getNature() {
		// The getter reads without loading, but setNature goes through the proxy and loads the
		// file first.
		return project.getNature();
	}

	public List<INote> getNotes() {
		return getProxiedProject().getNotes();
	}

	public int getNumAppliedStereotypes() {
		return getProxiedProject().getNumAppliedStereotypes();
	}

	public List<IConstraint> getOwnedConstraints() {
		return getProxiedProject().getOwnedConstraints();
	}

	public long getOwnedElementCount() {
		return getProxiedProject().getOwnedElementCount();
	}

	public List<INamedElement> getOwnedElements() {
		return getProxiedProject().getOwnedElements();
	}

	public List<INamed> getOwnedElementsByName(String name) {
		return getProxiedProject().getOwnedElementsByName(name);
	}

	public IVersionableElement getOwner() {
		// Read directly, so getOwnerBaseDirectory, and with it getLocation, work without loading
		// the project.
		return project.getOwner();
	}

	public Map getOwnerListMap() {
		return getProxiedProject().getOwnerListMap();
	}

	public IPackage getOwningPackage() {
		return getProxiedProject().getOwningPackage();
	}

	public long getPackageImportCount() {
		return getProxiedProject().getPackageImportCount();
	}

	public List<IPackageImport> getPackageImports() {
		return getProxiedProject().getPackageImports();
	}

	public int getPositionOfChild(IVersionableElement child, List ownerList) {
		return getProxiedProject().getPositionOfChild(child, ownerList);
	}

	public int getPositionOfChild(IVersionableElement child, String listName) {
		return getProxiedProject().getPositionOfChild(child, listName);
	}

	public int getPositionOfChild(IVersionableElement child) {
		return getProxiedProject().getPositionOfChild(child);
	}

	public long getPresentationElementCount() {
		return getProxiedProject().getPresentationElementCount();
	}

	public IProject getProject() {
		// Returns the proxy rather than the wrapped Project, so callers keep going through the
		// lazy loading.
		return this;
	}

	public String getProjectVersion() {
		return getProxiedProject().getProjectVersion();
	}

	public String getQualifiedName() {
		return getProxiedProject().getQualifiedName();
	}
	public String getQualifiedName2() {
		return getProxiedProject().getQualifiedName2();
	}

	public List<String> getReferencedLibraries() {
		return getProxiedProject().getReferencedLibraries();
	}

	public IProject getReferencedLibraryProjectByLocation(String refLibLoc) {
		return getProxiedProject().getReferencedLibraryProjectByLocation(refLibLoc);
	}

	public List<IProject> getReferencedLibraryProjects() {
		return getProxiedProject().getReferencedLibraryProjects();
	}

	public long getReferencingReferenceCount() {
		return getProxiedProject().getReferencingReferenceCount();
	}

	public List<IReference> getReferencingReferences() {
		return getProxiedProject().getReferencingReferences();
	}

	public long getReferredReferenceCount() {
		return getProxiedProject().getReferredReferenceCount();
	}

	public List<IReference> getReferredReferences() {
		return getProxiedProject().getReferredReferences();
	}

	public boolean getSelfDirty() {
		return getProxiedProject().getSelfDirty();
	}

	public String getSourceControlID() {
		return getProxiedProject().getSourceControlID();
	}

	public String getSourceDir() {
		return getProxiedProject().getSourceDir();
	}

	public List<IElement> getSourceFiles() {
		return getProxiedProject().getSourceFiles();
	}

	public List<IElement> getSourceFiles2(String language) {
		return getProxiedProject().getSourceFiles2(language);
	}
	public List<IElement> getSourceFiles3(ILanguage lang) {
		return getProxiedProject().getSourceFiles3(lang);
	}

	public long getSourceFlowCount() {
		return getProxiedProject().getSourceFlowCount();
	}

	public List<IFlow> getSourceFlows() {
		return getProxiedProject().getSourceFlows();
	}

	public List<IDependency> getSupplierDependencies() {
		return getProxiedProject().getSupplierDependencies();
	}

	public List<IDependency> getSupplierDependenciesByType(String type) {
		return getProxiedProject().getSupplierDependenciesByType(type);
	}

	public long getSupplierDependencyCount() {
		return getProxiedProject().getSupplierDependencyCount();
	}

	public ITaggedValue getTaggedValueByName(String name) {
		return getProxiedProject().getTaggedValueByName(name);
	}

	public long getTaggedValueCount() {
		return getProxiedProject().getTaggedValueCount();
	}

	public List<ITaggedValue> getTaggedValues() {
		return getProxiedProject().getTaggedValues();
	}

	public List<ITaggedValue> getTaggedValuesByName(String name) {
		return getProxiedProject().getTaggedValuesByName(name);
	}

	public long getTargetFlowCount() {
		return getProxiedProject().getTargetFlowCount();
	}

	public List<IFlow> getTargetFlows() {
		return getProxiedProject().getTargetFlows();
	}

	public Map getTextMap() {
		return getProxiedProject().getTextMap();
	}

	public String getTopLevelId() {
		// Read directly, while topLevelId() further down goes through getProxiedProject and may
		// load.
		return project.getTopLevelId();
	}

	public ProjectType getType() {
		return project.getType();
	}

	public ProjectValidation getValidationFlag() {
		return project.getValidationFlag();
	}

	public String getVersionedFileName() {
		return getProxiedProject().getVersionedFileName();
	}

	public String getVersionedURI() {
		return getProxiedProject().getVersionedURI();
	}

	public int getVisibility() {
		return getProxiedProject().getVisibility();
	}

	public long getVisibleMemberCount() {
		return getProxiedProject().getVisibleMemberCount();
	}

	public List<INamedElement> getVisibleMembers() {
		return getProxiedProject().getVisibleMembers();
	}

	public String getXMIID() {
		// Read directly, so equals, hashCode and saveStateLite never trigger a load.
		return project.getXMIID();
	}

	public boolean hasElements() {
		// A project that is not open is assumed to have elements
		if (this.isOpen()) {
			if (getProxiedProject().hasElements()) {
				return true;
			}
			// With no elements of its own, an open project still counts as non-empty if the
			// workspace holds projects owned by it.
			return !workspace.getProjectsOwnedBy(this.project).isEmpty();
		}

		return true;
	}

	public IElementImport importElement(IAutonomousElement elem, String href, boolean versioned) {
		return getProxiedProject().importElement(elem, href, versioned);
	}

	public IPackageImport importPackage(IPackage pack, String href, boolean versioned) {
		return getProxiedProject().importPackage(pack, href, versioned);
	}

	public boolean inSameProject(IElement other) {
		return getProxiedProject().inSameProject(other);
	}

	public void insertElement(IElement elem, int pos) {
		getProxiedProject().insertElement(elem, pos);
	}
	public void insertElementBefore(IElement elem, IElement refChild) {
		getProxiedProject().insertElementBefore(elem, refChild);
	}

	public boolean isClone() {
		return getProxiedProject().isClone();
	}

	public boolean isDeleted() {
		return getProxiedProject().isDeleted();
	}

	public boolean isDirty() {
		// Read directly, so checking for unsaved changes never loads a project.
		return project.isDirty();
	}

	public boolean isMarkForExtraction() {
		return getProxiedProject().isMarkForExtraction();
	}

	public boolean isNature(Nature nature) {
		return getProxiedProject().isNature(nature);
	}

	public boolean isOwnedElement(IElement element) {
		return getProxiedProject().isOwnedElement(element);
	}
	public boolean isOwnedElement(String id) {
		return getProxiedProject().isOwnedElement(id);
	}

	public boolean isSame(IVersionableElement other) {
		return project.isSame(other);
	}

	public boolean isSameOwner(IElement other) {
		return getProxiedProject().isSameOwner(other);
	}

	public boolean isVersioned() {
		return getProxiedProject().isVersioned();
	}

	public Compliance getComplianceLevel() {
		return getProxiedProject().getComplianceLevel();
	}

	public boolean isValidParent() {
		return getProxiedProject().isValidParent();
	}

	public boolean isValidParent(IElement parent) {
		return getProxiedProject().isValidParent(parent);
	}

	public boolean loadDefaultImports() {
		return getProxiedProject().loadDefaultImports();
	}

	public void open() {
		// An already Open project returns without firing the pre-open or opened events.
		if (this.fileState == FileState.Open)
		{
			return;
		}
		if (this.fileState == FileState.Deleting)
		{
			// Don't open the project if it's being deleted
			return;
		}

		// OpenState fires the pre-open event, runs the load and the wrapped open, and only then
		// marks the project Open.
		new OpenState().run(new Runnable()
				{
					public void run()
					{
						// getProxiedProject loads the file first when needed; if that load throws,
						// the project is Closed, yet project.open() still runs on the returned
						// object.
						ProjectProxy.this.getProxiedProject().open();
					}
				}, getName());
	}

	@SuppressWarnings("unchecked")
	public void open(final IElementMemento memento, final String filename)
	{
		new OpenState().run(new Runnable()
			{
				public void run()
				{
					ProjectProxy.this.getProxiedProject().open(memento, filename);
				}
			}, getName());
	}

	/**
	 * State transitions for opening a project.
	 */
	private class OpenState
	{
		public void run(Runnable runnable, String name)
		{
			// The event gets no project, only its name; if any listener vetoes, the runnable is
			// skipped and the state is unchanged.
			if (!ProjectEventDispatcher.INSTANCE.fireProjectPreOpen(null, name))
			{
				return;
			}

			runnable.run();
			// A failed load leaves the state Closed; the project is then not flagged as open.
			if (ProjectProxy.this.fileState == FileState.Closed)
			{
				return;
			}
			// Also sets Open when getProxiedProject did no load, for example when the call came in
			// while the state was Closing.
			flagAsOpen();

			ProjectEventDispatcher.INSTANCE.fireProjectOpened(ProjectProxy.this);
		}

		private void flagAsOpen()
		{
			ProjectProxy.this.setFileState(FileState.Open);
		}
	}

	/**
	 * Reads only the summary fields from the project file without a full load; the state stays as
	 * it was, the cached location is kept, and the id comes from "xmi.id".
	 */
	public IMemento openLite() {
		@SuppressWarnings("unchecked")
		IElementMemento memento = XMLElementMemento.open(getLocation());
		// A file that could not be read yields null and leaves the project untouched.
		if (memento == null) {
			// FIXME: Log or something here to describe the problem
			return null;
		}

		restoreStateLite(memento, false, true);
		return memento;
	}

	public void prepareElement() {
		getProxiedProject().prepareElement();
	}

	public void rebuildCacheFiles() {
		getProxiedProject().rebuildCacheFiles();
	}

	public boolean removeChild(IVersionableElement child, String listName) {
		return getProxiedProject().removeChild(child, listName);
	}

	public boolean removeChild(IVersionableElement child) {
		return getProxiedProject().removeChild(child);
	}

	public void removeChildFromAnyOwner(IVersionableElement elem) {
		getProxiedProject().removeChildFromAnyOwner(elem);
	}

	public void removeClientDependency(IDependency dependency) {
		getProxiedProject().removeClientDependency(dependency);
	}

	public void removeElement(IElement elem) {
		getProxiedProject().removeElement(elem);
	}

	public void removeElementImport(IElementImport elementImport) {
		getProxiedProject().removeElementImport(elementImport);
	}

	public void removeNote(INote note) {
		getProxiedProject().removeNote(note);
	}

	public void removeOwnedConstraint(IConstraint con) {
		getProxiedProject().removeOwnedConstraint(con);
	}

	public void removePackageImport(IPackageImport pack) {
		getProxiedProject().removePackageImport(pack);
	}

	public void removeReferencedLibrary(String libLocation) {
		getProxiedProject().removeReferencedLibrary(libLocation);
	}

	public void removeReferencingReference(IReference reference) {
		getProxiedProject().removeReferencingReference(reference);
	}

	public void removeReferredReference(IReference reference) {
		getProxiedProject().removeReferredReference(reference);
	}

	public void removeSourceFile(String sourceFile) {
		// We may be removing from the project before we've even loaded it, so get the real one here
		getProxiedProject().removeSourceFile(sourceFile);
	}

    /**
     * Removes (if found) a ASourceFlow to this project.
     * @param sourceFlow
     */
	public void removeSourceFlow(IFlow sourceFlow) {
		// We may be removing from the project before we've even loaded it, so get the real one here
		getProxiedProject().removeSourceFlow(sourceFlow);
	}

	public void removeStereotype(Object stereotype) {
		getProxiedProject().removeStereotype(stereotype);
	}

	public void removeStereotype2(String name) {
		getProxiedProject().removeStereotype2(name);
	}

	public void removeStereotypes() {
		getProxiedProject().removeStereotypes();
	}

	public void removeSupplierDependency(IDependency dependency) {
		getProxiedProject().removeSupplierDependency(dependency);
	}

	public void removeTaggedValue(ITaggedValue tag) {
		getProxiedProject().removeTaggedValue(tag);
	}

	public void removeTargetFlow(IFlow flow) {
		getProxiedProject().removeTargetFlow(flow);
	}

	public void removeVersionInformation() {
		getProxiedProject().removeVersionInformation();
	}

	public void removeVisibleMember(INamedElement elem) {
		getProxiedProject().removeVisibleMember(elem);
	}

	public void reorderChild(IVersionableElement movingChild, IVersionableElement childToPreceed, String ownerList) {
		getProxiedProject().reorderChild(movingChild, childToPreceed, ownerList);
	}

	public void reorderChild(IVersionableElement childToMove, IVersionableElement childToReorderBefore) {
		getProxiedProject().reorderChild(childToMove, childToReorderBefore);
	}

	public void reorderElement(IElement childToMove, IElement childToPreceed) {
		getProxiedProject().reorderElement(childToMove, childToPreceed);
	}

	public void restoreState(IElementMemento aMemento, boolean bAggregatedOnly, boolean isMerge) {
		// The project is loaded before the memento is restored into it.
		getProxiedProject().restoreState(aMemento, bAggregatedOnly, isMerge);
	}

	public Object retrieveAppliedStereotype(String name) {
		return getProxiedProject().retrieveAppliedStereotype(name);
	}

	public boolean safeDelete() {
		return getProxiedProject().safeDelete();
	}

	public void save(String fileName, boolean updateDirtyFlags) {
		// A closed project holds none of its elements in memory; its file already has them.
		if (isClosed()) {
			return;
		}
		try {

			// OK to save the project if you have no reason not to
			if (!ProjectEventDispatcher.INSTANCE.fireProjectPreSave(this)) {
				return;
			}

			// A null name falls back to the cached or calculated location, the same path save()
			// and saveNoReset pass in.
			if (fileName == null) {
				fileName = getLocation();
			}
			project.save(fileName, updateDirtyFlags);

			ProjectEventDispatcher.INSTANCE.fireProjectSaved(this);
		} catch (DOMException e) {
			log.error(e, e.fillInStackTrace());
		} catch (Exception e) {
			log.error(e, e.fillInStackTrace());
		}
	}

	public boolean saveIfVersioned() {
		return getProxiedProject().saveIfVersioned();
	}

	public void saveState(IElementMemento element, String listName, boolean includeNonVersionedData) {
		getProxiedProject().saveState(element, listName, includeNonVersionedData);
	}

	public void setAggregateClass(IVersionableElement aggregator) {
		getProxiedProject().setAggregateClass(aggregator);
	}

	public void setAttribute(String name, String value) {
		getProxiedProject().setAttribute(name, value);
	}

	public void setChildrenDirty(boolean value) {
		getProxiedProject().setChildrenDirty(value);
	}

	public void setChildText(String childName, String text) {
		getProxiedProject().setChildText(childName, text);
	}

	public void setDefaultLanguage(String typeLanguage) {
		getProxiedProject().setDefaultLanguage(typeLanguage);
	}

	public void setDirty(boolean isDirty) {
		// Written directly, so a project can be marked clean or dirty without loading.
		project.setDirty(isDirty);
	}

	public void setDocumentation(String doc) {
		getProxiedProject().setDocumentation(doc);
	}

	public void setElementDisposal(IElementDisposal disposal) {
		getProxiedProject().setElementDisposal(disposal);
	}

	public void setElementUpdater(IElementUpdater elementUpdater) {
		// Set directly on the wrapped project without loading.
		project.setElementUpdater(elementUpdater);
	}

	public void setFileName(String fileName) {
		// Goes through the proxy and loads first, unlike the setFileName calls in getLocation and
		// getProxiedProject, which use the wrapped project.
		getProxiedProject().setFileName(fileName);
	}

	public void setImmediateOwner(IVersionableElement owner) {
		// Set directly; the constructors also call this path, before any file is read.
		project.setImmediateOwner(owner);
	}

	public void setIsClone(boolean value) {
		getProxiedProject().setIsClone(value);
	}

	public void setLibraryState(boolean isReadOnly) {
		getProxiedProject().setLibraryState(isReadOnly);
	}

	public void setLineNumber(int lineNumber) {
		getProxiedProject().setLineNumber(lineNumber);
	}

	public void setMarkForExtraction(boolean value) {
		getProxiedProject().setMarkForExtraction(value);
	}

	public void setMode(String modeName) {
		getProxiedProject().setMode(modeName);
	}

	public void setName(String name) {
		// Loads the project, then clears the cached path so the next getLocation rebuilds it under
		// a directory named after the new name. Owned projects keep their cached paths.
		getProxiedProject().setName(name);
		// Force the location to be recalculated from the new name
		this.location = null;
	}

	public boolean isRenamable() {
		return getProxiedProject().isRenamable();
	}

	public boolean rename(String name) {
		boolean projectRenamed = false;
		String originalName = this.getName();
		try {
			// Captured before the name changes, while getBaseDirectory still points at the current
			// directory.
			File originalDir = new File(this.getBaseDirectory());
			// Loads the full project now, so close(true) at the end can write all of it to the new
			// place.
			this.open();

			this.setName(name);

			// getBaseDirectory now reflects the new name, because setName cleared the cached
			// location.
			File newDir = new File(FileSysManip.ensurePathExists(this.getBaseDirectory()));
			projectRenamed = true;

			// Now move everything from the originalDir to the newDir
			File[] listFiles = originalDir.listFiles();
			// listFiles returns null when the old directory is missing, and then no files are
			// moved.
			if ( listFiles != null ) {
				for (File oldFile: listFiles) {
					File newFile = new File(newDir, oldFile.getName());
					// A failed move is remembered but the loop goes on, so the other files are
					// still moved.
					if ( !oldFile.renameTo(newFile)) {
						projectRenamed = false;
					}
				}
			}
			if ( projectRenamed ) {
				// The old directory is removed only if every file moved; otherwise it is kept with
				// the files that stayed.
				FileSysManip.recursiveDelete(originalDir);
			}
			this.setFileName(this.getLocation());

			// The save inside close resets the location and writes the project under the new
			// directory. A pre-close veto skips both the save and the close.
			this.close(true);
		}
		catch ( Exception e ) {
			log.error(e, e.fillInStackTrace());
		}
		// Any exception above is logged, and the result depends only on this flag. Only the
		// name is put back; no files are moved back.
		if ( !projectRenamed ) {
			// Roll back the project set name...
			this.setName(originalName);
		}

		return projectRenamed;
	}

	public void setNamespace(INamespace space) {
		getProxiedProject().setNamespace(space);
	}

	public boolean setNature(Nature nature) {
		return getProxiedProject().setNature(nature);
	}

	public void setOwner(IElement owner) {
		// Set directly; since the location is computed from the owner, a cached path keeps the old
		// owner's directory until resetLocation is called.
		project.setOwner(owner);
	}

	public void setSourceControlID(String sourceControlID) {
		getProxiedProject().setSourceControlID(sourceControlID);
	}

	public void setSourceDir(String value) {
		getProxiedProject().setSourceDir(value);
	}

	public void setType(ProjectType projectType) {
		getProxiedProject().setType(projectType);
	}

	public void setValidationFlag(ProjectValidation flag) {
		getProxiedProject().setValidationFlag(flag);
	}

	public void setVersionedFileName(String fileName) {
		getProxiedProject().setVersionedFileName(fileName);
	}

	/**
	 * Updates the version information of this project.
	 *
	 * @param newVersion
	 *   The new version number to apply.
	 */
	public void updateVersion(Version newVersion)
	{
		getProxiedProject().updateVersion(newVersion);
	}

	public void setVisibility(int vis) {
		getProxiedProject().setVisibility(vis);
	}

	public void setXMIID(String xmiid) {
		getProxiedProject().setXMIID(xmiid);
	}

	public String topLevelId() {
		return getProxiedProject().topLevelId();
	}

	public boolean verifyInMemoryStatus() {
		return getProxiedProject().verifyInMemoryStatus();
	}

	public void verifyRelationshipParentage() {
		getProxiedProject().verifyRelationshipParentage();
	}

	public String getUniqueId() {
		// Read directly, without loading.
		return project.getUniqueId();
	}

	public Version getFileVersion() {
		return getProxiedProject().getFileVersion();
	}

	public Object getAdapter(Class adapter) {
		// Adapters come from the wrapped project without loading it.
		return project.getAdapter(adapter);
	}


	public boolean getSelectedForCopy() {
		// A project itself is never selected for copy
		return false;
	}

	public void setSelectedForCopy(boolean selected) {
		// A project itself is never selected for copy
	}

	public boolean containSelectedForCopyChildren() {
		// A project itself is never selected for copy
		return false;
	}

	public IElementMemento saveCopyCache() {
		IElementMemento memento = null;
		try {
			// Uses the wrapped project directly; any failure is logged and null is returned, so
			// callers must check for null.
			memento = project.saveCopyCache();
		} catch (DOMException e) {
			log.error(e, e.fillInStackTrace());
		} catch (Exception e) {
			log.error(e, e.fillInStackTrace());
		}
		return memento;
	}

	public IVersionableElement restorePastedChildState(IElementMemento data) {
		IVersionableElement newObject = null;
		try {
			// As with saveCopyCache, a failure is logged and null is returned instead of a new
			// element.
			newObject = project.restorePastedChildState(data);
		} catch (Exception e) {
			log.error(e, e.fillInStackTrace());
		}
		return newObject;
	}

	public String getNote() {
		return getProxiedProject().getNote();
	}

	public void setNote(String note) {
		getProxiedProject().setNote(note);
	}

	public IOriginAttributeImpl.Origin getOrigin() {
		return getProxiedProject().getOrigin();
	}

	public void setOrigin(IOriginAttributeImpl.Origin origin) {
		getProxiedProject().setOrigin(origin);
	}

	public String getCreationDate() {
		return getProxiedProject().getCreationDate();
	}

	public void setCreationDate(String creationDate) {
		getProxiedProject().setCreationDate(creationDate);
	}

	public String getLastModifiedDate() {
		return getProxiedProject().getLastModifiedDate();
	}

	public void setLastModifiedDate(String modifiedDate) {
		getProxiedProject().setLastModifiedDate(modifiedDate);
	}

	public String getWorkspaceId() {
		// Like the other forwarded getters, reading this loads a New or Closed project first.
		return getProxiedProject().getWorkspaceId();
	}

	public void setWorkspaceId(String id) {
		getProxiedProject().setWorkspaceId(id);
	}

	/**
	 * @return
	 *    The product level for this element.
	 */
	public ProductLevel getProductLevel()
	{
		return getProxiedProject().getProductLevel();
	}

	/**
	 * Set the product level for this element.
	 *
	 * @param pl
	 */
	public void setProductLevel(ProductLevel pl)
	{
		getProxiedProject().setProductLevel(pl);
	}

	public String getVersionGUID() {
		// Forwarded like the rest, so even reading the version GUID loads the project file.
		return getProxiedProject().getVersionGUID();
	}

	public void setVersionGUID(String vguid) {
		// Setting it loads the project first, and the value then lives in the wrapped project
		// until it is saved.
		getProxiedProject().setVersionGUID(vguid);
	}
}
