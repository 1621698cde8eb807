/*
 * Turns IMemento objects into one clipboard string and back. getInfo saves each memento to a
 * temporary file and reads it back as one string. convertToMementosData writes a header marker and
 * a count, then per memento a type tag and that string cut into writeUTF-sized chunks.
 * convertFromMementosData checks the header, joins the chunks and rebuilds each memento through
 * newFor, which again uses a file from getTempFilePath.
 */
package com.lanronia.ui.infrastructure.cutpaste;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.PasteElementMemento;
import com.lanronia.ui.infrastructure.gef.model.PasteDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;

@SuppressWarnings("deprecation")
public class MementosConverter {

	private static final String TYPE_DIAGRAM_MEMENTO = "DiagramMemento";
	private static final String TYPE_PROJECT_MEMENTO = "ProjectMemento";
	private static final String TYPE_UNKNOWN = "Unknown";

	/**
	 * Returns null for null input, for a missing or different header, or for any read error.
	 * Otherwise it returns an IMemento[] in written order, with null entries where newFor does not
	 * know the type.
	 */
	public static Object convertFromMementosData(String input)
	{
		if(input != null)
		{
			byte[] bytes = input.getBytes();
			if (bytes == null) {
				return null;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			try {
				String frontHead = "<EA/Studio Clipboard Metadata>";
				try {
					// Text too short to hold a header ends here with null, without logging.
					String getHead = in.readUTF();
					if (!getHead.equals(frontHead))
						return null;
				} catch (Exception e) {
					return null;
				}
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
					// Chunks are concatenated with no separator, which rebuilds the string getInfo
					// produced before convertToMementosData cut it.
					String info = "";
					for (String infoSegment : infoSegments) {
						info += infoSegment;
					}
					items.add(MementosConverter.newFor(type, info));
				}
				return items.toArray(new IMemento[items.size()]);
			} catch (Exception e) {
				System.out.println("Error in Deserialization of Clipboard");
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Layout: header UTF string, int count, then per memento a type UTF string, an int chunk count
	 * and that many UTF chunks. Returns null if writing fails; a null array throws
	 * NullPointerException at mementos.length.
	 */
	public static String convertToMementosData(IMemento[] mementos) {
		String data = null;
		try {
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        DataOutputStream dataOut = new DataOutputStream(out);
	        String frontHead = "<EA/Studio Clipboard Metadata>";
	        dataOut.writeUTF(frontHead);
	        dataOut.writeInt(mementos.length);
	        for (int i = 0; i < mementos.length; i++) {
	        	IMemento memento = mementos[i];
				dataOut.writeUTF(getType(memento));
				
				String info = getInfo(memento);
				ETArrayList<String> infoSegments = new ETArrayList<String>();
				int origLength = info.length();
				// writeUTF rejects strings over 65535 encoded bytes, so info is cut into chunks of
				// at most 21845 chars (3 bytes per char at most). Example: a length of 70000 gives
				// 70000/21845 = 3, plus 1 = 4 chunks: 0-21845, 21845-43690, 43690-65535 and
				// 65535-70000.
				int count = Math.round(info.length() / 21845)+1;

				int beginIndex = 0;
				int endIndex = 0;
				for (int j= 0; j<count;j++){
					
					beginIndex = (21845 * j);
					endIndex = (21845 * (j+1));
					
					if(beginIndex > origLength){
						break;
					}
					if(endIndex > origLength){
						endIndex = origLength;
					}
					String infoSegment = info.substring(beginIndex, endIndex);
					// Empty chunks are dropped. An exact multiple such as 21845 gives one chunk,
					// and empty info gives zero chunks, which reads back as "".
					if(infoSegment.length()> 0)
						infoSegments.add(infoSegment);
				}
				dataOut.writeInt(infoSegments.size());
				for (String infoSegment : infoSegments) {
					dataOut.writeUTF(infoSegment);
				}
			}
			dataOut.close();
			out.close();
			// The bytes become a String through the platform default charset, and
			// convertFromMementosData reverses this with getBytes().
			data = new String(out.toByteArray());
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * XMLDiagramMemento is tested first, so a memento of both kinds is tagged as a diagram. Any
	 * other kind gets "Unknown", which newFor maps to null.
	 */
	public static String getType(IMemento memento) {
		if( memento instanceof XMLDiagramMemento)
			return TYPE_DIAGRAM_MEMENTO;
		else if (memento instanceof IElementMemento)
			return TYPE_PROJECT_MEMENTO;
		return TYPE_UNKNOWN;
	}	
	
	/**
	 * Saves the memento to a fresh temp file and reads it back line by line. readLine drops line
	 * terminators, so lines are joined with no newline between them. The file is deleted on
	 * success and on failure. Other memento kinds, or a failure, return whatever was read so far.
	 */
	public static String getInfo(IMemento memento)
	{
		String info = "";
		if( memento instanceof XMLDiagramMemento)
		{
			XMLDiagramMemento rootMemento = (XMLDiagramMemento) memento;			
            String tmpFileName = getTempFilePath();
			try {
				Writer writer = new FileWriter(tmpFileName);
				try {
					rootMemento.save(writer);
				} finally {
					writer.close();
				}
				// The writer is closed before reading, so everything save wrote is flushed to the
				// file.
				BufferedReader bReader = new BufferedReader(new FileReader(tmpFileName));
				try {
					while(bReader.ready())
	                {
						info += bReader.readLine();
					}
				} finally {
					bReader.close();
				}
				File f = new File(tmpFileName);
				f.delete();
				return info;
			} catch (IOException io) {
				new File(tmpFileName).delete();
			}
			
		}
		else if (memento instanceof IElementMemento)
		{
			IElementMemento rootMemento = (IElementMemento) memento;
			String tmpFileName = getTempFilePath();
			try {
				rootMemento.save(tmpFileName);				
				BufferedReader bReader = new BufferedReader(new FileReader(tmpFileName));						
				try {
					while(bReader.ready())
	                {
						info += bReader.readLine();
					}
				} finally {
					bReader.close();
				}
				File f = new File(tmpFileName);
				f.delete();
				return info;
			} catch (Exception e) {				
				new File(tmpFileName).delete();
			}
			
		}
		
		return info;
	}	
	
	/**
	 * Diagram text goes straight to PasteDiagramMemento.process. Project text is written to a temp
	 * file that PasteElementMemento.open reads before the file is deleted. Returns null for an
	 * unknown type or when the file cannot be created or written.
	 */
	public static Object newFor(String type, String info)
	{
		Object object = null;

		if (TYPE_DIAGRAM_MEMENTO.equals(type)) {
			object = PasteDiagramMemento.process(info);
		} else if (TYPE_PROJECT_MEMENTO.equals(type)) {
			String tmpfilePath = getTempFilePath();
			FileWriter tmpfileWriter = null;
			try {
				tmpfileWriter = new FileWriter(tmpfilePath);
			} catch (IOException ioexception) {
				
			}
			if (tmpfileWriter != null) {
				boolean written = false;
				try {
					tmpfileWriter.write(info.toCharArray());
					// Closing before open() flushes the text; on failure written stays false, so
					// open() is skipped.
					tmpfileWriter.close();
					written = true;
				} catch (IOException ioexception) {
					try {
						tmpfileWriter.close();
					} catch (IOException closeException) {
					}
				}
				
				if (written)
					object = PasteElementMemento.open(tmpfilePath);
				File f = new File(tmpfilePath);
				f.delete();
			}
		}
		return object;
	}
	
	public static String getTempFilePath()
	{
		return getTempFilePath("exp");
	}

	/**
	 * Creates an empty, uniquely named file in java.io.tmpdir through File.createTempFile and
	 * returns its absolute path. For extName "exp", fName is "~TmpPaste.exp", which gives prefix
	 * "~TmpPaste", suffix "temp.exp" and a name such as ~TmpPaste123temp.exp. If anything throws,
	 * it returns the fixed path TestCut.<extName> in the temp directory instead.
	 */
	public static String getTempFilePath(String extName) {
		String tempDir =  System.getProperty("java.io.tmpdir");	
		String retPath = tempDir + File.separator + "TestCut."+extName;
		String fullPath = tempDir + File.separator + "~TmpPaste."+extName;
		File f = new File(fullPath);
		String Path = f.getParent();
		String fName = f.getName();
		File file = null;
		try {            
			FileSysManip.ensurePathExists(fullPath);
			if( fName != null && fName.indexOf('.') >=0)
			{
				String subs = fName.substring(0, fName.indexOf('.'));  
				String extn = fName.substring(fName.indexOf('.'), fName.length());
				if(subs.length() < 3)
					subs += "abc";
				file = File.createTempFile(subs,"temp"+extn,new File(Path));
			}else{
				file = File.createTempFile(fName, "temp", new File(Path));
			}
		}catch(Exception exp){			
		}	
		if(file != null){
			retPath = file.getAbsolutePath();
		}
		return retPath;
	}
}
