/*
 * Describes an activity flow object. On top of IBPFlowObject's assignments and its pool or lane
 * lookup, an activity holds a status, named properties, inputs, outputs, and input/output rules
 * kept as expressions. It also carries loop settings given by BPLoopType, a start quantity and a
 * multi-instance ordering.
 */
package com.lanronia.infrastructure.bp.flowObject.activity;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.flowObject.IBPFlowObject;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivityStatus;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

public interface IBPActivity extends IBPFlowObject {
	
    						BPActivityStatus	getActivityStatus		();
    						void				setActivityStatus		(BPActivityStatus status);
						    void 				addProperty				(IBPProperty property);
						    void 				removeProperty			(IBPProperty property);
						    List<IBPProperty>	getProperties			();
						    void 				addInput				(IBPInput input);		
						    void 				removeInput				(IBPInput input);	    
						    List<IBPInput>		getInputs				();						    
						    void 				addOutput				(IBPOutput output);		
						    void 				removeOutput			(IBPOutput output);			    
						    List<IBPOutput>		getOutputs				();						    
						    void 				addIORule				(IExpression rule);			    
						    void 				removeIORule			(IExpression rule);    
						    List<IExpression>	getIORules				();						    
						    int					getStartQuantity		();    
						    void				setStartQuantity		(int startQuantity);    
						    BPLoopType			getLoopType				();    
						    void				setLoopType				(BPLoopType loopType);    
						    IExpression			getLoopCondition		();						    
						    boolean				isCompensation			();
						    BPMIOrdering		getMIOrdering			();						    
						    void				setMIOrdering			(BPMIOrdering ordering);
						    void				renameIORule			(IExpression rule, String name);	
						    /**
						     * Unlike the overload above, this one takes only a rule name and
						     * returns the IExpression it produced, so callers that need the rule
						     * keep the returned value; renameIORule changes that name later.
						     */
						    IExpression			addIORule				(String name);
						    /**
						     * Returns an IBPProperty built from a name and a type given as text;
						     * addProperty and removeProperty take such objects.
						     */
						    IBPProperty			createProperty			(String name, String type);
						    				

}
