/*
 * Validates ShapeConnectingObject relationships: such a line is accepted only when both of its
 * ends are shape elements, meaning their element type starts with "Shape" or equals "Annotation".
 * setProxy supplies the relation to check and resets the cached type, and isValidRelationship then
 * inspects it. getInvalidMessageText builds the rejection text from the display name found for the
 * connection type. getKey and getValue expose a fresh validator instance under the
 * IRelationValidator key.
 */
package com.lanronia.general.infrastructure.shapes;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeProperty;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationValidator;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;

import java.util.Collection;
import java.util.Iterator;

public class ShapeRelationValidator implements IRelationValidator, ElementTypeProperty {

	private IRelationProxy mProxy;

	private String relationType = null;

	private static final String SHAPE_LINE = "ShapeConnectingObject";
	private ProjectValidation projectValidation = ProjectValidation.NoValidation;

	public void clearInvalidMessageText() {

	}

	/**
	 * The text is rebuilt on each call, so clearInvalidMessageText has nothing to reset.
	 */
	public StringBuilder getInvalidMessageText() {

		StringBuilder sb = new StringBuilder("A ");
		sb.append(translateElementType());
		sb.append(" shape can only be created between two shape elements.");
		sb.append("\n\n");
		sb.append("In order to avoid receiving this message, you can turn off validation for the model(s) containing\nthe elements.\n\n");

		return sb;
	}

	public boolean isValidRelationship(ProjectValidation projectValidation, boolean isADiagramValidationFlow) {

		boolean validRelationship = true;
		this.projectValidation = projectValidation;

		// relationType doubles as a checked flag. After the first call for a proxy, later calls
		// skip the check and return true until setProxy clears it.
		if (relationType == null) {
			relationType = mProxy.getConnectionElementType();
			if (SHAPE_LINE.equals(relationType)) {
				validRelationship = isValidShapeLine(mProxy.getFrom(), mProxy.getTo());
			}
		}
		return validRelationship;
	}

	public void setProxy(IRelationProxy proxy) {

		mProxy = proxy;
		relationType = null;
	}

	public Object getKey() {

		return IRelationValidator.class;
	}

	public Object getValue() {

		return new ShapeRelationValidator();
	}	
	
	private String translateElementType(){
		
		String str = "";
		if (mProxy != null){
			
			String eleType = mProxy.getConnectionElementType();
			Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
			Iterator<ModelTypeInformation> modelIter = allModels.iterator();
			while(modelIter.hasNext()){
				ModelTypeInformation modelInfo = modelIter.next();
				Iterator<ElementTypeInformation> elementIter = modelInfo.getElementInformation().iterator();
				while (elementIter.hasNext()){
					ElementTypeInformation elementInfo = elementIter.next();
					// Without a break, the last matching model's display name wins. With no match,
					// or with no proxy, the result stays empty.
					if (elementInfo.getSimpleName().equals(eleType)){
						str = elementInfo.getDisplayName();
					}
				}
			}
			
			return str;
		}
		else{
			return str;
		}			

	}
	
	protected boolean isValidShapeLine(IElement from, IElement to) {
		
		boolean validShapeLine = true;
		if (! (isShapeElementType(from.getElementType()) && 
				isShapeElementType(to.getElementType()))){
				validShapeLine = false;
		}
		return validShapeLine;
	}

	private boolean isShapeElementType(String type){
		
		boolean isShapeType = false;
		// For example "ShapeCircle" and "Annotation" qualify, "ShapeConnectingObject" also
		// qualifies through its prefix, and "Comment" does not.
		if (type.startsWith("Shape") || type.equals("Annotation")){
			isShapeType = true;
		}
		
		return isShapeType;
	}

}
