package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.commons.Messages;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.shapes.ShapeRelationValidator;
import com.lanronia.general.infrastructure.shapes.core.IBasicShape;
import com.lanronia.infrastructure.bp.BPDefaultValidator;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IEdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IElementValidator;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationValidator;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * DiagramValidator is a singleton which logs diagram errors to to Error Log View.
 *
 */
public class DiagramValidator implements Runnable {

	public static final String PROPERTY_DETAILS = "com.lanronia.palette.details"; //$NON-NLS-1$
	private static final String BP_SEQUENCE_FLOW = "BPSequenceFlow"; //$NON-NLS-1$
	private static final String BP_MESSAGE_FLOW = "BPMessageFlow"; //$NON-NLS-1$
	private static final String BP_CONVERSATION_LINK = "BPConversationLink"; //$NON-NLS-1$
	private static final String BP_ASSOCIATION = "BPAssociation"; //$NON-NLS-1$
	
	private static final String mPLUGIN = "DiagramValidator"; //$NON-NLS-1$

	private static final String BP_FROM = "source"; //$NON-NLS-1$
	private static final String BP_TO = "target"; //$NON-NLS-1$
	public static final String PLUGIN_MESSAGE_DELIM = ":"; //$NON-NLS-1$
	private static final String PLUGINID = "com.lanronia.ui.infrastructure"; //$NON-NLS-1$
	private IDiagram mDiagram;
	private IDiagram toVaidateDiagram = null;
	private boolean isDiagramValid;
	private Thread validatingThread;
	private boolean clear = false;
	private IRelationValidator validator;
	private String paletteDetails = ""; //$NON-NLS-1$
	private Map<String, IElement> toFromMap = new HashMap<String, IElement>();
	private Map<String, ValidationInformation> diagramValidationInfoMap =  new HashMap<String, ValidationInformation>();
	private final String ERROR_COMPLAINCE_OBJECT = "%s is not valid in %s compliant diagram"; //$NON-NLS-1$
	private final String ERROR_COMPLAINCE_FLOW = "Source or target is not valid in %s compliant diagram"; //$NON-NLS-1$
	
	private static DiagramValidator instance = null;

	private DiagramValidator() {

	}

	public static synchronized DiagramValidator getInstance() {
		if (instance == null) {
			instance = new DiagramValidator();
		}
		return instance;
	}

	@Override
	/**
	 * main launcher of the diagram validator
	 */
	public void run() {
		// isBusy() reports true while this snapshot is non-null, which is only for the duration of
		// run().
		toVaidateDiagram = mDiagram;

		// This is reset on every run because validateDiagram only ANDs results into it.
		isDiagramValid = true;
		
		if (toVaidateDiagram == null)// if no diagram, return true
		{
			isDiagramValid = true;
		} else {
			// The map must be built first. validateDiagram returns early on an empty map, and
			// getToFromElement resolves source and target IDs through it.
			createIdElementMap(toVaidateDiagram);
			validateDiagram(toVaidateDiagram);

		}
				
		toVaidateDiagram = null;

	}
	
	/**
	 * Create a Xmi ID to element mapping of all the elements in the diagram
	 * @param proxyDiagram
	 */
	private void createIdElementMap(IDiagram proxyDiagram) {
		IDiagram currentDiagram = getCurrentDiagram();
		if(currentDiagram != null) {

			// The ValidationInformation for this diagram name must already exist;
			// updateValidationLogs or validateCurrentDiagram register it. Entries are keyed by
			// name, so diagrams sharing a name share logs and mappings.
			Map<String, IElement> idVsElementMap = diagramValidationInfoMap.get(currentDiagram.getName()).getIdVsElementMap();
			// The map is cleared so elements removed since the last run are no longer resolvable.
			idVsElementMap.clear();
		
			IPresentationElements elementList = proxyDiagram.getAllItems();
			for (IPresentationElement presentationElement : elementList) {
				IElement currentElement = presentationElement.getElement();
	
				if (currentElement != null) {
					String ID = currentElement.getXMIID();
	
					// The first occurrence of an ID wins. Children are added only alongside their
					// parent's first occurrence, and they overwrite any existing entry for their
					// ID.
					if (!idVsElementMap.containsKey(ID)) {
						idVsElementMap.put(ID, currentElement);
	
						// also get the children
						List<IElement> children = currentElement.getChildren();
	
						for (IElement childELement : children) {
							idVsElementMap.put(childELement.getXMIID(), childELement);
						}
					}
				}
			}
		}
	}

	/**
	 * sets the current diagram to the active diagram and updates its validation information
	 * @param mDiagram
	 */
	public void setCurrentDiagram(IDiagram mDiagram) {

		String oldDiagram = null;
		String newDiagram = null;
		
		if ((this.mDiagram != null) && (DiagramHelper.getActiveDiagram() != null)) {
			oldDiagram = this.mDiagram.getName();
			newDiagram = DiagramHelper.getActiveDiagram().getName();
		}
		// The stored diagram is always the one DiagramHelper reports as active. The argument is
		// only handed to updateValidationLogs.
		this.mDiagram = DiagramHelper.getActiveDiagram();

		updateValidationLogs(mDiagram, oldDiagram, newDiagram);

	}
	
	/**
	 * Updates the current diagram background with appropriate message in the error log
	 * @param mDiagram
	 * @param oldDiagram
	 * @param newDiagram
	 */
	private void updateValidationLogs(IDiagram mDiagram, String oldDiagram, String newDiagram) {
		// check if its the same diagram only
				if ((oldDiagram != null) && (newDiagram != null) && oldDiagram.equals(newDiagram)) {
					// Switching to a diagram with the same name leaves the Error Log view
					// untouched.
					return;
				}

				if (mDiagram == null) {
					// nothing to validate ... reset logs
					reset();
				} else if (diagramValidationInfoMap.containsKey(mDiagram.getName())) {

					// A diagram with stored errors has them replayed. Otherwise the clear flag is
					// set and only the placeholder entry is written.
					if (diagramValidationInfoMap.get(mDiagram.getName()).getErrors().size() != 0) {
						pushAllLogs();
					} else {
						setClear(true);
						reset();
					}
				} else {
					reset();
					// This is the first visit to the diagram, so an empty record is registered.
					// Later lookups by diagram name depend on it.
					diagramValidationInfoMap.put(mDiagram.getName(), new ValidationInformation());
				}
	}

	/**
	 * Pushes dummy messages to the error log view ... just to make sure the error logs do not remain empty
	 */
	private void reset() {
		Bundle bundle = Platform.getBundle(PLUGINID);
		ILog log = Platform.getLog(bundle);
		// All five fields are a single space, so the placeholder entry reads " : : : : ". That
		// keeps the Error Log view from being empty after a reset.
		String message = constructMessage(" ", " ", " ", " ", " ");//$NON-NLS-1$ //$NON-NLS-2$
		IStatus DummyLog = new Status(IStatus.ERROR, mPLUGIN, message, new DummyException("")); //$NON-NLS-1$
		log.log(DummyLog);

	}

	/**
	 * Pushes the diagram logs to the Error Log view
	 */
	public void pushAllLogs() {
		// The placeholder is written first and then every stored status. Each call writes the full
		// list again.
		reset();
		IDiagram currentDiagram = getCurrentDiagram();

		if (currentDiagram != null) {

			Bundle bundle = Platform.getBundle(PLUGINID);
			ILog log = Platform.getLog(bundle);
			ArrayList<IStatus> allErrors = diagramValidationInfoMap.get(currentDiagram.getName()).getErrors();

			for (IStatus errorLog : allErrors) {
				log.log(errorLog);
			}
		}
 
	}

	/**
	 * Clears the validation information of the deleted diagram
	 * This function takes the current diagram name, used when the diagram is deleted
	 */
	public void deleteDiagramLogs() {
		if (mDiagram != null) {
			String diagramName = mDiagram.getName();
			deleteDiagramLogs(diagramName);
		}
	}
	
	/**
	 * Clears the validation information of the deleted diagram
	 * This function take input as the deleted diagram's name
	 * @param diagramName
	 */
	public void deleteDiagramLogs(String diagramName) {
		// The name must be registered; the entry is emptied but kept.
		diagramValidationInfoMap.get(diagramName).clearInformation();
	}

	/**
	 * Deletes the validation-information of the diagram where it exists
	 */
	public void deleteDiagram() {
		if (mDiagram != null) {
			// This drops the entry entirely, unlike deleteDiagramLogs. Lookups by this name need
			// it registered again.
			diagramValidationInfoMap.remove(mDiagram.getName());
		}
	}

    /**
     * This method is called from the diagram toolbar
     * 
     * @return boolean
     */
    public boolean validateCurrentDiagram() {
    	setClear(true);
        // This requires a current diagram.
        if (diagramValidationInfoMap.containsKey(getCurrentDiagram().getName())) {
        	diagramValidationInfoMap.get(getCurrentDiagram().getName()).clearInformation(); 
        }
        else {
        	diagramValidationInfoMap.put(getCurrentDiagram().getName(),new ValidationInformation());
       }
        // Validation runs on its own thread but is joined at once, so the caller blocks until
        // run() finishes and reads its result.
        validatingThread = new Thread(getInstance());
        validatingThread.start();
        try {
            try {
                validatingThread.join();
            } catch (Exception e) {
                System.out.println(e);
                logError(getCurrentDiagram().getName(), "Diagram validation wasn't sucessfull, Try again!"); //$NON-NLS-1$
                return false;
            }
        } catch (Throwable e) {
            System.out.println(e);
            return false;
        }
        // Logs are pushed only after the join, and the return value is whatever run() left in
        // isDiagramValid.
        pushAllLogs();
        return isDiagramValid;
    }
    
    /**
     * Validates the diagram, pushes the error logs to the Error Log View
     * @param diagram
     */
	private void validateDiagram(IDiagram diagram) {
		IDiagram currentDiagram = getCurrentDiagram();

		if (currentDiagram == null) {
			return;
		}

		Map<String,IElement> idVsElementMap = diagramValidationInfoMap.get(currentDiagram.getName()).getIdVsElementMap();

		if ((idVsElementMap == null) || (idVsElementMap.size() == 0)) {
			// nothing mapped, nothing to validate
			return;
		}

		IPresentationElements elementList = diagram.getAllItems();
		// Nested items are validated, while only the top-level list is passed on. The cast
		// requires the diagram to be a DiagramEditor.
		IPresentationElements pes = ((DiagramEditor) diagram).getAllItemsIncludingNested();
		for (IPresentationElement pe : pes) {
			IElement element = pe.getElement();
			if (isHiddenForCommunityEdition(element)) {
				continue;
			}
	
			// skip elements that are not named and project proxies
			if ((!(element instanceof INamed)) || (element instanceof ProjectProxy)) {
				continue;
			}
			// The &= keeps going after the first failure, so every element's errors are collected
			// in one pass.
			isDiagramValid &= validateElement(pe, elementList);
		}

	}
	
	/**
	 * Validates the model element of the diagram element using the validator registered for its
	 * model type. If no element validator is found, the default validator is used.
	 * @param pElement
	 * @param elementList
	 * @return
	 */
	public boolean validateElement(IPresentationElement pElement, IPresentationElements elementList) {
		IElement element = pElement.getElement();
		boolean isValid = true;

		if (validateOrNot(element)) {
			validator = getValidator(element);
			
			// A ShapeRelationValidator is treated as valid without any check or message.
			if (validator instanceof ShapeRelationValidator) {
			    return true;
			}	
			validator.clearInvalidMessageText();

			String type = element.getElementType();

			// This fills the shared toFromMap, which is overwritten for each validated element.
			getToFromElement(element);
			
			// Compliance failures are stored and returned before the relationship check runs.
			if(!checkSourceTargetComplainceLevel(element))
				return false;
			
			IRelationProxy proxy = new RelationProxy(type, toFromMap.get(BP_FROM), toFromMap.get(BP_TO));
			proxy.setExtendedData("details", paletteDetails); //$NON-NLS-1$
			validator.setProxy(proxy);
			isValid = validator.isValidRelationship(DiagramValidator.getInstance().getProjectValidation(), true);

			if (!isValid) {
					String inValidMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - " + validator.getInvalidMessageText().toString(); //$NON-NLS-1$
					logDiagramError(element, inValidMessage);
			}
		} else {
			IElementValidator eValidator = getElementValidator(element);
			// Code 0 means valid. Any other code is used as its own message key; for example, 12
			// looks up "12" and formats it with the element's text.
			int error = eValidator.isValidErrorCode(element, element.getProject().getValidationFlag());
			if (error != 0) {
				String errorMessage = String.format(Messages.getString(String.valueOf(error)), element.toString());
				String inValidMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - " + errorMessage; //$NON-NLS-1$
				String source = (element).toString();
				String target = element.getOwner().toString();
				// The resulting message reads diagram:owner:element:text:id.
				insertDiagramError(element, inValidMessage, target, source);
				isValid = false;
			}
		}

		
		return isValid;
	}
	
	/**
	 * return true if the element needs to be validated as a relation, false if the element validator is used
	 * @param element
	 * @return
	 */
	private boolean validateOrNot(IElement element)
	{
		// let's start with 2 cases for validity check
		if (element.getElementType().equals(BP_SEQUENCE_FLOW) || element.getElementType().equals(BP_MESSAGE_FLOW) || element.getElementType().equals(BP_ASSOCIATION))
			return true;
		if (element instanceof IBasicShape)  // draw tool
			return true;

		// conversation links are validated as relations only in 2.0
		if (element.getElementType().equals(BP_CONVERSATION_LINK) && DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two)
			return true;

		// This has a side effect: a non-compliant element gets its error stored here. The method
		// still returns false, so validateElement also runs the element validator on it.
		boolean invalid = isInValidObject(element);
		if (invalid)
		{
			String inValidMessage = String.format(ERROR_COMPLAINCE_OBJECT, element.toString(), getProjectValidation().getLabel());   //$NON-NLS-1$
			String source =  (element).toString();
			String target =  element.getOwner().toString();
			String message = constructMessage(inValidMessage, getCurrentDiagram().getName(),element.getXMIID(),target, source);
			
			
			// The error is only stored here. It reaches the view on the next pushAllLogs.
			diagramValidationInfoMap.get(getCurrentDiagram().getName()).addError(new Status(IStatus.ERROR, mPLUGIN, message, new Exception())); 
				
			return false;
		}
		
		
		
		return false;
	}
	
	/**
	 * Checks compliance level of source and target of the element
	 * @param element
	 * @return
	 */
	private boolean checkSourceTargetComplainceLevel(IElement element)
	{
		// this is a flow. Check source and target
		String inValidMessage = String.format(ERROR_COMPLAINCE_FLOW, getProjectValidation().getLabel());
		
		if (toFromMap.get(BP_FROM) != null && isInValidObject(toFromMap.get(BP_FROM)))
		{
			logDiagramError(element, inValidMessage);
			return false;
		}

		if (toFromMap.get(BP_TO) != null && isInValidObject(toFromMap.get(BP_TO)))
		{
			logDiagramError(element, inValidMessage);
			return false;
		}

		return true;
	}
	
	/**
	 * Validates compliance level of the model element
	 * @param element
	 * @return
	 */
	private boolean isInValidObject(IElement element)
	{
		Compliance elementComplianceLevel = element.getComplianceLevel();
		// Compliance.All passes under any project flag, and every element passes under
		// NoValidation (also given when the diagram has no project).
		if (elementComplianceLevel == Compliance.All || getProjectValidation() == ProjectValidation.NoValidation) // valid all the time (decision tree for ex.)
			return false;  // is valid
		
		if (elementComplianceLevel == Compliance.BPMN_1 && getProjectValidation() == ProjectValidation.One)
			return false;	// is valid
		
		if (elementComplianceLevel == Compliance.BPMN_2 && getProjectValidation() == ProjectValidation.Two)
			return false;	// is valid
		
		return true; // is not valid!
	}
	
	
	/**
	 * Logs the diagram error in the error log view
	 * @param element
	 * @param inValidMessage
	 */
	private void logDiagramError(IElement element, String inValidMessage)
	{
		// The message ends up as diagram:target end:source end:text:id. This is the same field
		// order as the owner:element messages from the element validator path.
		IElement source =  toFromMap.get(BP_TO);
		IElement target =  toFromMap.get(BP_FROM);
		insertDiagramError(element, inValidMessage, source.toString(), target.toString());
	}

	/**
	 * Appends the constructed validation message to the list of existing logs
	 * @param element
	 * @param inValidMessage
	 * @param source
	 * @param target
	 */
	private void insertDiagramError(IElement element, String inValidMessage, String source, String target)
	{
		String message = constructMessage(inValidMessage, getCurrentDiagram().getName(),element.getXMIID(),source, target);

		diagramValidationInfoMap.get(getCurrentDiagram().getName()).addError(new Status(IStatus.ERROR, mPLUGIN, message, new Exception())); 

	}
	
	/**
	 * The status is both written to the view immediately and stored under diagramName, which must
	 * be registered.
	 */
	public void logError(String diagramName, String message) {

		Bundle bundle = Platform.getBundle(PLUGINID);
		ILog log = Platform.getLog(bundle);
		IStatus status = new Status(IStatus.ERROR, mPLUGIN, message, new Exception());
		diagramValidationInfoMap.get(diagramName).addError(status); 
		log.log(status);
	}
	
	/**
	 * inserts the given error log to the current diagram
	 * @param dName
	 * @param log
	 */
	public void insertLog(String dName, IStatus log)
	{
		// The status is appended to the stored list itself, so it is replayed by later pushAllLogs
		// calls.
		ArrayList<IStatus> allLogs = diagramValidationInfoMap.get(dName).getErrors();
		allLogs.add(log);
	}
	
	/**
	 *  Updates the diagram element mapping for the element with given ID
	 * @param ID
	 * @param element
	 */
	public void updateIdElementMap(String ID, IElement element) {

		IDiagram currentDiagram = getCurrentDiagram();

		if (currentDiagram != null) {
			Map<String, IElement> idVsElementMap = diagramValidationInfoMap.get(currentDiagram.getName()).getIdVsElementMap();
			idVsElementMap.put(ID, element);
		}
	}

	/**
	 * Gets the source and target of the element particularly relation element 
	 * @param element
	 */
	private void getToFromElement(IElement element) {
		// The element's attribute map must hold both "target" and "source". Their string values
		// are used as XMI IDs.
		String source = element.getAttributeMap().get(BP_TO).toString();
		String target = element.getAttributeMap().get(BP_FROM).toString();

		IDiagram currentDiagram = getCurrentDiagram();
		if(currentDiagram != null) {
			Map<String,IElement> idVsElementMap = diagramValidationInfoMap.get(currentDiagram.getName()).getIdVsElementMap();

			// An ID that is not in the map yields a null end.
			toFromMap.put(BP_TO, idVsElementMap.get(source));
			toFromMap.put(BP_FROM, idVsElementMap.get(target));
		}

	}

	/**
	 * Returns the associated validator for the model element by iterating through the model types
	 * @param element
	 * @return
	 */
	private IRelationValidator getValidator(IElement element) {
		IRelationValidator tValidator;
		Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();

		// The first model whose element simple name matches and that carries a relation validator
		// wins. Otherwise the result is null, yet validateElement uses the result without a check.
		for (ModelTypeInformation modelInfo : allModels) {

			for (ElementTypeInformation elementInfo : modelInfo.getElementInformation()) {
				String type = element.getElementType();
				String name = elementInfo.getSimpleName();
				if (name.equals(type)) {
					Object property = modelInfo.getProperty(IRelationValidator.class);

					if (property instanceof IRelationValidator) {
						tValidator = (IRelationValidator) property;
						return tValidator;
					}
				}

			}
		}
		return null;
	}

	/**
	 * Returns element validator for the link or shape
	 * @param element
	 * @return
	 */
	private IElementValidator getElementValidator(IElement element) {
		Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();

		for (ModelTypeInformation modelInfo : allModels) {

			for (ElementTypeInformation elementInfo : modelInfo.getElementInformation()) {
				String type = element.getElementType();
				String name = elementInfo.getSimpleName();
				if (name.equals(type)) {
					Object property = modelInfo.getProperty(IElementValidator.class);
					if (property instanceof IElementValidator) {
						return (IElementValidator) property;

					}
				}

			}

		}
		// A new default validator is created on every call where no registered one matches.
		return new BPDefaultValidator();
	}

	/**
	 * Constructs the appropriate Validation messages
	 * @param inValidMessage
	 * @param currentDiagram
	 * @param elementID
	 * @param target
	 * @param source
	 * @return
	 */
	public String constructMessage(String inValidMessage, String currentDiagram, String elementID, String target, String source ) {
		// Fields are joined with ":" in the order diagram, target, source, text, id. For example
		// ("bad","D1","id7","A","B") gives "D1:A:B:bad:id7". A field that itself contains ":"
		// cannot be split back unambiguously.
		return currentDiagram + PLUGIN_MESSAGE_DELIM + target + PLUGIN_MESSAGE_DELIM + source + PLUGIN_MESSAGE_DELIM + inValidMessage
				+ PLUGIN_MESSAGE_DELIM + elementID;
	}	
		
	/**
	 * Returns current diagram
	 * @return
	 */
	public IDiagram getCurrentDiagram() {
		return mDiagram;
	}
	
	
	/**
	 * Deselects the elements selected by the 'reveal in diagram' actions
	 */
	public void deSelectRevealed(){
		((DiagramEditor)getCurrentDiagram()).deselectAll();
	}
	
	/**
	 * Selects the element with the given ID in the current diagram
	 * @param ID
	 * @return
	 */
	public boolean revealInDiagram(String ID) {
	    
		IElement element = getElementFromID(ID);
		if (element != null) {
			// The element comes from the mapping built by the last validation run.
			return ((DiagramEditor)getCurrentDiagram()).revealAndCenter(element);

		}
		return false;

	}
	
	private static boolean isHiddenForCommunityEdition(IVersionableElement elem) {
		boolean hidden = false;
		if (UIProductLevelValidator.isCommunity()) {
			// Under the community edition, links, reference objects and edo elements are skipped,
			// as are directed relationships with any of these at either end.
			hidden = elem instanceof ILink || elem instanceof IReferenceObject || elem instanceof IEdoElement;
			if (!hidden && elem instanceof IDirectedRelationship) {
				for (IElement e : ((IDirectedRelationship)elem).getSources()) {
					if (e instanceof ILink || e instanceof IReferenceObject || e instanceof IEdoElement) {
						hidden = true;
						break;
					}
				}
				if (!hidden) {
					for (IElement e : ((IDirectedRelationship)elem).getTargets()) {
						if (e instanceof ILink || e instanceof IReferenceObject || e instanceof IEdoElement) {
							hidden = true;
							break;
						}
					}
				}
			}
		}
		return hidden;
		
	}
	
	/**
	 * Returns current compliance level
	 * @return ProjectValidation
	 */
	public ProjectValidation getProjectValidation() {
        // This returns NoValidation when there is no current diagram or its project is null.
        IDiagram diagram = DiagramValidator.getInstance().getCurrentDiagram();
        
        if (diagram != null) {
            IProject project = diagram.getProxyDiagram().getProject();
            if (project == null) {
            	return ProjectValidation.NoValidation;
            }
                    
            return project.getValidationFlag();
        }
        return ProjectValidation.NoValidation;
    }
	
	/**
	 * Returns the Model element having the Xmi ID provided for the current diagram
	 * @param ID
	 * @return
	 */
	public IElement getElementFromID(String ID) {
		// get current diagram

		IDiagram currentDiagram = getCurrentDiagram();

		if (currentDiagram != null) {
			Map<String, IElement> idVsElementMap = diagramValidationInfoMap.get(currentDiagram.getName()).getIdVsElementMap();
			return idVsElementMap.get(ID);
		}
		return null;

	}
	
	public boolean isBusy()
	{
		if (DiagramValidator.getInstance().toVaidateDiagram != null)
			return true;
		return false;
	}
	
	public String getPLUGINID()
	{
		return PLUGINID;
	}

	public boolean isClear() {
		return clear;
	}

	public void setClear(boolean clear) {
		this.clear = clear;
	}
	
	class DummyException extends Exception
	{
		private static final long serialVersionUID = 1L;

		DummyException(String message)
		{
			super(message);
	
		}	
		@Override
		public Throwable fillInStackTrace()
		{
			// Returning null skips capturing a stack, and the empty array below means the
			// placeholder entry shows no trace in the log view.
			return null;
		}

		@Override
		public StackTraceElement[] getStackTrace()
		{
			return new StackTraceElement[0];
		}
	}
	
	/**
	 * Class holds the corresponding information for a diagram
	 *
	 */
	class ValidationInformation
	{
		 /**
		  * The getters return the live collections, not copies.
		  */
		 private Map<String, IElement> idVsElementMap = new HashMap<String, IElement>();
		 private ArrayList<IStatus> errors = new ArrayList<IStatus>();

		 public Map<String, IElement> getIdVsElementMap() {
			 return idVsElementMap;
		 }
		 
		 public ArrayList<IStatus> getErrors() {
			 return errors;
		 }
		 
		 public void addError(IStatus newErrorLog) {
			 errors.add(newErrorLog);
		 }
		 public void clearInformation() {
			 idVsElementMap.clear();
			 errors.clear();
		 }
	 }
	
	/**
	 * checks if the diagram is a Bp diagram
	 * @return true if its Bp diagram, else false
	 */
	public boolean isBPDiagram()
	{
		IDiagram diagram = DiagramValidator.getInstance().getCurrentDiagram();
		// Any type name other than CDM_DIAGRAM counts as BP. Having no current diagram gives
		// false.
		if (diagram != null)
			if (!(diagram.getDetails().getTypeName().equals("CDM_DIAGRAM"))) //$NON-NLS-1$
				return true;
		
		return false;
	}
}
