/*
 * SWT Transfer type for moving arrays of model elements through the clipboard or drag and drop.
 * javaToNative writes an int count, then a type string and an info string per element, both from
 * ElementsConverter. nativeToJava reads that layout back into proxies built by
 * ElementsConverter.newFor. One shared instance is registered under a single type name per JVM
 * run.
 */
package com.lanronia.ui.infrastructure.cutpaste;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ElementsTransfer extends ByteArrayTransfer {

    // singleton
    private static final ElementsTransfer INSTANCE = new ElementsTransfer();

    /**
     * INSTANCE is declared above this line because static fields initialize in order, and its
     * hashCode() is needed here. The timestamp and hash give each JVM run its own format name.
     */
    private static final String TYPE_NAME = "elements-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode();
    /**
     * registerType returns the platform's numeric id for this name, which getTypeIds reports.
     */
    private static final int TYPEID = registerType(TYPE_NAME);

    /**
     * Avoids that instances of this class are created
     */
    private ElementsTransfer() {
    }

    @SuppressWarnings("synthetic-access")
	public static ElementsTransfer getInstance() {
        return INSTANCE;
    }

    /**
     * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
     */
    @SuppressWarnings("synthetic-access")
	@Override
	protected int[] getTypeIds() {
        return new int[]{TYPEID};
    }

    /**
     * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
     */
    @SuppressWarnings("synthetic-access")
	@Override
	protected String[] getTypeNames() {
        return new String[]{TYPE_NAME};
    }

    /**
     * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
     */
    @Override
	protected void javaToNative(Object object, TransferData transferData) {
        // Anything other than an IElement[] is ignored and nothing is written.
        if (!(object instanceof IElement[])) {
            return;
        }

        IElement[] elements = (IElement[]) object;
        try {
            // write data to a byte array and then ask super to convert to pMedium
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);

            dataOut.writeInt(elements.length);
            for (int i = 0; i < elements.length; i++) {
                IElement element = elements[i];
            	dataOut.writeUTF(ElementsConverter.getType(element));
                dataOut.writeUTF(ElementsConverter.getInfo(element));
            }
            dataOut.close();
            out.close();

            // ByteArrayTransfer converts the byte array into the platform representation. The
            // in-memory streams are the only source of an IOException, and it is caught with no
            // action.
            super.javaToNative(out.toByteArray(), transferData);
        } catch (IOException e) {
        }
    }

    /**
     * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
     */
    @Override
	protected Object nativeToJava(TransferData transferData) {

        byte[] bytes = (byte[]) super.nativeToJava(transferData);
        if (bytes == null) {
            return null;
        }

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));

        try {
            // The following inputs all reach the catch and return null: a truncated stream, a bad
            // UTF string or a negative count (ArrayList rejects it). Unknown type tags add null
            // entries instead.
            int count = in.readInt();
            List<Object> items = new ArrayList<Object>(count);
            for (int i = 0; i < count; i++) {
                String type = in.readUTF();
                String info = in.readUTF();
                items.add(ElementsConverter.newFor(type, info));
            }
            // The array type is IProxyElement[], so a non-null item of another type raises
            // ArrayStoreException, which is also caught below.
            return items.toArray(new IProxyElement[items.size()]);

        } catch (Exception e) {
            System.out.println("Error in Deserialization of Clipboard" + "\n" + e);
            e.printStackTrace();
        }
        return null;
    }
}
