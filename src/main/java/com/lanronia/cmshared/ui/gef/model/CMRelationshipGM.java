/*
 * Graphical model for CM relationship connections. Its end markers follow the element's
 * relationship type and its line style follows optionality, except that a Generic type, or for the
 * line a None optionality, keeps the styles stored in the base class. It also tracks whether the
 * unique identifier is shown: the flag counts only when the source is a CMBusinessEntityGM marked
 * as unique identifier, is read lazily from the plug-in preference store while unset, and is saved
 * to and restored from the diagram memento.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipOptionality;
import com.lanronia.cmshared.infrastructure.core.RelationshipType;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;

import org.eclipse.jface.preference.IPreferenceStore;

public class CMRelationshipGM extends CMConnectingObjectGM<CMRelationshipLabelGM>
{
	public static final String PREFERENCE_ID = "CMRelationship";

	public static final String PROP_UNIQUE_IDENTIFIER_VISIBLE = "UniqueIdentifierVisible";


	/**
	 * Null until set, restored or first read; null means fall back to the preference.
	 */
	private Boolean isUniqueIdentifierVisible = null;

	protected Boolean mandatory;

	public boolean isUniqueIdentifierVisible()
	{
		// A relationship whose source is not a unique identifier reports hidden whatever the flag
		// holds.
		if (!isUniqueIdentifier())
		{
			return false;
		}

		if (isUniqueIdentifierVisible == null)
		{
			isUniqueIdentifierVisible = getUniqueIdentifierVisibilityPreference();
		}
		return isUniqueIdentifierVisible;
	}

	public void setUniqueIdentifierVisible(boolean isUniqueIdentifierVisible)
	{
		this.isUniqueIdentifierVisible = isUniqueIdentifierVisible;
		// The old value passed is the negation of the new one, not the previous field value.
		firePropertyChange(PROP_UNIQUE_IDENTIFIER_VISIBLE, !isUniqueIdentifierVisible, isUniqueIdentifierVisible);
	}

	@SuppressWarnings("nls")
	@Override
	public String getPreferenceId()
	{
		return PREFERENCE_ID;
	}

	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.saveState(memento, forCopyPaste);

		// Resolving the preference first means the memento always holds an explicit true or false
		// rather than depending on later preference values.
		if (isUniqueIdentifierVisible == null)
		{
			isUniqueIdentifierVisible = getUniqueIdentifierVisibilityPreference();
		}

		memento.putString(PROP_UNIQUE_IDENTIFIER_VISIBLE, Boolean.toString(isUniqueIdentifierVisible));
	}

	@Override
	protected DetachedLabelsParentGM<CMRelationshipLabelGM> createTypedLabels()
	{
		return new DetachedLabelsParentGM<CMRelationshipLabelGM>(CMRelationshipLabelGM.class, this, this, 3, false);
	}

	@SuppressWarnings("nls")
	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		// Boolean.valueOf returns false for a missing key, so a memento without this entry
		// restores as hidden instead of falling back to the preference.
		isUniqueIdentifierVisible = Boolean.valueOf(memento.getString(PROP_UNIQUE_IDENTIFIER_VISIBLE));

	}

	@Override
	public ConnectionPointStyle getBeginPointStyle()
	{
		// Defaults apply only when an element is attached and its type is not Generic; otherwise
		// the base class's stored style is used.
		if (getElement() != null && isUseDefaultPointStyle())
		{
			return getDefaultBeginPointStyle();
		}
		return super.getBeginPointStyle();
	}

	@Override
	public ConnectionPointStyle getEndPointStyle()
	{
		if (getElement() != null && isUseDefaultPointStyle())
		{
			return getDefaultEndPointStyle();
		}
		return super.getEndPointStyle();
	}

	@Override
	public ConnectionLineStyle getConnLineStyle()
	{
		if (getElement() != null && isUseDefaultLineStyle())
		{
			return getDefaultConnLineStyle();
		}
		return super.getConnLineStyle();
	}

	public boolean isUseDefaultLineStyle()
	{
		// Expects the element to be an ICMRelationship; e.g. a Generic type or None optionality
		// keeps the stored line style.
		if (((ICMRelationship) getElement()).getRelationshipType() != RelationshipType.Generic
				&& ((ICMRelationship) getElement()).getRelationshipOptionality() != RelationshipOptionality.None)
		{
			return true;
		}
		return false;
	}

	public boolean isUseDefaultPointStyle()
	{
		if (((ICMRelationship) getElement()).getRelationshipType() != RelationshipType.Generic)
		{
			return true;
		}
		return false;
	}

	public boolean isUniqueIdentifier()
	{
		// Identifier status comes from the source end only; any other source type counts as not
		// identifying.
		if (getSource() instanceof CMBusinessEntityGM)
			return ((CMBusinessEntityGM) getSource()).isUniqueIdentifier();
		else
			return false;
	}

	public void fireUniqueIdentifierModified()
	{
		// Null old and new values signal that the identifier state changed without carrying a
		// value.
		firePropertyChange(PROP_UNIQUE_IDENTIFIER_VISIBLE, null, null);
	}

	protected Boolean getUniqueIdentifierVisibilityPreference()
	{
		IPreferenceStore store = getPluginPreferenceStore();
		// Preference key read when no explicit visibility has been set or restored.
		String showUID = "CMRelationship.BusinessAttributesShowUniqueIdentifier";
		return store.getBoolean(showUID);
	}

	private ConnectionPointStyle getDefaultBeginPointStyle()
	{
		RelationshipType relType = ((ICMRelationship) getElement()).getRelationshipType();
		// Begin gets crow's feet for Many_to_Many and Many_to_One; e.g. One_to_Many leaves the
		// begin plain and marks only the end.
		if (relType == RelationshipType.Many_to_Many)
		{
			return ConnectionPointStyle.CrowsFeet;
		}
		else if (relType == RelationshipType.Many_to_One)
		{
			return ConnectionPointStyle.CrowsFeet;
		}
		else if (relType == RelationshipType.One_to_Many)
		{
			return ConnectionPointStyle.None;
		}

		return ConnectionPointStyle.None;
	}

	private ConnectionPointStyle getDefaultEndPointStyle()
	{
		RelationshipType relType = ((ICMRelationship) getElement()).getRelationshipType();
		// Mirror of the begin rule: crow's feet for Many_to_Many and One_to_Many, none for
		// Many_to_One and every other type.
		if (relType == RelationshipType.Many_to_Many)
		{
			return ConnectionPointStyle.CrowsFeet;
		}
		else if (relType == RelationshipType.Many_to_One)
		{
			return ConnectionPointStyle.None;
		}
		else if (relType == RelationshipType.One_to_Many)
		{
			return ConnectionPointStyle.CrowsFeet;
		}

		return ConnectionPointStyle.None;
	}

	private ConnectionLineStyle getDefaultConnLineStyle()
	{
		RelationshipOptionality relOptionality = ((ICMRelationship) getElement()).getRelationshipOptionality();
		// Mixed optionalities map to two-part styles in the order their names give, e.g.
		// Optional_to_Mandatory becomes Dash_Solid; any unlisted value falls back to Solid.
		if (relOptionality == RelationshipOptionality.Mandatory)
		{
			return ConnectionLineStyle.Solid;
		}
		else if (relOptionality == RelationshipOptionality.Mandatory_to_Optional)
		{
			return ConnectionLineStyle.Solid_Dash;
		}
		else if (relOptionality == RelationshipOptionality.Optional_to_Mandatory)
		{
			return ConnectionLineStyle.Dash_Solid;
		}
		else if (relOptionality == RelationshipOptionality.Optional)
		{
			return ConnectionLineStyle.Dash;
		}

		return ConnectionLineStyle.Solid;
	}

}
