package com.lanronia.general.ui.tools;

import com.lanronia.general.ui.properties.tabbed.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum describing the possible response from the user about the warning for the
 * duplicate name
 */
public enum BindingResponseOption {
	/**
	 * Unknown has no getText override, so its text is null. It is also the answer recorded when
	 * the warning dialog is cancelled.
	 */
	Unknown,
	/**
	 * This option indicates the existence of a duplicate name in the
	 * destination container and the creation of a binding after modifying the
	 * namespace of the source object
	 */
	CreateAndBind {
		public String getText() {
			return Messages.getString("BindingResponseOption.CREATE_AND_BIND"); //$NON-NLS-1$
		}
	},
	/**
	 * This option indicates the existence of a duplicate name in the
	 * destination container and the creation of a new object without creating a
	 * binding
	 */
	CreateNotBind {
		public String getText() {
			return Messages.getString("BindingResponseOption.CREATE_NOT_BIND"); //$NON-NLS-1$
		}
	},
	/**
	 * This option indicates the existence of a duplicate name and the bind to
	 * the existing object
	 */
	AddBind {
		public String getText() {
			return Messages.getString("BindingResponseOption.ADD_BIND"); //$NON-NLS-1$
		}
	},
	/**
	 * This option indicates the existence of a duplicate name and the not
	 * creation of a new object
	 */
	DoNotCreate {
		public String getText() {
			return Messages.getString("BindingResponseOption.DO_NOT_CREATE"); //$NON-NLS-1$
		}
	},
	/**
	 * This option indicates the existence of a duplicate name and the not
	 * creation of a binding on the existing objects
	 */
	DoNotBind {
		public String getText() {
			return Messages.getString("BindingResponseOption.DO_NOT_BIND"); //$NON-NLS-1$
		}
	};

	/**
	 * List of option to be used on the drag and drop
	 */
	private static List<BindingResponseOption> DragAndDrop;

	/**
	 * List of option to be used when binding to selected elements
	 */
	private static List<BindingResponseOption> BindToSelected;

	/**
	 * Method that return a descriptive string about the option
	 * 
	 * @return a descriptive text
	 */
	public String getText() {
		// The base returns null; every constant except Unknown overrides it with a localized
		// string.
		return null;
	}

	/**
	 * Method returns the list of option that can be displayed to the user
	 * during the drag and drop operation
	 * 
	 * @return a list of options
	 */
	public static List<BindingResponseOption> getOptionsForDragAndDrop() {
		// Built lazily on first call. The same list instance is returned on every call, so a
		// caller's changes are seen by later callers.
		if (DragAndDrop == null) {
			DragAndDrop = new ArrayList<BindingResponseOption>();
			// Drag and drop offers only the create-related choices; AddBind and DoNotBind belong
			// to bind-to-selected.
			DragAndDrop.add(CreateAndBind);
			DragAndDrop.add(CreateNotBind);
			DragAndDrop.add(DoNotCreate);
		}

		return DragAndDrop;
	}

	/**
	 * Method returns the list of option that can be displayed to the user
	 * during the operation of "Bind to Selected"
	 * 
	 * @return a list of options
	 */
	public static List<BindingResponseOption> getOptionsForBindToSelected() {
		// Same caching rule: one shared list holding AddBind, then DoNotBind.
		if (BindToSelected == null) {
			BindToSelected = new ArrayList<BindingResponseOption>();
			BindToSelected.add(AddBind);
			BindToSelected.add(DoNotBind);
		}

		return BindToSelected;
	}
}
