/*
 * Sets the name of a web service's participant. If it has none, a participant is created by type
 * name through the factory, initialized and attached. A null or empty value removes the
 * participant from the web service after it has been named, so clearing the field detaches it.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateWebServiceParticipantCommand extends ETCommand
{
    private final IBPWebService webservice;
    private final String newValue;

    public UpdateWebServiceParticipantCommand(IBPWebService web, String newValue)
    {
	super("Change Web Service Participant");
	webservice = web;
	this.newValue = newValue;
    }

    @Override
    public void execute()
    {
	super.execute();
	IBPParticipant participant = webservice.getParticipant();

	if (participant == null)
	{
	    // The factory builds the element from the type name "BPParticipant" with a null second
	    // argument, and the result is cast to IBPParticipant.
	    participant = (IBPParticipant) FactoryRetriever.instance().createType(
		    "BPParticipant", null);
	    ElementInitializer initializer = new ElementInitializer();
	    initializer.initialize(participant);
	    webservice.setParticipant(participant);
	}
	participant.setName(newValue);

	// Checked after naming, so on an empty value a participant created above is attached and
	// removed within the same call.
	if ((newValue == null) || (newValue.length() == 0))
	    webservice.removeElement(participant);
    }
}
