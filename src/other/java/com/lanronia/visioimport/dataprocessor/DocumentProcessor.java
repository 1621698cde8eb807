package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VDocument;
import com.lanronia.visioimport.visio.automationinterface.VObject;

import java.util.Vector;

/**
 * DocumentProcessor represents a Visio document entity, which is the top-level entity for a
 * Visio drawing file. Each Visio file represents an associated document so the DocumentProcessor
 * represents those entities.
 *
 */
public class DocumentProcessor extends DataProcessor {

	/**
	 * Filled once, on the first construction, then shared by every instance.
	 */
	public static Vector<IVProperty> mPrimaryPropertyList = null;
	public static Vector<IVProperty> mSecondaryPropertyList = null;

	public static void initStaticPropertyLists() {
		if (mPrimaryPropertyList == null) {
			mPrimaryPropertyList = new Vector<IVProperty>();
			mPrimaryPropertyList.add(new VDocument.FullName());
		}
		if (mSecondaryPropertyList == null) {
			mSecondaryPropertyList = new Vector<IVProperty>();
			mSecondaryPropertyList.add(new VDocument.Template());
		}
	}

	public DocumentProcessor(VObject vObj) {
		super(vObj);
		initStaticPropertyLists();
	}

	/*
	 * Returns the unique string of this VObject data processor.
	 */
	public String getType() {
		return "Document";
	}

	/*
	 * Returns the primary property list for this type
	 */
	public Vector<IVProperty> getPrimaryPropertyList() {
		return mPrimaryPropertyList;
	}

	/*
	 * Returns the secondary property list for this type
	 */
	public Vector<IVProperty> getSecondaryPropertyList() {
		return mSecondaryPropertyList;
	}

	public boolean process(VObject vObj) {
		VisioImport.debugPrint("[Document]");

		// Without automation no CSObject is created. The export, post-export and containment
		// methods then return at once.
		if (vObj.getAutomation() == null) {
			return false;
		}

		// This context exists only for reading secondary data and is dropped afterwards.
		DataProcessingContext context = new DataProcessingContext();

		mCSObject = new CSObject();

		processPrimaryData(vObj);
		processSecondaryData(vObj, context);

		return true;
	}

	/*
	 * Creates the CSObject for the data processor. These are created recursively so
	 * each data processor knows how to create a CSObject representation of itself.
	 *
	 * @param parent The parent of this data entity in the Data Processor tree.
	 * @param context The object's data processing context.
	 *
	 * parent may be null if this is the top level data processor
	 */
	@Override
	public void exportCSObject(ICSObject parent, DataProcessingContext context) {
		// Without a CSObject from process() nothing under this document is exported.
		if (getCSObject() == null) {
			return;
		}
		final Vector<IVisioDataProcessor> pageDPs = getChildren();
		if (pageDPs == null) {
			return;
		}
		//
		// Document is the top data processor so don't create any EA data from this
		// type but do call its children's exportCSObject() calls which may create
		// their own CSObject at this function's parent parameter level.
		//
		for (int i = 0; i < pageDPs.size(); ++i) {
			final IVisioDataProcessor page = pageDPs.get(i);
			if (page != null) {
				page.exportCSObject(parent, context);
			}
		}
	}

	/*
	 * Tells the page data processors to do any post processing after
	 * the export has finished.
	 *
	 * @param context The data processing context for the parent data processor.
	 */
	@Override
	public void postExportCSObject(DataProcessingContext context) {
		if (getCSObject() == null) {
			return;
		}

		final Vector<IVisioDataProcessor> pageDPs = getChildren();
		if (pageDPs == null) {
			return;
		}

		for (int i = 0; i < pageDPs.size(); ++i) {
			final IVisioDataProcessor page = pageDPs.get(i);
			if (page != null) {
				page.postExportCSObject(context);
			}
		}
	}

	public void inferContainment(DataProcessingContext context) {
		if (getCSObject() == null) {
			return;
		}
		final Vector<IVisioDataProcessor> pageDPs = getChildren();
		if (pageDPs == null) {
			return;
		}
		for (final IVisioDataProcessor element : pageDPs) {
			// Only page children take part in containment inference; any other child is skipped.
			if (element instanceof PageProcessor) {
				((PageProcessor) element).inferContainment(context);
			}
		}
	}

}
