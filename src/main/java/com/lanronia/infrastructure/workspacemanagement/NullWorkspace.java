/*
 * A do-nothing Workspace that stands for "no workspace open". WorkspaceManager starts with it,
 * falls back to it when a workspace is closed or a read-only open is declined, and tests for it by
 * identity against INSTANCE. Queries answer with empty strings, empty lists or false, with null
 * for project lookups and the file version, and with EA_Community as the product level; setters
 * and lifecycle methods do nothing.
 */
package com.lanronia.infrastructure.workspacemanagement;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.Collections;
import java.util.List;

import org.osgi.framework.Version;

public class NullWorkspace implements Workspace {

	/**
	 * Callers detect the null case with ==, so code should use this instance rather than create
	 * another NullWorkspace.
	 */
	public static NullWorkspace INSTANCE = new NullWorkspace();

	public void saveFile() {
	}

	public String getDocumentation() {
		return "";
	}

	public void setDocumentation(String description) {
	}

	/**
	 * The create and insert methods both return null, so callers must check the result before
	 * using it.
	 */
	public IProject createProject(IProject project, String name, Nature nature, ProjectType projectType) {
		return null;
	}

	public IProject insertProject(IProject parent, String fileName) {
		return null;
	}

	public boolean renameProject(IProject project, String name) {
		return false;
	}

	public void closeAllProjects(boolean save) {
	}

	public void removeProject(IProject project) {
	}

	public void open() throws WorkspaceManagementException {
	}

	public void close(boolean save) throws WorkspaceManagementException {
	}

	public boolean isOpen() {
		return false;
	}

	public String getBaseDirectory() {
		return "";
	}

	public boolean rename(String value) {
		return false;
	}

	public String getName() {
		return "";
	}

	public void setName(String name) {
	}

	public boolean isRenamable() {
		return false;
	}

	/**
	 * An empty location; the manager's title-bar code checks for NullWorkspace before reading a
	 * location.
	 */
	public String getLocation() throws WorkspaceManagementException {
		return "";
	}

	public boolean isDirty() {
		return false;
	}

	public void save() throws WorkspaceManagementException {
	}

	public String getUniqueId() {
		return "";
	}

	/**
	 * No version object exists here, so callers get null rather than a default version.
	 */
	public Version getFileVersion() {
		return null;
	}

	public List<? extends IProject> getProjects() {
		return Collections.emptyList();
	}

	public List<? extends IProject> getProjectsOwnedBy(IProject owner) {
		return Collections.emptyList();
	}

	public IProject getReferenceObjectProject() {
		return null;
	}

	public void closeProject(IProject project, boolean save) {
	}

	public List<? extends IProject> getAllProjects() {
		return Collections.emptyList();
	}

	public boolean isNew() {
		return false;
	}

	public void setIsNew(boolean aIsNew) {
	}

	public void updateVersion(Version v) {
	}

	public String getNote() {
		return "";
	}

	public void setNote(String aNote) {
	}

	/**
	 * The product level reported while no workspace is open.
	 */
	public ProductLevel getProductLevel() {
		return ProductLevel.EA_Community;
	}

	public void setProductLevel(ProductLevel productLevel) {
	}

	public String getVersionGUID() {
		return ""; 
	}
	
	public void setVersionGUID(String aGuid) {
		
	}

	public String getSignatureGUID() {
		return "";
	}

	public void setSignatureGUID(String aGuid) {
		
	}
	
}
