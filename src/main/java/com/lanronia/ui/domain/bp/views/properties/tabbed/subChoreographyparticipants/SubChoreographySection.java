/*
 * Property section for a sub-choreography with two combos: one to pick the initiating participant
 * and one to pick the loop type. Choosing an entry in either combo builds a command and runs it
 * through ETCommandManager, so the model is never edited directly from the widgets. refresh()
 * rebuilds the participant combo from the element's participants. It keeps only names that also
 * appear in the sub-choreographies feeding into this one, whether directly or through chains of
 * gateways. It then shows the current initiating participant and loop type. Both combos exist only
 * after createControls has run, which is why refresh checks for them first.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.subChoreographyparticipants;

import com.lanronia.infrastructure.bp.commands.SetSubChoreographyLoopTypeCommand;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.BPSubChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateSubChoreographyInitatingParticipantCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class SubChoreographySection extends ElementPropertySection<BPSubChoreography> {

    /** The combo box that lists the participants of the subchoregraphy. */
    private CCombo initatingParticipantCombo;

    /** The combo for the loop type. */
    private CCombo loopTypeCombo = null;

    /**
     * The Constructor.
     */
    public SubChoreographySection() {
        // The class object matches the generic type argument, so getElement() below yields a
        // BPSubChoreography without casts.
        super(BPSubChoreography.class);
        // The handler is registered with INamedElement.class; refresh() is what then rebuilds both
        // combos, including the participant names.
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamedElement.class));
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        // Runs first so the inherited page and its controlling composite are in place before the
        // labels and combos are added to it.
        super.createControls(parent, aTabbedPropertySheetPage);

        // Composition of main UI components
        Composite composite = getPageAs().getControllingComposite();
        getWidgetFactory().createLabel(composite, "Initiating Participant");

        // Combo Box for Initiating PArticipant
        initatingParticipantCombo = createCombo(composite, new String[] {});
        initatingParticipantCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                CCombo combo = (CCombo) e.getSource();
                // A disposed combo's text can't be read, so no command is built in that case.
                if (combo.isDisposed()) {
                    return;
                }
                // Maps the combo text back to a participant by name; this is null when no
                // participant has that name, and that null is passed to the command as is.
                BPSubChoreographyParticipant newInitatingParticipant = translateInitatingParticipantType();
                Command command = new UpdateSubChoreographyInitatingParticipantCommand(newInitatingParticipant,
                        getElement());
                // Going through the command manager lets the change take part in undo and redo
                // like other model edits.
                ETCommandManager.getInstance().execute(command);
            }
        });
        getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.2"));
        // Combo Box for Loop Type
        loopTypeCombo = createCombo(composite, BPSubChoreographyLoopType.asArray());

        loopTypeCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                CCombo combo = (CCombo) e.getSource();

                if (combo.isDisposed()) {
                    return;
                }
                String value = combo.getText();
                // safeValueOf converts the selected text back into a loop type value before the
                // command is built.
                Command command = new SetSubChoreographyLoopTypeCommand(getElement(),
                        BPSubChoreographyLoopType.safeValueOf(value));
                ETCommandManager.getInstance().execute(command);
            }
        });

    }

    @Override
    public void refresh() {
        super.refresh();

        // Both combos are created together in createControls, so checking one guards the
        // loopTypeCombo call below as well.
        if (initatingParticipantCombo != null) {
            initatingParticipantCombo.removeAll();

            // Refills the items with only the allowed initiators; as a side effect
            // getParticipantsList may already set the text to the participant flagged
            // isInitatingParticipant.
            refreshInitiatingParticipantCombo();

            // With no initiating participant, whatever text was set while refilling stays as it
            // is.
            if (getElement().getInitatingParticipant() != null) {
                initatingParticipantCombo.setText(getElement().getInitatingParticipant()
                        .getName().toString());
            }
            loopTypeCombo.setText(getElement().getLoopType().getString());
        }
    }

    /**
     * Refresh initiating participant combo.
     */
    private void refreshInitiatingParticipantCombo() {
        // Clearing first keeps repeated refreshes from piling up duplicate names.
        initatingParticipantCombo.removeAll();

        // The names are copied into a mutable list because addOnlyPossibleInitiatingParticipants
        // removes entries from it in place.
        String[] list = getParticipantsList();
        List<String> anotherList = new ArrayList<String>();
        Collections.addAll(anotherList, list);
        anotherList = addOnlyPossibleInitiatingParticipants(anotherList);
        list = anotherList.toArray(new String[anotherList.size()]);
        String[] names = list;
        int length = list.length;

        // Adds the remaining names in participant order.
        for (int i = 0; i < length; i++) {
            String name = names[i];
            initatingParticipantCombo.add(name);
        }

    }

    /**
     * This method will add only those participants which are allowed to be initiators.
     * 
     * @param list
     * @return list
     */
    public List<String> addOnlyPossibleInitiatingParticipants(List list) {
        // Filters the passed list in place and returns that same list. A name survives only if it
        // appears in every directly preceding sub-choreography and, for each incoming gateway, in
        // every sub-choreography that reaches that gateway. With no incoming sequence flows the
        // list comes back unchanged. Example: this element has participants A and B, and one flow
        // comes from a sub-choreography with A and C, so B is removed and the list becomes [A].
        BPSubChoreography currentChoreography = ((IAdaptable) getElement())
                .getAdapter(BPSubChoreography.class);

        // first for loop will only search for the sequence flows other than other elements
        for (Object relationship : currentChoreography.getAllIncomingRelationships()) {
            // Only sequence flows count; other incoming relationships and sources other than
            // sub-choreographies or gateways are ignored.
            if (relationship instanceof BPSequenceFlow) {
                IElement source = ((BPSequenceFlow) relationship).getSource();
                if (source instanceof IBPSubChoreography) {
                    boolean satisfied = true;
                    // second for loop will only search for the participants of choreography elements
                    for (Object currentParticipant : currentChoreography.getChildren()) {
                        // Reset for each child, so each participant is judged on its own against
                        // the source's participants.
                        satisfied = false;

                        if (currentParticipant instanceof BPSubChoreographyParticipant) {

                            // inner for loop will search for the participant among children elements
                            // of source if it contains child element.
                            for (Object object : ((BPSubChoreography) source).getChildren()) {
                                // in case if found any participant satisfied is made true.
                                if (object instanceof BPSubChoreographyParticipant) {

                                    if (object instanceof BPSubChoreographyParticipant) {
                                        // Matching is by name with equals, so a participant counts
                                        // as present if the source has any participant with the
                                        // same name.
                                        if (((BPSubChoreographyParticipant) object).getName().equals(
                                                ((BPSubChoreographyParticipant) currentParticipant).getName())) {
                                            satisfied = true;
                                        }
                                    }

                                }
                            }
                        }
                        // a participant missing from the preceding choreography cannot initiate
                        if (!satisfied) {
                            if (currentParticipant instanceof BPSubChoreographyParticipant) {
                                // Removing a name already taken out by an earlier flow changes
                                // nothing, so over several incoming flows the result is the
                                // intersection of their participant names.
                                list.remove(((BPSubChoreographyParticipant) currentParticipant).getName());
                                satisfied = true;
                            }

                        }
                    }
                } else if (source instanceof IBPGateway) {
                    boolean cascadingSatisfied = true;
                    boolean satisfied = true;
                    // Walks backwards through chained gateways to the sub-choreographies feeding
                    // this gateway; if there are none, the loop below removes nothing.
                    List<BPSubChoreography> startingChoreographies = getStartingChoreography((BPGateway) source);
                    for (Object currentParticipant : currentChoreography.getChildren()) {
                        if (currentParticipant instanceof BPSubChoreographyParticipant) {
                            // third for loop will check if the participant is in every one of the initial
                            // choreographies.
                            for (BPSubChoreography choreography : startingChoreographies) {
                                // Starts false for each starting choreography and turns true only
                                // if that choreography has a participant with the same name.
                                cascadingSatisfied = false;
                                for (Object object : choreography.getChildren()) {
                                    if (object instanceof BPSubChoreographyParticipant) {
                                        if (object instanceof BPSubChoreographyParticipant) {
                                            if (((BPSubChoreographyParticipant) object).getName().equals(
                                                    ((BPSubChoreographyParticipant) currentParticipant).getName())) {
                                                cascadingSatisfied = true;
                                            }
                                        }
                                    }
                                }
                                // ANDs the result across all starting choreographies. Example: the
                                // gateway is fed by S1 with A and B and by S2 with A only; for B,
                                // S1 gives true and S2 false, so satisfied ends false and B is
                                // removed.
                                satisfied = cascadingSatisfied & satisfied;
                            }
                            // a participant missing from any of the starting choreographies is removed
                            // from the list.
                            if (!satisfied) {
                                list.remove(((BPSubChoreographyParticipant) currentParticipant).getName());
                                // satisfied is declared once for the whole gateway case, so
                                // resetting it lets the next participant start from a passing
                                // state.
                                satisfied = true;
                            }
                        }
                    }

                }

            }
        }

        return list;

    }

    /**
     * 
     * This method will will find starting choreographies among gateways and return the same.
     * 
     * @param target
     * @return
     */
    private List<BPSubChoreography> getStartingChoreography(BPGateway target) {
        // Breadth-first walk against the flow direction: the gateways list is both the work queue
        // and the visited set, and it grows while the index loop runs over it. A sub-choreography
        // source of an incoming sequence flow is added to the result. A gateway source is queued
        // unless a gateway with the same XMI ID is already listed, which stops cycles of gateways
        // from looping forever. A sub-choreography reached by several paths appears more than
        // once.
        List<IBPConnectingObject> sequence;
        boolean gatewayAlreadyExists = false;
        List<BPSubChoreography> choreographies = new ArrayList<BPSubChoreography>();
        List<BPGateway> gateways = new ArrayList<BPGateway>();
        gateways.add(target);

        // for loop will move throughout elements connected with only gateways
        for (int i = 0; i < gateways.size(); i++) {
            BPGateway gateway = gateways.get(i);
            sequence = gateway.getAllIncomingRelationships();
            for (IBPConnectingObject object : sequence) {
                if (object instanceof BPSequenceFlow) {
                    IElement source = ((BPSequenceFlow) object).getSource();
                    if (source instanceof BPSubChoreography) {
                        choreographies.add((BPSubChoreography) source);
                    }
                    // nested gateways line if 2 gateways are connected in sequence
                    else if (source instanceof BPGateway) {
                        gatewayAlreadyExists = checkIfGatewayAlreadyExists(false, gateways,
                                (BPGateway) source);
                        // if unique gateway is found then only add to gateways list
                        if (!gatewayAlreadyExists) {
                            gateways.add((BPGateway) source);
                        }
                    }
                }
            }
        }
        return choreographies;
    }

    /**
     * Check if gateway already exists.
     * 
     * @param gatewayAlreadyExists
     * @param gateways
     * @param source
     * @return true, if successful
     */
    private boolean checkIfGatewayAlreadyExists(boolean gatewayAlreadyExists, List<BPGateway> gateways, IElement source) {
        // Returns true if any listed gateway has the same XMI ID as source, otherwise the
        // passed-in starting value, which callers set to false. The scan does not stop at the
        // first match, and source must be a BPGateway for the cast to succeed.
        for (int itr = 0; itr < gateways.size(); itr++) {
            if (((BPGateway) source).getXMIID().equals((gateways.get(itr)).getXMIID())) {
                gatewayAlreadyExists = true;
            }
        }
        return gatewayAlreadyExists;

    }

    /**
     * 
     * Collects the sub-choreographies reached through outgoing sequence flows of the given gateway,
     * following chained gateways.
     * 
     * @param source
     * @return List<BPSubChoregraphy> , reached choreogrpahies
     */
    private List<BPSubChoreography> getLastChoreography(BPGateway source) {
        // Same walk as getStartingChoreography but along outgoing sequence flows: it collects
        // sub-choreography targets and queues further gateways once each by XMI ID. A target
        // reached by more than one path appears more than once.
        List<IBPConnectingObject> sequence;
        boolean gatewayAlreadyExists = false;
        List<BPSubChoreography> choreographies = new ArrayList<BPSubChoreography>();
        List<BPGateway> gateways = new ArrayList<BPGateway>();
        gateways.add(source);

        for (int i = 0; i < gateways.size(); i++) {
            BPGateway gateway = gateways.get(i);
            sequence = gateway.getAllOutgoingRelationships();
            for (IBPConnectingObject object : sequence) {
                if (object instanceof BPSequenceFlow) {
                    IElement target = ((BPSequenceFlow) object).getTarget();
                    if (target instanceof BPSubChoreography) {
                        choreographies.add((BPSubChoreography) target);
                    } else if (target instanceof BPGateway) {
                        gatewayAlreadyExists = checkIfGatewayAlreadyExists(false, gateways, target);
                        if (!gatewayAlreadyExists) {
                            gateways.add((BPGateway) target);
                        }
                    }
                }
            }
        }
        return choreographies;
    }

    /**
     * The Method To Get List Of Participants
     * 
     * @return
     */
    private String[] getParticipantsList() {

        // Returns null when there is no element.
        if (getElement() != null) {
            // Yields one name per participant in the order of getParticipants(); every participant
            // must be a BPSubChoreographyParticipant or the cast below fails.
            Object[] participantsList = getElement().getParticipants().toArray();
            String[] listofParticipantsName = new String[participantsList.length];
            int index = 0;
            Object[] participantsCopy = participantsList;
            int length = participantsList.length;

            for (int i = 0; i < length; i++) {
                Object participant = participantsCopy[i];
                BPSubChoreographyParticipant assign = (BPSubChoreographyParticipant) participant;
                if (assign.isInitatingParticipant) {

                    // Side effect: sets the combo text to the flagged initiator's name while
                    // collecting names; if several are flagged, the last one wins.
                    initatingParticipantCombo.setText(assign.getName().toString());
                }
                listofParticipantsName[index++] = assign.getName().toString();
            }

            return listofParticipantsName;
        }
        return null;

    }

    // the purpose of this method is to get BPSubChoreographyParticipant Element from String

    /**
     * The Method To Get Object Of Type BPSubChoreographyParticipant For The Selected Combo Text
     * 
     * @return
     */
    private BPSubChoreographyParticipant translateInitatingParticipantType() {
        // Returns the first participant whose name equals the combo text exactly, so with
        // duplicate names the earlier one is chosen; returns null if none matches.
        Object[] participantsList = getElement().getParticipants().toArray();
        String text = initatingParticipantCombo.getText();

        Object[] participantsCopy = participantsList;
        int length = participantsList.length;

        for (int i = 0; i < length; i++) {
            Object participant = participantsCopy[i];
            BPSubChoreographyParticipant assign = (BPSubChoreographyParticipant) participant;
            if (text.equals(assign.getName().toString())) {
                return assign;
            }
        }
        return null;
    }
}
