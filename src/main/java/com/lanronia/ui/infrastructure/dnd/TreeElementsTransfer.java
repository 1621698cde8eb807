/*
 * SWT byte-array transfer that carries arrays of tree elements during drag and drop. javaToNative
 * writes an element count, then a type tag and info string for each element through
 * TreeElementsConverter. nativeToJava reads the same layout back and rebuilds each element with
 * newFor. The type name includes the load time and the instance's hash, so it registers a format
 * distinct to this run.
 */
package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class TreeElementsTransfer extends ByteArrayTransfer {

	private static final TreeElementsTransfer INSTANCE = new TreeElementsTransfer();

	/**
	 * INSTANCE is declared first because static fields initialise in order and this name reads
	 * INSTANCE.hashCode().
	 */
	private static final String TYPE_NAME = "treenode-transfer-format:"
			+ System.currentTimeMillis() + ":" + INSTANCE.hashCode();

	/**
	 * registerType maps the name to the platform id that getTypeIds reports.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	private TreeElementsTransfer() {
	}

	/**
	 * @return the singleton instance of the TreeElementsTransfer
	 */
	public static TreeElementsTransfer getInstance() {
		return INSTANCE;
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		// Any object other than a TreeElement array is ignored and nothing is set.
		if (!(object instanceof TreeElement[]))
			return;

		TreeElement[] elements = (TreeElement[]) object;

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);

			// number of elements
			dataOut.writeInt(elements.length);

			// for every element
			for (int i = 0; i < elements.length; i++) {
				TreeElement element = elements[i];
				// writeUTF adds a two-byte length prefix, so each encoded string is limited to
				// 65535 bytes, and a longer one throws.
				dataOut.writeUTF(TreeElementsConverter.getType(element));
				dataOut.writeUTF(TreeElementsConverter.getInfo(element));
			}
			dataOut.close();
			out.close();
			super.javaToNative(out.toByteArray(), transferData);

		} catch (IOException e) {
			return;
		}
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				bytes));

		try {
			int count = in.readInt();
			List<Object> items = new ArrayList<Object>(count);
			for (int i = 0; i < count; i++) {
				String type = in.readUTF();
				String info = in.readUTF();
				items.add(TreeElementsConverter.newFor(type, info));
			}

			// Entries that newFor could not build stay null in the array. Truncated data throws
			// EOFException, an IOException, so the whole result becomes null.
			return items.toArray(new TreeElement[items.size()]);
		} catch (IOException e) {
			return null;
		}
	}
}
