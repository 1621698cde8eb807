/*
 * Presents a mapped object tree as an element memento for restoring model elements. The static
 * open and openFile methods build MappingRules from a bundled resource or a file path, can switch
 * its log on, and map the root through convertObjects. Callers then read properties and child
 * lists by index and call createObject, which builds the element through FactoryRetriever from the
 * object's type. Of the write methods, only putString and setXmiId change the wrapped object; the
 * others do nothing.
 */
package com.lanronia.importexportmapping;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.io.InputStream;
import java.util.List;

import org.eclipse.ui.IMemento;

public class CSImportMemento implements IElementMemento {
	private ICSObject mRootObject = null;
	private IMappingRules mMappingRules = null;

	@Override
	public IElementMemento createChildMemento(Object initializationData) {
		return null;
	}

	@Override
	public Object createObject() {

		// The type is read before it is removed. A second createObject call therefore finds no
		// type and returns null, and getObjectType returns null from then on.
		String type = mRootObject.getProperty("CSObjectType");

		// Remove the type from the properties of the imported object
		mRootObject.removeProperty("CSObjectType");

		// Objects built by AnnotationTextHandler carry this type, so their text comes back as a
		// plain string instead of an element.
		if ("CONVERT_TAGGEDVALUE_TEXT".equals(type)) {
			return (getCSObject().getProperty("data"));
		} else if (type != null && type.length() > 0) {
			Object obj = FactoryRetriever.instance().createType(type, null);
			// The special case runs before setupOwner, so the datatype child is already removed
			// when the owner is wired.
			handleSpecialCase(obj);

			setupOwner(obj);
			return obj;
		}

		return null;

	}

	/**
	 * Removes the first EdoElement child held as an attribute datatype.
	 */
	private void handleSpecialCase(Object obj) {
		// Any exception is swallowed, and the object is left as it was.
		try {
			if (obj != null && obj instanceof IElement) {
				List<?> l = ((IElement) obj)
						.getChildren("UML:Attribute.datatype");
				for (int i = 0; i < l.size(); i++) {
					Object o = l.get(i);
					if (o instanceof EdoElement) {
						((IElement) obj).removeChild(
								(IVersionableElement) o,
								"UML:Attribute.datatype");
						// Only the first matching child is removed.
						break;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	private void setupOwner(Object obj) {
		if (obj == null) {
			return;
		}

		if (obj instanceof IElement) {
			String newXmiId = ((IElement) obj).getXMIID();
			String oldXmiId = mRootObject.getProperty("xmi.id");

			// An existing xmi.id is kept; only a missing or empty one is filled with the new
			// element's id.
			if ((oldXmiId == null) || (oldXmiId.length() == 0)) {
				mRootObject.setProperty("xmi.id", newXmiId);
			}
		}

		String owner = mRootObject.getProperty("owner");

		if ((owner == null) || (owner.length() == 0)) {
			// The owner falls back to the parent's xmi.id. Any failure here, such as casting an
			// object that is not an IElement or a null parent element in updateProcess, is
			// swallowed.
			try {
				owner = mRootObject.getParent().getProperty("xmi.id");

				if ((owner != null) && (owner.length() > 0)) {
					mRootObject.setProperty("owner", owner);
					String currentObjectType = ((IElement) obj)
							.getElementType();
					// Only a BPProcess whose owner was just taken from its parent triggers the
					// pool rearrangement.
					if (currentObjectType.equals("BPProcess")) {
						updateProcess(owner, (IElement) obj);
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Acts only when the owner is a BPPool. Each BPProcess child is removed, and bpproces is
	 * appended at the end (index -1) once if any child was removed.
	 */
	private void updateProcess(String owner, IElement bpproces) {
		IVersionableElement parentElement = ProductElementCache.INSTANCE
				.getElementByID(owner);
		if (parentElement.getElementType().equals("BPPool")) {
			ETArrayList<IElement> children = new ETArrayList<IElement>(
					parentElement.getChildren(), IElement.class);
			boolean removed = false;
			for (IElement element : children) {
				if (element.getElementType().equals("BPProcess")) {
					parentElement.removeChild(element);
					removed = true;
				}
			}
			if (removed) {
				parentElement.addChild(bpproces, -1);
			}
		}
	}

	@Override
	public IElementMemento findByID(String id) {
		return null;
	}

	@Override
	public int getAllChildrenCount() {
		return 0;
	}

	@Override
	public ETPairT<Object, Object> getAttributeAt(int index) {
		ETPairT<Object, Object> pair = new ETPairT<Object, Object>();
		// The key set is turned into an array on each call and indexed, so key order depends on
		// ICSObject. An index out of range throws.
		String name = (String) (this.getCSObject().getPropertyKeys()
				.toArray())[index];
		String value = getCSObject().getProperty(name);
		pair.setParamOne(name);
		pair.setParamTwo(value);
		return pair;
	}

	@Override
	public int getAttributeCount() {
		return getCSObject().getPropertyCount();
	}

	@Override
	public IElementMemento getChildMementoAt(int index, Object childOwner) {
		// The owner must be a String list name, as returned by getChildOwnerAt. The child shares
		// this memento's mapping rules.
		String csOwner = (String) childOwner;
		return new CSImportMemento(getCSObject().getChildAt(csOwner, index),
				this.mMappingRules);
	}

	@Override
	public Object getChildOwnerAt(int index) {
		// Owners are child list names, indexed from 0 up to getChildOwnerCount() - 1.
		return getCSObject().getChildListName(index);
	}

	@Override
	public int getChildOwnerCount() {
		return getCSObject().getChildListCount();
	}

	@Override
	public int getChildrenCount(Object childOwner) {
		return getCSObject().getChildCount((String) childOwner);
	}

	@Override
	public Object getObjectType() {
		return getCSObject().getProperty("CSObjectType");
	}

	@Override
	public Object getSerializationObject() {
		return getCSObject();
	}

	@Override
	public void save(Object storageLocation) {
		// Does nothing
	}

	@Override
	public IMemento createChild(String type) {
		return null;
	}

	@Override
	public IMemento createChild(String type, String id) {
		return null;
	}

	@Override
	public IMemento getChild(String type) {
		return null;
	}

	@Override
	public IMemento[] getChildren(String type) {
		return null;
	}

	@Override
	public Float getFloat(String key) {

		// A missing or unparsable value gives 0.0. For example, "2.5" gives 2.5, while "abc" or a
		// null value (Float.valueOf throws) gives 0.0.
		try {
			String value = mRootObject.getProperty(key);
			return Float.valueOf(value);
		} catch (Exception e) {
			return (float) 0.0;
		}

	}

	@Override
	public String getID() {

		return null;
	}

	@Override
	public Integer getInteger(String key) {

		// A missing or unparsable value gives 0. For example, "12" gives 12, but "12.0" gives 0
		// because Integer.valueOf rejects decimals.
		try {
			String value = mRootObject.getProperty(key);
			return Integer.valueOf(value);
		} catch (Exception e) {
			return 0;
		}

	}

	@Override
	public String getString(String key) {
		String ret = mRootObject.getProperty(key);
		// A missing property becomes "", so callers never receive null.
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	@Override
	public String getTextData() {

		return null;
	}

	@Override
	public void putFloat(String key, float value) {
		// Does nothing
	}

	@Override
	public void putInteger(String key, int value) {
		// Does nothing
	}

	@Override
	public void putMemento(IMemento memento) {
		// Does nothing
	}

	@Override
	public void putString(String key, String value) {
		// The only put method that writes to the wrapped object.
		mRootObject.setProperty(key, value);
	}

	@Override
	public void putTextData(String data) {
		// Does nothing
	}

	public CSImportMemento(ICSObject csObjectRoot, IMappingRules rules) {
		mRootObject = csObjectRoot;
		mMappingRules = rules;
	}

	protected void convertObjects() {
		// Replaces the root with the mapped result, so every later read uses the converted object.
		ICSObject target = this.mMappingRules.MapCSObject(mRootObject);
		mRootObject = target;
	}

	public static IElementMemento open(ICSObject diagram, String xmlFilename) {
		IMappingRules rules = new MappingRules();
		java.io.InputStream filename = Activator.getMapXML(xmlFilename);
		rules.init(filename);

		CSImportMemento memento = new CSImportMemento(diagram, rules);
		memento.convertObjects();
		return memento;
	}

	public static IElementMemento open(ICSObject diagram, String xmlFilename,
			boolean logOn) {
		IMappingRules rules = new MappingRules();
		// The log is enabled before init, so any entries init records are kept.
		rules.getLogManager().enableLog(logOn);
		java.io.InputStream filename = Activator.getMapXML(xmlFilename);
		rules.init(filename);

		CSImportMemento memento = new CSImportMemento(diagram, rules);
		memento.convertObjects();
		return memento;
	}

	public static IElementMemento openFile(ICSObject diagram, String xmlFullFilePath) {
		IMappingRules rules = new MappingRules();
		rules.init(xmlFullFilePath); 		

		CSImportMemento memento = new CSImportMemento(diagram, rules);
		memento.convertObjects();
		return memento;
	}

	public static IElementMemento openFile(ICSObject diagram, String xmlFullFilePath,
			boolean logOn) {
		IMappingRules rules = new MappingRules();
		rules.getLogManager().enableLog(logOn);
		rules.init(xmlFullFilePath); 

		CSImportMemento memento = new CSImportMemento(diagram, rules);
		memento.convertObjects();
		return memento;
	}

	public IMappingRules getMappingRules() {
		return mMappingRules;
	}

	protected ICSObject getCSObject() {
		return mRootObject;
	}

	@Override
	public boolean allowRestoreData() {
		return true;
	}

	@Override
	public void pastePreProcess() {
		// NYI
	}

	@Override
	public void setXmiId(String xmiId) {
		// A null or empty id is ignored. Otherwise the id is written whenever it differs from the
		// stored one, so a non-empty xmiId always ends up stored.
		if (xmiId == null || xmiId.length() == 0){
			return;
		}
		
		if (mRootObject != null){
			String oldId = mRootObject.getProperty("xmi.id");
			
			if (oldId == null || oldId.length() == 0 || !oldId.equals(xmiId)){
				mRootObject.setProperty("xmi.id", xmiId);
			}
		}
	}
}
