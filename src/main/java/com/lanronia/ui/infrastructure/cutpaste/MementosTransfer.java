/*
 * Serializes an array of IMemento objects into a private SWT drag-and-drop/clipboard format and
 * reads it back, either as rebuilt mementos or as their raw info strings. The singleton registers
 * one type name when the class loads. javaToNative writes a memento count, then for each memento
 * its type, a segment count and the info text in segments; nativeToJava reads the same layout in
 * the same order. The string-mode flag is state on the single shared instance and decides what
 * nativeToJava returns, so it must be set before data is read and stays in effect until changed.
 */
package com.lanronia.ui.infrastructure.cutpaste;

import com.lanronia.commons.utils.ETArrayList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.IMemento;

/**
 * This class is created to transfer an array of Mementos to and from native
 * platform data formats.
 */
public class MementosTransfer extends ByteArrayTransfer {
	/**
	 * INSTANCE must be declared before TYPE_NAME, because static initializers run top to bottom
	 * and TYPE_NAME calls INSTANCE.hashCode(); reordering them would make INSTANCE null at that
	 * point.
	 */
	private static final MementosTransfer INSTANCE = new MementosTransfer();
	/**
	 * The current time and the instance hash make the registered format name specific to this run
	 * of the application.
	 */
	private static final String TYPE_NAME = "mementos-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode(); //$NON-NLS-1$ //$NON-NLS-2$
	private static final int TYPEID = registerType(TYPE_NAME);
	private boolean mMementoStringDataTransferMode = false;

	private MementosTransfer() {
		// Disallow outside instantiation
	}

	public static MementosTransfer getInstance() {
		return INSTANCE;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	public void setMementoStringDataTransferMode(boolean stringDataTransferMode) {
		this.mMementoStringDataTransferMode = stringDataTransferMode;
	}

	protected void javaToNative(Object object, TransferData transferData) {
		// Anything other than an IMemento array is ignored, and no data is set.
		if (!(object instanceof IMemento[]))
			return;

		IMemento mementos[] = (IMemento[]) object;

		ByteArrayOutputStream out;
		try {
			out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeInt(mementos.length);
			for (int i = 0; i < mementos.length; i++) {
				IMemento memento = mementos[i];
				dataOut.writeUTF(MementosConverter.getType(memento));
				String info = MementosConverter.getInfo(memento);
				ETArrayList<String> infoSegments = new ETArrayList<String>();
				final int origLength = info.length();
				// Info is split into chunks of at most 21845 chars, so a chunk of up to 3 encoded
				// bytes per char stays within 65535 bytes. For 70000 chars, 70000/21845 = 3, plus 1
				// gives 4 segments: 21845, 21845, 21845 and 4465. For exactly 21845 chars, the
				// second segment is empty and skipped. Empty info writes 0 segments and reads back
				// as "".
				int count = (Math.round(info.length() / 21845)) + 1;
				for (int j = 0; j < count; j++) {
					int beginIndex = 21845 * j;
					int endIndex = 21845 * (j + 1);
					if (beginIndex > origLength)
						break;
					if (endIndex > origLength)
						endIndex = origLength;
					String infoSegment = info.substring(beginIndex, endIndex);
					if (infoSegment.length() > 0)
						infoSegments.add(infoSegment);
				}
				dataOut.writeInt(infoSegments.size());
				for (String infoSegment : infoSegments)
					dataOut.writeUTF(infoSegment);
			}
			dataOut.close();
			out.close();
			super.javaToNative(out.toByteArray(), transferData);
		} catch (IOException e) {
			// Any write failure leaves the transfer without data.
			return;
		}
	}

	protected Object nativeToJava(TransferData transferData) {
		byte bytes[] = (byte[]) super.nativeToJava(transferData);
		if (bytes == null)
			return null;

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		Object mementos;
		try {
			// A truncated or foreign byte array makes one of these reads throw, and the catch then
			// returns null.
			int count = in.readInt();
			List<Object> items = new ArrayList<Object>(count);
			for (int i = 0; i < count; i++) {
				String type = in.readUTF();
				int infoSegmentCount = in.readInt();
				ETArrayList<String> infoSegments = new ETArrayList<String>();
				for (int j = 0; j < infoSegmentCount; j++) {
					String infoSegment = in.readUTF();
					infoSegments.add(infoSegment);
				}
				String info = "";
				for (String infoSegment : infoSegments)
					info += infoSegment;
				// In string mode the type is read only to advance the stream and is then dropped,
				// so the result is a String[] of info texts instead of an IMemento[] built by
				// MementosConverter.newFor.
				if (!mMementoStringDataTransferMode) {
					items.add(MementosConverter.newFor(type, info));
				} else {
					items.add(info);
				}
			}
			if (!mMementoStringDataTransferMode) {
				mementos = items.toArray(new IMemento[items.size()]);
			} else {
				mementos = items.toArray(new String[items.size()]);
			}
		} catch (Exception e) {
			System.out.println("Error in Deserialization of Clipboard\n" + e);
			e.printStackTrace();
			return null;
		}
		return mementos;
	}
}
