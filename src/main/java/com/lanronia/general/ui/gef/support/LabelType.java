/*
 * Defines the kinds of text label a link can carry and how each one is placed, filled from the
 * model and edited. A constant's ordinal is the index of its label in the link part's label
 * collection. updateLabelGM copies the link's current value into that label model, gated by
 * canUpdateLabelGM. changeLabelText goes the other way, writing edited text into the label model
 * and then into the link, through changeElementData or, for the CRUD labels, a validated
 * CrudUsage. Constants override only the hooks they need and fall back to the defaults after them.
 */
package com.lanronia.general.ui.gef.support;

import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.general.infrastructure.core.CrudUsage;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.ui.draw2d.MultipleLabelLocator;
import com.lanronia.general.ui.gef.editparts.LinkLabelPart;
import com.lanronia.general.ui.gef.editparts.LinkPart;
import com.lanronia.general.ui.gef.editparts.UsageLinkPart;
import com.lanronia.general.ui.gef.model.LinkGM;
import com.lanronia.general.ui.gef.model.LinkLabelGM;
import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

/**
 * This is used to manage representation items along a link.
 */
public enum LabelType {
    /**
     * The name label sits at 50 percent along the line, with an off-line offset of 5 where every
     * other label uses 10.
     */
    LABEL_NAME {
        @Override
        public void setupLocator(MultipleLabelLocator locator) {
            locator.setLinePercent(50);
            locator.setOffLineLength(5);
            locator.setRotationDegrees(-1.57);
        }

        @Override
        public String getString() {
            return "Name";
        }

        @Override
        public String getVisibilityActionId() {
            return "com.lanronia.general.ui.ShowLinkName";
        }

        @Override
        protected void changeElementData(String newValue, ILink link) {
            link.setName(newValue);
        }

        @Override
        public void updateLabelGM(ILink link, LinkPart linkPart) {
            // The name comes from the link part's INamed adapter rather than from the link
            // argument; with no adapter, nothing is updated.
            INamed element = (INamed)linkPart.getAdapter(INamed.class);
            if (element != null) {
                // Case is converted through the diagram model's text case handler, so the label
                // may show a different case than the element's stored name.
                String value = convertToProperCase(linkPart.getDiagramPart(), element.getName());
                if (canUpdateLabelGM(value, linkPart)) {
                    // The label is looked up by this constant's ordinal, so reordering the enum
                    // constants would make each type read and write another label's slot.
                    LinkLabelGM linkLabelGM =
                            (LinkLabelGM)linkPart.getLabels().getLabelGM(LabelType.LABEL_NAME.ordinal());
                    linkLabelGM.setLabelText(value);
                    linkLabelGM.setLabelType(LabelType.LABEL_NAME);
                }
            }
        }
    },
    VERB_PHRASE {
        @Override
        public void setupLocator(MultipleLabelLocator locator) {
            // The two phrase labels differ only in this boolean, as do the parent and child CRUD
            // labels, which also use true and false respectively.
            locator.setFixedLengthFromNode(10, true);
            locator.setOffLineLength(10);
            locator.setRotationDegrees(-1.57);
        }

        @Override
        public String getString() {
            return "Verb Phrase";
        }

        @Override
        public String getVisibilityActionId() {
            return "com.lanronia.general.ui.ShowLinkVerb";
        }

        @Override
        protected void changeElementData(String newValue, ILink link) {
            // Only conceptual links hold a verb phrase. For other links, changeLabelText still
            // changes the label text, but the element keeps its old value.
            if (link instanceof IConceptualLink)
                ((IConceptualLink)link).setVerbPhrase(newValue);
        }

        @Override
        public void updateLabelGM(ILink link, LinkPart linkPart) {
            // The raw attribute is shown as is, with no case conversion, unlike the name label.
            String value = link.getAttribute("verbPhrase");
            if (canUpdateLabelGM(value, linkPart)) {
                LinkLabelGM linkLabelGM =
                        (LinkLabelGM)linkPart.getLabels().getLabelGM(LabelType.VERB_PHRASE.ordinal());
                linkLabelGM.setLabelText(value);
                linkLabelGM.setLabelType(LabelType.VERB_PHRASE);
            }
        }
    },
    INVERSE_PHRASE {
        @Override
        public void setupLocator(MultipleLabelLocator locator) {
            locator.setFixedLengthFromNode(10, false);
            locator.setOffLineLength(10);
            locator.setRotationDegrees(-1.57);
        }

        @Override
        public String getString() {
            return "Inverse Verb Phrase";
        }

        @Override
        public String getVisibilityActionId() {
            return "com.lanronia.general.ui.ShowLinkInverse";
        }

        @Override
        protected void changeElementData(String newValue, ILink link) {
            if (link instanceof IConceptualLink)
                ((IConceptualLink)link).setInverseVerbPhrase(newValue);
        }

        @Override
        public void updateLabelGM(ILink link, LinkPart linkPart) {
            String value = link.getAttribute("inverseVerbPhrase");
            if (canUpdateLabelGM(value, linkPart)) {
                LinkLabelGM linkLabelGM = (LinkLabelGM)linkPart.getLabels().getLabelGM(ordinal());
                linkLabelGM.setLabelText(value);
                linkLabelGM.setLabelType(LabelType.INVERSE_PHRASE);
            }
        }
    },
    PARENT_CRUD {
        @Override
        public void setupLocator(MultipleLabelLocator locator) {
            locator.setFixedLengthFromNode(10, true);
            locator.setOffLineLength(10);
            // The rotation is positive, the opposite sign of the name and phrase labels.
            locator.setRotationDegrees(1.57);
        }

        @Override
        public String getString() {
            return "Usage";
        }

        @Override
        public String getVisibilityActionId() {
            return "com.lanronia.general.ui.ShowLinkParentCRUD";
        }

        @Override
        public void updateLabelGM(ILink link, LinkPart usagePart) {
            // Links that are not usage links leave the CRUD label untouched.
            if (!(link instanceof IUsageLink))
                return;
            
            IUsageLink usageLink = (IUsageLink)link;
            String value = getCrudUsage(usageLink.getParentUsage());
            if (canUpdateLabelGM(value, usagePart)) {
                LinkLabelGM linkLabelGM = (LinkLabelGM)usagePart.getLabels().getLabelGM(ordinal());
                linkLabelGM.setLabelText(value);
                linkLabelGM.setLabelType(LabelType.PARENT_CRUD);
            }
        }

        // Because this always returns true, the parent usage label is written even for empty text,
        // while the child label keeps the default existence check.
        @Override
        protected boolean canUpdateLabelGM(String value, LinkPart linkPart) {
            // always show the parent CRUD usage
            return true;
        }

        @Override
        public void changeLabelText(String newValue, LinkLabelPart linkLabelPart) {
            // Text rejected by CrudUsage.isValidCrudString gives null, and the edit is dropped
            // with the label and element unchanged. Valid text is stored in the label in the
            // CrudUsage's toString form rather than as typed.
            CrudUsage crudUsage = getNewCrudUsage(newValue);
            if (crudUsage != null) {
                LabelGM labelGM = (LabelGM)linkLabelPart.getModel();
                labelGM.setLabelText(crudUsage.toString());
                LinkPart linkPart = linkLabelPart.getLinkPart();
                // The element is updated only behind a usage link part; any other link part gets
                // just the new label text.
                if (linkPart instanceof UsageLinkPart)
                {
                    LinkGM usageGM = (LinkGM)linkPart.getModel();
                    IUsageLink usage = (IUsageLink)usageGM.getElement();
                    usage.setParentUsage(crudUsage);
                }
            }
        }
    },
    CHILD_CRUD {
        @Override
        public void setupLocator(MultipleLabelLocator locator) {
            locator.setFixedLengthFromNode(10, false);
            locator.setOffLineLength(10);
            locator.setRotationDegrees(1.57);
        }

        @Override
        public String getString() {
            return "CRUD Usage";
        }

        @Override
        public String getVisibilityActionId() {
            return "com.lanronia.general.ui.ShowLinkChildCRUD";
        }

        @Override
        public void updateLabelGM(ILink link, LinkPart usagePart) {
            if (!(link instanceof IUsageLink))
                return;
            
            IUsageLink usageLink = (IUsageLink)link;
            String value = getCrudUsage(usageLink.getChildUsage());
            if (canUpdateLabelGM(value, usagePart)) {
                LinkLabelGM linkLabelGM = (LinkLabelGM)usagePart.getLabels().getLabelGM(ordinal());
                linkLabelGM.setLabelText(value);
                linkLabelGM.setLabelType(LabelType.CHILD_CRUD);
            }
        }

        @Override
        public void changeLabelText(String newValue, LinkLabelPart linkLabelPart) {
            // This uses the same validation and normalisation as the parent label, but the element
            // receives the child usage instead.
            CrudUsage crudUsage = getNewCrudUsage(newValue);
            if (crudUsage != null) {
                LabelGM labelGM = (LabelGM)linkLabelPart.getModel();
                labelGM.setLabelText(crudUsage.toString());
                LinkPart linkPart = linkLabelPart.getLinkPart();
                if (linkPart instanceof UsageLinkPart)
                {
                    UsageLinkGM usageGM = (UsageLinkGM)linkPart.getModel();
                    IUsageLink usage = (IUsageLink)usageGM.getElement();
                    usage.setChildUsage(crudUsage);
                }
            }
        }
    };

    /**
     * Returns null for text that CrudUsage rejects, which the CRUD edit paths treat as an edit to
     * ignore.
     */
    private static CrudUsage getNewCrudUsage(String newCrudValue) {
        if (CrudUsage.isValidCrudString(newCrudValue))
            return new CrudUsage(newCrudValue);
        else
            return null;
    }
    
    private static String getCrudUsage(CrudUsage usage) {
        return usage.toString();
    }
    
    /**
     * Default no-op; every constant overrides it.
     */
    public void setupLocator(MultipleLabelLocator locator) {
    }

    public void updateLabelGM(ILink link, LinkPart linkPart) {
    }

    /**
     * Indicates whether the label is enabled and can be visible.
     * 
     * @return true if the label has text
     */
    public boolean isEnableVisible(LinkPart linkPart) {
	// Enabled means only that the label has non-empty text, whatever its visibility flag;
	// isVisible additionally requires that flag to be set.
	LabelGM label = linkPart.getLabels().getLabelGM(ordinal());
	return label.getLabelText() != null && label.getLabelText().length() > 0;
    }

    public boolean isVisible(LinkPart linkPart) {
        LabelGM label = linkPart.getLabels().getLabelGM(ordinal());
        return (label.getLabelText() != null && label.getLabelText().length() > 0 &&
                label.isLabelVisible() == true);
    }

    /**
     * Delegates to the link part, passing this type so that it can pick the matching label.
     */
    public void toggleVisible(LinkPart linkPart) {
        linkPart.toggleLabelVisibility(this);
    }

    public String getVisibilityActionId() {
        return "";
    }

    public String getString() {
        return "";
    }

    /**
     * Default edit path: label model first, then the underlying ILink through changeElementData.
     * That call does nothing unless the constant overrides it, as LABEL_NAME and the two phrase
     * labels do. The CRUD constants replace this whole method.
     */
    public void changeLabelText(String newValue, LinkLabelPart linkLabelPart)
    {
        LabelGM labelGM = (LabelGM)linkLabelPart.getModel();
        labelGM.setLabelText(newValue);
        LinkPart linkPart = linkLabelPart.getLinkPart();
        LinkGM linkGM = (LinkGM)linkPart.getModel();
        ILink link = (ILink)linkGM.getElement();
        changeElementData(newValue, link);
    }

    protected void changeElementData(String newValue, ILink link)
    {

    }

    /**
     * A label is updated when the new value is non-empty or the label already exists. So a value
     * becoming empty blanks an existing label, e.g. a verb phrase going from "owns" to "" clears
     * its text, while an empty value for a label that does not exist leads to no update.
     */
    protected boolean canUpdateLabelGM(String newValue, LinkPart linkPart) {
        return ((newValue != null && newValue.length() > 0) || linkPart
                .getLabels().doesLabelExist(ordinal()));
    }

    public static String getTypeLabelString(String type) {
        return "";
    }

    /**
     * Converts string to the proper case based on the projects text case model.
     * 
     * @param diagramPart
     * @param name
     * @return
     */
    protected static String convertToProperCase(DiagramPart diagramPart, String name) {
        // The handler is read from the diagram model on every call rather than cached.
        TextCaseHandler textCaseHandler = diagramPart.getModel().getTextCaseHandler();
        return textCaseHandler.convert(name);
    }
}
