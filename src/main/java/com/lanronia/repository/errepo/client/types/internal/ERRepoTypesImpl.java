/*
 * Builds a fixed, in-memory catalogue of repository object types and their properties, and hands
 * it out through the IERRepoTypes accessors. The constructor calls init once. init first creates
 * thirteen ERRepoObjectImpl descriptors and appends them to the object list. It then appends 113
 * ERRepoPropertyImpl descriptors, each pointing back to one of those objects and sometimes to a
 * second, related object. Both lists are created lazily by private getters, so init and the public
 * accessors share the same two list instances, and after construction nothing in this class adds
 * to or removes from them again.
 */
package com.lanronia.repository.errepo.client.types.internal;

import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;
import com.lanronia.repository.errepo.client.types.IERRepoTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Each new instance rebuilds its own descriptor objects, so two ERRepoTypesImpl instances hold
 * separate object and property instances even where names and codes match.
 */
public class ERRepoTypesImpl implements IERRepoTypes {
	
	//-- declarations
	private List<IERRepoObject> objectList =  null;
	/**
	 * Both list fields start null and are read only through getObjectList and getPropertyList,
	 * which replace null with an empty ArrayList, so neither init nor the public accessors ever
	 * see a null list.
	 */
	private List<IERRepoProperty> propertyList = null;
	
	/**
	 * The whole catalogue is filled in here, before getObjects or getProperties can be called on
	 * the new instance.
	 */
	public ERRepoTypesImpl() {
		// init does not clear or check the lists, so running it a second time on the same instance
		// would append a second copy of every object and property.
		init();
	}

	/* (non-Javadoc)
	 * @see com.lanronia.repository.errepo.client.types.IERRepoTypes#getObjects()
	 */
	public List<IERRepoObject> getObjects() {
		// Returns the stored list itself rather than a copy, so a change made by one caller is
		// seen by every later caller; entries come in the order of the add calls in init, from
		// workspace through lookup info.
		return getObjectList();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.repository.errepo.client.types.IERRepoTypes#getProperties()
	 */
	public List<IERRepoProperty> getProperties() {
		// Returns the stored property list itself, in insertion order, which groups properties by
		// owning object but in a different order from getObjects: universal mapping and external
		// mapped object come first here but last there.
		return getPropertyList();
	}

	/**
	 * Runs in two phases because every property constructor receives object references: Java
	 * rejects reading a local variable before it is assigned, so all object descriptors must be
	 * created before the first property block.
	 */
	private void init() {
		//-- declarations
		IERRepoObject eaworkspace;
		// Keeping each descriptor in a local lets the property blocks pass the very instance that
		// is also placed in the object list, both as owner and, for parent and link keys, as the
		// referenced object.
		IERRepoObject eaproject;
		IERRepoObject eaprojectlink;
		IERRepoObject eadiagram;
		IERRepoObject userselection;
		IERRepoObject localobject;
		IERRepoObject userinfo;
		IERRepoObject roleinfo;
		IERRepoObject roleprivilege;
		IERRepoObject roleobject;
		IERRepoObject universalmapping;
		IERRepoObject externalmappedobject;
		IERRepoObject lookupinfo;
		
		//-- createobjects
		eaworkspace = new ERRepoObjectImpl("Workspace Object", 0xc6, "DDEAWORKSPACESECTION");
		// Each object receives a display name, an integer code and a section name; across the
		// thirteen entries no two share a code or a section name.
		eaproject = new ERRepoObjectImpl("Project Object", 0xc7, "DDEAPROJECTSECTION");
		eaprojectlink = new ERRepoObjectImpl("Project Link Object", 0xc8, "DDEAPROJECTLINKSECTION");
		eadiagram = new ERRepoObjectImpl("Diagram Object", 0xc9, "DDEADIAGRAMSECTION");
		userselection = new ERRepoObjectImpl("User Selection", 0x8a, "USERSELECTIONSECTION");
		localobject = new ERRepoObjectImpl("Local Object", 0x03, "LOCALOBJECTSECTION");
		userinfo = new ERRepoObjectImpl("User Info", 0x82, "USERINFOSECTION");
		roleinfo = new ERRepoObjectImpl("Role Info", 0xad, "REPOROLEINFOSECTION");
		roleprivilege = new ERRepoObjectImpl("Role Privilege", 0xab, "ROLEPRIVILEGESECTION");
		roleobject = new ERRepoObjectImpl("Role Object", 0xac, "REPOOBJECTPRIVILEGESECTION");
		universalmapping = new ERRepoObjectImpl("Universal Mapping", 0xd3, "DDUNIVERSALMAPPINGSECTION");
		externalmappedobject = new ERRepoObjectImpl("External Mapped Object", 0xd4, "DDEXTERNALMAPPEDOBJECTSECTION");
		lookupinfo = new ERRepoObjectImpl("Lookup Info", 0xd5, "LOOKUPINFOSECTION");
		
		//-- add objects
		getObjectList().add(eaworkspace);
		// The order of these add calls fixes the order getObjects returns; a descriptor created
		// above but never added here would still be reachable as the owner of its properties yet
		// be absent from the object list.
		getObjectList().add(eaproject);
		getObjectList().add(eaprojectlink);
		getObjectList().add(eadiagram);
		getObjectList().add(userselection);
		getObjectList().add(localobject);
		getObjectList().add(userinfo);
		getObjectList().add(roleinfo);
		getObjectList().add(roleprivilege);
		getObjectList().add(roleobject);
		getObjectList().add(universalmapping);
		getObjectList().add(externalmappedobject);
		getObjectList().add(lookupinfo);
		
		//-- create properties and add to list
		
		//-- Universal Mapping Object
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping A Meta Table ID", universalmapping, ERRepoPropType.TECHKEY, ERRepoDataType.INTEGER, 1));
		// The final argument is an explicit index: within this object the DATA entries run 0 to 3,
		// the PRIMARYTECHKEY and TECHKEY entries share 0 to 2, and REPOINFO uses 0, 1, 3 and 6.
		// These TECHKEY entries use the five-argument constructor and so, unlike the project link
		// ones, name no target object.
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping A Table Row GUID", universalmapping, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping B Meta Table ID", universalmapping, ERRepoPropType.TECHKEY, ERRepoDataType.INTEGER, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping B Table Row GUID", universalmapping, ERRepoPropType.DATA, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping Description", universalmapping, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping Flags", universalmapping, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping ID", universalmapping, ERRepoPropType.PRIMARYTECHKEY, ERRepoDataType.INTEGER, 0));
		// The same four REPOINFO entries recur for universal mapping, external mapped object,
		// workspace, project, project link and diagram, always Object GUID 0 and Version GUID 1 as
		// STRING, then Status Info 3 and Version Number 6 as INTEGER.
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping Object GUID", universalmapping, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping Version GUID", universalmapping, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping Repository Status Info", universalmapping, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Universal Mapping Repository Version Number", universalmapping, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 6));
		
		//-- External Mapped Object
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object Parent EMO Object GUID", externalmappedobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object EMO Object Type", externalmappedobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 1));
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object Display Info", externalmappedobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object Container GUID", externalmappedobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 3));
		// This is the only key property of External Mapped Object, and no property anywhere in
		// init names this object as its referenced object, so the catalogue links it to no other
		// type.
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object ID", externalmappedobject, ERRepoPropType.PRIMARYTECHKEY, ERRepoDataType.INTEGER, 0));
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object Object GUID", externalmappedobject, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object Version GUID", externalmappedobject, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object Repository Status Info", externalmappedobject, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("External Mapped Object Repository Version Number", externalmappedobject, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 6));
		
		//-- Workspace Object
		getPropertyList().add(new ERRepoPropertyImpl("Workspace Name", eaworkspace, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Workspace Signature GUID", eaworkspace, ERRepoPropType.DATA, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Workspace Description", eaworkspace, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Workspace File Contents", eaworkspace, ERRepoPropType.DATA, ERRepoDataType.STRING, 3));
		// Workspace Id is the primary key that the Project and Project Link groups refer to
		// through six-argument PARENTTECHKEY entries that pass eaworkspace.
		getPropertyList().add(new ERRepoPropertyImpl("Workspace Id", eaworkspace, ERRepoPropType.PRIMARYTECHKEY, ERRepoDataType.INTEGER, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Workspace Object GUID", eaworkspace, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Workspace Version GUID", eaworkspace, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Workspace Repository Status Info", eaworkspace, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Workspace Repository Version Number", eaworkspace, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 6));
		
		//-- Project Object
		getPropertyList().add(new ERRepoPropertyImpl("Project Name", eaproject, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Project Description", eaproject, ERRepoPropType.DATA, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Project File Contents", eaproject, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Project Id", eaproject, ERRepoPropType.PRIMARYTECHKEY, ERRepoDataType.INTEGER, 0));
		// The six-argument form inserts the referenced object after the owner; here it is the
		// workspace. The index 1 follows the project's own PRIMARYTECHKEY at 0, the reverse of the
		// diagram group below.
		getPropertyList().add(new ERRepoPropertyImpl("Project Workspace Id", eaproject, eaworkspace, ERRepoPropType.PARENTTECHKEY, ERRepoDataType.INTEGER, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Project Object GUID", eaproject, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Project Version GUID", eaproject, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Project Repository Status Info", eaproject, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Project Repository Version Number", eaproject, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 6));
		
		//-- Project Link Object
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Bottom Level Property", eaprojectlink, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Node Level Property", eaprojectlink, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 1));
		// Project Link numbers all its keys in one run: parent workspace key 0, the three project
		// TECHKEYs 1 to 3, and its own PRIMARYTECHKEY last at 4.
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Workspace Id", eaprojectlink, eaworkspace, ERRepoPropType.PARENTTECHKEY, ERRepoDataType.INTEGER, 0));
		// Each of these three TECHKEY entries passes eaproject as the referenced object, so three
		// separate properties of one link object refer to the project type.
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Ultimate Parent Project Id", eaprojectlink, eaproject, ERRepoPropType.TECHKEY, ERRepoDataType.INTEGER, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Parent Project Id", eaprojectlink, eaproject, ERRepoPropType.TECHKEY, ERRepoDataType.INTEGER, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Child Project Id", eaprojectlink, eaproject, ERRepoPropType.TECHKEY, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Id", eaprojectlink, ERRepoPropType.PRIMARYTECHKEY, ERRepoDataType.INTEGER, 4));
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Object GUID", eaprojectlink, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Version GUID", eaprojectlink, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Repository Status Info", eaprojectlink, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Project Link Repository Version Number", eaprojectlink, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 6));
		
		//-- Diagram Object
		getPropertyList().add(new ERRepoPropertyImpl("Diagram Name", eadiagram, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Diagram Description", eadiagram, ERRepoPropType.DATA, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Diagram File Contents", eadiagram, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		// The diagram's parent key names the project, which in turn has a parent key to the
		// workspace, giving the chain diagram, project, workspace; here the parent key takes index
		// 0 and the primary key 1.
		getPropertyList().add(new ERRepoPropertyImpl("Diagram Project Id", eadiagram, eaproject, ERRepoPropType.PARENTTECHKEY, ERRepoDataType.INTEGER, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Diagram Id", eadiagram, ERRepoPropType.PRIMARYTECHKEY, ERRepoDataType.INTEGER, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Diagram Object GUID", eadiagram, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Diagram Version GUID", eadiagram, ERRepoPropType.REPOINFO, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Diagram Repository Status Info", eadiagram, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Diagram Repository Version Number", eadiagram, ERRepoPropType.REPOINFO, ERRepoDataType.INTEGER, 6));
		
		//-- User Selection
		getPropertyList().add(new ERRepoPropertyImpl("User Selection Object GUID", userselection, ERRepoPropType.DATA, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("User Selection Object Type", userselection, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("User Selection Flag", userselection, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 3));
		getPropertyList().add(new ERRepoPropertyImpl("User Selection Version GUID", userselection, ERRepoPropType.DATA, ERRepoDataType.STRING, 4));
		
		//-- Lookup Info Object
		getPropertyList().add(new ERRepoPropertyImpl("Lookup Info Container GUID", lookupinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Lookup Info Parent GUID", lookupinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Lookup Info Object GUID", lookupinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Lookup Info Object Type", lookupinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Lookup Info Flags", lookupinfo, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 4));
		getPropertyList().add(new ERRepoPropertyImpl("Lookup Info Text", lookupinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 5));
		
		//-- Local Object
		getPropertyList().add(new ERRepoPropertyImpl("Local Object In-Sync Version GUID", localobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Local Object Type", localobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Local Object Status", localobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Local Object GUID", localobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 3));
		
		//-- User Info
		getPropertyList().add(new ERRepoPropertyImpl("User Info Name", userinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		getPropertyList().add(new ERRepoPropertyImpl("User Info Status", userinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 1));
		getPropertyList().add(new ERRepoPropertyImpl("User Info Password", userinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("User Info Description", userinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 3));
		getPropertyList().add(new ERRepoPropertyImpl("User Info User ID", userinfo, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 4));
		getPropertyList().add(new ERRepoPropertyImpl("User Info Items Checked Out", userinfo, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 5));
		getPropertyList().add(new ERRepoPropertyImpl("User Info New User Name", userinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 6));
		getPropertyList().add(new ERRepoPropertyImpl("User Info Is Logged In", userinfo, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 7));
		
		//-- Role Info
		getPropertyList().add(new ERRepoPropertyImpl("Role Name", roleinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 0));
		// Role Id is declared as a DATA integer, not a key type, so no key relation ties Role Info
		// to Role Privilege or Role Object, even though both of those also carry a Role Id entry.
		getPropertyList().add(new ERRepoPropertyImpl("Role Id", roleinfo, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Role Description", roleinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Role Status", roleinfo, ERRepoPropType.DATA, ERRepoDataType.STRING, 3));
		
		//-- Role Privilege
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Role Id", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Privilege Id", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Role Name", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.STRING, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Role Description", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.STRING, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Privilege Name", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.STRING, 4));
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Category Name", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.STRING, 5));
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Role Privilege Id", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 6));
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Category Id", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 7));
		getPropertyList().add(new ERRepoPropertyImpl("Role Privilege Status", roleprivilege, ERRepoPropType.DATA, ERRepoDataType.STRING, 8));
		
		//-- Role Object
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Category Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 0));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Diagram Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 1));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Submodel Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 2));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Object GUID", roleobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 3));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Release Privilege Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 4));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Project Privilege Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 5));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Repository Privilege Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 6));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Object Privilege Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 7));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Ctl Object Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 8));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Release Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 9));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Parent Name", roleobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 10));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object User Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 11));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Role Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 12));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object User Name", roleobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 13));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Role Name", roleobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 14));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Status", roleobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 15));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Project Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 16));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Model Id", roleobject, ERRepoPropType.DATA, ERRepoDataType.INTEGER, 17));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object Name", roleobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 18));
		getPropertyList().add(new ERRepoPropertyImpl("Role Object File Name", roleobject, ERRepoPropType.DATA, ERRepoDataType.STRING, 19));
		
	}
	
	/**
	 * Creates the list on first call, which is always made from init during construction; every
	 * later call returns that same ArrayList.
	 */
	private List<IERRepoObject> getObjectList() {
		if (objectList == null)
			objectList = new ArrayList<IERRepoObject>();
		return objectList;
	}
	
	/**
	 * Same lazy pattern as getObjectList; the ArrayList keeps insertion order and accepts
	 * duplicates, so the sequence of add calls in init is exactly what getProperties exposes.
	 */
	private List<IERRepoProperty> getPropertyList() {
		if (propertyList == null)
			propertyList = new ArrayList<IERRepoProperty>();
		return propertyList;
	}
}
