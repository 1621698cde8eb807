/*
 * Defines the contract for processors that each wrap a Visio object, keep its geometry and sit in
 * a parent/child tree of processors. They read primary and secondary property lists during import
 * and later export themselves into an ICSObject tree. In this package, pages hold shapes as
 * children, export vertices before connectors, and use containment tests such as isEnclosedBy and
 * getMappedTarget to re-parent exported objects.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public interface IVisioDataProcessor
{
	// Property getters and setters
	VObject getVObject();
	ICSObject getCSObject();
	int getHeight();
	void setHeight(int height);
	int getWidth();
	void setWidth(int width);
	int getXCoordinate();
	void setXCoordinate(int xCoordinate);
	int getYCoordinate();
	void setYCoordinate(int yCoordinate);

	// Navigation
	IVisioDataProcessor getParent();
	void setParent(IVisioDataProcessor parent);
	void addChild(IVisioDataProcessor aChild);
	Vector<IVisioDataProcessor> getChildren();
	IVisioDataProcessor findChild(String dataType, String name);

	// Identification
	String getType();
	String getName();

	Vector<IVProperty> getPrimaryPropertyList();
	Vector<IVProperty> getSecondaryPropertyList();

	boolean processPrimaryData(VObject vObject);
	/**
	 * The shared context travels through secondary processing; PageProcessor records itself as the
	 * context's current page before running its base processing.
	 */
	boolean processSecondaryData(VObject vObject, DataProcessingContext context);
	void postImportProcessing(VObject vObject, DataProcessingContext context);
	boolean skipImportingProperty(String propertyName, String propertyValue);

	boolean isConnector();
	String getMappedTarget(DataProcessingContext context);
	boolean isMappedToTarget(DataProcessingContext context, String targetType);
	boolean isEnclosedBy(IVisioDataProcessor vProcessor);
	String getExportChildListName();

	void exportVisioShapeTypes(HashMap<String, HashSet<String>> shapeTypeToVisioTypes);
	/**
	 * exportCSObject receives the ICSObject to export under, which a pool may replace with the
	 * root model; PageProcessor runs postExportCSObject over its children as a separate pass.
	 */
	void exportCSObject(ICSObject parent, DataProcessingContext context);
	void postExportCSObject(DataProcessingContext context);

	String getShapeType();

	// get properties values to export them to ea
	String getInstanceTargetType();
	// set properties values to make them exportable to ea
	void setInstanceTargetType(String value);
}
