/*
 * Defines the three kinds of text label a CM connection can show, namely name, verb phrase and
 * inverse verb phrase, each with its visibility action id, display string, locator placement, the
 * way it copies element data into its label model and the way an edited label writes back to the
 * element. Labels are looked up in the connection part's label container by the constant's
 * ordinal, so declaration order fixes which slot each kind uses. updateLabelGM carries text from
 * the element into the label, while changeLabelText goes the other way, updating the label model
 * first and then the element.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.cmshared.infrastructure.core.ICMConnectingObject;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectingObjectPart;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectionLabelPart;
import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.general.ui.draw2d.MultipleLabelLocator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

public enum CMLabelType {
	LABEL_NAME {
		@Override
		public String getVisibilityActionId() {
			return "com.lanronia.cmshared.ui.ShowConnectionName";
		}

		@Override
		public String getString() {
			return "Name";
		}

		@SuppressWarnings("nls")
		@Override
		public void setupLocator(MultipleLabelLocator locator) {
			// The name sits halfway along the line, offset 5 from it.
			locator.setLinePercent(50);
			locator.setOffLineLength(5.0);
			locator.setRotationDegrees(-1.57);
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void updateLabelGM(ICMConnectingObject conn, CMConnectingObjectPart connPart) {
			// The name comes through the part's adapter, not from conn; if the part adapts to no
			// INamed, the label is left as it was.
			INamed element = (INamed) connPart.getAdapter(INamed.class);
			if (element != null) {
				// Passed through the diagram's text case handler, so the shown name may differ in
				// case from the stored one.
				String name = convertToProperCase(connPart.getDiagramPart(), element.getName());
				if (canUpdateLabelGM(name, connPart)) {
					// LABEL_NAME.ordinal() is 0, so this is the first label slot.
					CMConnectionLabelGM connLabelGM = (CMConnectionLabelGM) connPart.getLabels().getLabelGM(CMLabelType.LABEL_NAME.ordinal());
					connLabelGM.setLabelText(name);
					connLabelGM.setLabelType(CMLabelType.LABEL_NAME);
				}
			}
		}

		@Override
		protected void changeElementData(String newValue, ICMConnectingObject conn) {
			conn.setName(newValue);
		}
	},
	VERB_PHRASE {
		@Override
		public String getVisibilityActionId() {
			return "com.lanronia.cmshared.ui.ShowConnectionVerb";
		}

		@Override
		public String getString() {
			return "Verb Phrase";
		}

		@SuppressWarnings("nls")
		@Override
		public void setupLocator(MultipleLabelLocator locator) {
			// Measured a fixed 10 from a node; INVERSE_PHRASE passes false here instead of true.
			locator.setFixedLengthFromNode(10, true);
			locator.setOffLineLength(10.0);
			locator.setRotationDegrees(-1.57);

		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void updateLabelGM(ICMConnectingObject conn, CMConnectingObjectPart connPart) {
			// Unlike the name, the verb phrase is read straight from the "verbPhrase" attribute
			// with no case conversion.
			String verbPhrase = conn.getAttribute("verbPhrase");
			if (canUpdateLabelGM(verbPhrase, connPart)) {
				CMConnectionLabelGM connLabelGM = (CMConnectionLabelGM) connPart.getLabels().getLabelGM(CMLabelType.VERB_PHRASE.ordinal());
				connLabelGM.setLabelText(verbPhrase);
				connLabelGM.setLabelType(CMLabelType.VERB_PHRASE);
			}
		}

		@Override
		protected void changeElementData(String newValue, ICMConnectingObject conn) {
			conn.setVerbPhrase(newValue);
		}
	},
	INVERSE_PHRASE {
		@Override
		public String getVisibilityActionId() {
			return "com.lanronia.cmshared.ui.ShowConnectionInverse";
		}

		@Override
		public String getString() {
			return "Inverse Verb Phrase";
		}

		@SuppressWarnings("nls")
		@Override
		public void setupLocator(MultipleLabelLocator locator) {
			locator.setFixedLengthFromNode(10, false);
			locator.setOffLineLength(10.0);
			locator.setRotationDegrees(-1.57);

		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void updateLabelGM(ICMConnectingObject conn, CMConnectingObjectPart connPart) {
			String inversePhrase = conn.getAttribute("inverseVerbPhrase");
			if (canUpdateLabelGM(inversePhrase, connPart)) {
				// ordinal() is 2 here, the same slot INVERSE_PHRASE.ordinal() would give.
				CMConnectionLabelGM connLabelGM = (CMConnectionLabelGM) connPart.getLabels().getLabelGM(ordinal());
				connLabelGM.setLabelText(inversePhrase);
				connLabelGM.setLabelType(CMLabelType.INVERSE_PHRASE);
			}
		}

		@Override
		protected void changeElementData(String newValue, ICMConnectingObject conn) {
			conn.setInverseVerbPhrase(newValue);
		}
	};

	/**
	 * Every constant overrides this and the other empty defaults below, so they only matter for a
	 * constant that does not.
	 */
	public void setupLocator(MultipleLabelLocator locator) {
	}

	public void updateLabelGM(ICMConnectingObject conn, CMConnectingObjectPart connPart) {
	}

	/**
	 * True when this slot's label has non-empty text, whatever its visibility flag says; a label
	 * with no text cannot be shown.
	 */
	public boolean isEnableVisible(CMConnectingObjectPart connPart) {
		LabelGM labelGM = connPart.getLabels().getLabelGM(ordinal());
		if (labelGM.getLabelText() != null && labelGM.getLabelText().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Needs both non-empty text and the visibility flag; an empty label counts as hidden even when
	 * its flag is set.
	 */
	public boolean isVisible(CMConnectingObjectPart connPart) {
		LabelGM labelGM = connPart.getLabels().getLabelGM(ordinal());
		if (labelGM.getLabelText() != null && labelGM.getLabelText().length() > 0) {
			return labelGM.isLabelVisible();
		}
		return false;
	}

	public void toggleVisible(CMConnectingObjectPart connPart) {
		connPart.toggleLabelVisibility(this);
	}

	public String getVisibilityActionId() {
		return "";
	}

	public String getString() {
		return "";
	}

	@SuppressWarnings("synthetic-access")
	public void changeLabelText(String newValue, CMConnectionLabelPart connLabelPart) {
		LabelGM labelGM = (LabelGM) connLabelPart.getModel();
		labelGM.setLabelText(newValue);

		CMConnectingObjectPart connPart = connLabelPart.getConnectionPart();
		CMConnectingObjectGM connGM = (CMConnectingObjectGM) connPart.getModel();
		ICMConnectingObject conn = (ICMConnectingObject) connGM.getElement();
		// The constant's override decides which element property receives the same text, for
		// example setVerbPhrase for VERB_PHRASE.
		changeElementData(newValue, conn);
	}

	protected void changeElementData(String newValue, ICMConnectingObject conn) {
	}

	/**
	 * Non-empty text always allows the update; null or empty text allows it only when a label
	 * already exists at this slot, so empty text clears an existing label and is otherwise
	 * skipped.
	 */
	protected boolean canUpdateLabelGM(String newValue, CMConnectingObjectPart connectingObjectPart) {
		if (newValue == null || newValue.length() <= 0) {
			if (!connectingObjectPart.getLabels().doesLabelExist(this.ordinal())) {
				return false;
			}
		}
		return true;
	}

	public static String getTypeLabelString(String type) {
		// For type "Entity" this yields CR LF followed by "(Entity)", putting the type on its own
		// line in parentheses.
		StringBuilder typeString = new StringBuilder("\r\n(");
		typeString.append(type).append(")");
		return typeString.toString();
	}

	protected static String convertToProperCase(DiagramPart diagramPart, String name) {
		TextCaseHandler handler = diagramPart.getModel().getTextCaseHandler();
		return handler.convert(name);
	}
}
