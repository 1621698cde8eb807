/*
 * Presents a mapped object tree as a diagram memento, so that graphical model elements can be
 * restored from it. openGM or openFileGM load mapping rules, build the root memento and then run
 * convertObjects. Element factories and class names are looked up by the object's type in two
 * static tables, which are filled once, on the first construction. Every child memento shares its
 * parent's DiagramInformation, so a persistable remembered anywhere in the tree is found again by
 * its id and is not created twice.
 */
package com.lanronia.importexportmapping;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IDiagramPersistable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class CSDiagramImportMemento extends CSImportMemento implements
		IDiagramMemento
{
	/**
	 * Per-tree state handed to every child memento: gmMap maps source ids to the persistables
	 * already created, and globalCSListMap holds the top-level lists named in globalListNames.
	 */
	private class DiagramInformation
	{
		public Map<String, IDiagramPersistable> gmMap = new HashMap<String, IDiagramPersistable>();
		public Map<String, List<ICSObject>> globalCSListMap = new HashMap<String, List<ICSObject>>();
	}

	private DiagramInformation info = null;

	/**
	 * Static cache from object type to workbench element factory, shared by all instances and
	 * built only once.
	 */
	private static Map<String, IElementFactory> mElementFactory = null;

	/**
	 * Pairs of (object type, element factory id). All six types map to the same factory id.
	 */
	private static ETPairT[] elementFactoryIds = { new ETPairT(
			"CMBusinessEntityGM",
			"com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
			new ETPairT("CMBusinessAttributeGM",
					"com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
			new ETPairT("CMSubjectAreaGM",
					"com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
			new ETPairT("CMRelationshipGM",
					"com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
			new ETPairT("CMInteractionGM",
					"com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
			new ETPairT("CMRelationshipLabelGM",
					"com.lanronia.cdm.ui.gef.model.CDMElementFactory") };

	/**
	 * Pairs of (object type, fully qualified class name); getClassName returns these names.
	 */
	private static ETPairT[] classIdMappings = {	
		new ETPairT("CMBusinessEntityGM",
				"com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM"),
		new ETPairT("CMSubjectAreaGM",
				"com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM"), 
		new ETPairT("CMBusinessAttributeGM",
				"com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM"),
		new ETPairT("CMInteractionGM",
				"com.lanronia.cmshared.ui.gef.model.CMInteractionGM"),	
		new ETPairT("CMRelationshipGM",
				"com.lanronia.cmshared.ui.gef.model.CMRelationshipGM"),
		new ETPairT("CMRelationshipLabelGM",
				"com.lanronia.cmshared.ui.gef.model.CMRelationshipLabelGM")
		};
	

	private static String globalListNames[] = { "Connections" };

	/**
	 * The null check means both static maps are built only on the first construction.
	 * PlatformUI.getWorkbench() needs a running workbench. If the workbench has no factory for an
	 * id, null is stored, and createElement then returns null for that type.
	 */
	private void initElementFactoryMap()
	{
		if (mElementFactory == null)
		{
			mElementFactory = new HashMap<String, IElementFactory>();
			for (int i = 0; i < elementFactoryIds.length; i++)
			{
				String factoryId = (String) elementFactoryIds[i].getParamTwo();
				final IWorkbench workbench = PlatformUI.getWorkbench();
				IElementFactory elementFactory = workbench
						.getElementFactory(factoryId);
				mElementFactory.put(
						(String) elementFactoryIds[i].getParamOne(),
						elementFactory);
			}
			// getClassName dereferences this map without a null check, so it depends on a
			// constructor having run this first.
			classToFactoryIdMap = new HashMap<String, String>();
			for(int i=0;i< classIdMappings.length; i++)
			{
				String name = (String)classIdMappings[i].getParamOne();
				String path = (String)classIdMappings[i].getParamTwo();
				classToFactoryIdMap.put(name, path);
			}		
		}
	}

	private void findGlobalLists()
	{
		for (int i = 0; i < globalListNames.length; i++)
		{
			String globalListName = globalListNames[i];
			// Named lists that are absent are skipped, so the map holds only the lists that exist.
			List<ICSObject> childList = this.getCSObject().getChildList(
					globalListName);
			if (childList != null)
			{
				getDiagramInfo().globalCSListMap.put(globalListName,
						childList);
			}
		}
	}

	public CSDiagramImportMemento(ICSObject csObject, IMappingRules mappingRules)
	{
		super(csObject, mappingRules);
		info = new DiagramInformation();
		initElementFactoryMap();
		// This runs in the constructor, so for the root it reads the object as it is passed in,
		// before openHelper calls convertObjects to replace it.
		findGlobalLists();
	}

	/**
	 * Used for child mementos, so that a whole tree shares one DiagramInformation.
	 */
	public CSDiagramImportMemento(ICSObject csObject,
			IMappingRules mappingRules, DiagramInformation info)
	{
		super(csObject, mappingRules);
		this.info = info;
		initElementFactoryMap();
		findGlobalLists();
	}

	@Override
	public IDiagramMemento createChild(IDiagramPersistable persistable)
	{
		return null;
	}

	@Override
	public IDiagramMemento createChildInTable(String tableName,
			IDiagramPersistable persistable)
	{
		return null;
	}

	@Override
	public IAdaptable createElement()
	{
		Object o = null;

		// If the object has already been created, simply return the existing
		// object
		String id = this.getString("id");
		// getString turns a missing id into "", so an object without an id is looked up under the
		// empty string.
		IDiagramPersistable persistable = getPersistable(id);
		if (persistable != null)
		{
			o = persistable;
		}
		else
		{
			String classname = getString(OBJECTTYPE);
			// The factory is chosen by the type property. For example, "CMSubjectAreaGM" resolves
			// to the CDM element factory, which receives this memento to read its properties. An
			// unknown type yields null.
			IElementFactory factory = mElementFactory.get(classname);
			if (factory != null)
			{
				o = factory.createElement(this);
			}
		}
		return (IAdaptable) o;

	}

	private static Map<String, String> classToFactoryIdMap = null;
	private static String OBJECTTYPE = "CSObjectType";
	private static String CHILDREN = "Children";

	/**
	 * Null or empty input gives an empty array. Otherwise each object becomes a child memento that
	 * shares this memento's mapping rules and DiagramInformation; for example, three objects give
	 * three mementos in list order.
	 */
	private IMemento[] getChildren(List<ICSObject> objectList)
	{
		if (objectList == null)
		{
			return new IMemento[0];
		}
		int size = objectList.size();
		if (size == 0)
		{
			return new IMemento[0];
		}
		ArrayList<ICSObject> list = new ArrayList<ICSObject>(size);

		for (int nX = 0; nX < size; nX++)
		{
			ICSObject item = (ICSObject) objectList.get(nX);
			list.add(item);
		}

		size = list.size();

		IMemento[] results = new IMemento[size];
		for (int x = 0; x < size; x++)
		{
			results[x] = new CSDiagramImportMemento(list.get(x),
					getMappingRules(), getDiagramInfo());
		}
		return results;
	}

	@Override
	public IMemento[] getChildren(String type)
	{
		List<ICSObject> children = this.getCSObject().getChildList(type);
		return getChildren(children);
	}

	@Override
	public IMemento[] getChildren()
	{
		// CHILDREN is "Children", the list name that getChild also treats as this memento itself.
		return getChildren(CHILDREN);
	}

	@Override
	public IMemento[] getChildrenInTable(String tableName)
	{
		// The table name is ignored; every table reads the "Connections" child list.
		return getChildren("Connections");
	}

	@Override
	public String getClassName()
	{
		String type = getString(OBJECTTYPE);
		// The map is refilled only when it is empty. An unknown type gives a null class name.
		if (classToFactoryIdMap.size() == 0)
		{
			for(int i=0;i< classIdMappings.length; i++)
			{
				String name = (String)classIdMappings[i].getParamOne();
				String path = (String)classIdMappings[i].getParamTwo();
				classToFactoryIdMap.put(name, path);
			}		
		}
		String classname = classToFactoryIdMap.get(type);

		return classname;
	}

	@Override
	public IDiagramPersistable getPersistable(String sourceId)
	{
		return getDiagramInfo().gmMap.get(sourceId);
	}

	@Override
	public void pastePreProcess(List<IMemento> elemMementos, boolean diagramOnly)
	{
		// Nothing to do here
	}

	@Override
	public void rememberPersistable(String sourceId,
			IDiagramPersistable nodeGM)
	{
		// A second call with the same source id replaces the persistable stored earlier.
		getDiagramInfo().gmMap.put(sourceId, nodeGM);
	}

	@Override
	public void trackCreatedConnectionGM(IAdaptable adaptable)
	{
		// Don't need to do anything here
	}

	@Override
	public void trackCreatedNodeGM(IAdaptable adaptable)
	{
		// Don't need to do anything here
	}

	protected DiagramInformation getDiagramInfo()
	{
		return info;
	}
	
	@Override
	public IMemento getChild(String type) {
		// "Children" returns this memento itself, so getChild("Children").getChildren() reads this
		// object's own child list. Any other type returns null, and a null type throws.
		if(type.equals("Children"))
			return this;
		else
			return null;
	}

	public static IDiagramMemento openGM(ICSObject diagram, String xmlFilename)
	{
		// Rules are read from a resource through Activator.getMapXML, whereas openFileGM reads
		// them from a file-system path.
		IMappingRules rules = new MappingRules();
		java.io.InputStream filename = Activator.getMapXML(xmlFilename);
		rules.init(filename);

		return openHelper(diagram, rules);
	}

	public static IDiagramMemento openFileGM(ICSObject diagram,
			String xmlFullFilePath)
	{
		IMappingRules rules = new MappingRules();
		rules.init(xmlFullFilePath);

		return openHelper(diagram, rules);
	}

	private static IDiagramMemento openHelper(ICSObject diagram,
			IMappingRules rules)
	{
		// The memento is built first and converted afterwards, so the constructor's work sees the
		// unconverted object.
		CSDiagramImportMemento memento = new CSDiagramImportMemento(diagram,
				rules);
		memento.convertObjects();
		return memento;

	}
}
