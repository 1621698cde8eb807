package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.file.TempFileManager;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramAsImage;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;

import export.ExportFormat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.swt.SWT;

/**
 * A Class for exporting from a DiagramEditor to an image of a diagram at the
 * moment it is called.
 */
public abstract class DiagramExportWriter extends ITextExportWriter {
	
	/**
	 * The name of the file to use for the output.
	 */
	protected String file;

	/**
	 * Factory method for getting the correct XXXDiagramExportWriter based on
	 * the type.
	 * 
	 * @param type
	 *            generated through the IExport methods
	 * 
	 * @return ExportWriter
	 */
	public static ExportWriter getInstance(ExportFormat type) {
		// PDF and RTF get their own writers. Every other format, including null, falls through to
		// the file-based writer.
		if (type == ExportFormat.PDF) {
			return new PDFDiagramExportWriter();
		} else if (type == ExportFormat.RTF) {
			return new RTFDiagramExportWriter();
		} else {
			return new FileDiagramExportWriter(type);
		}
	}

	/**
	 * The generic writing method used across all subclasses.
	 * 
	 * @param exportData
	 * @param outputStream
	 *            The stream to which the data should be exported.
	 */
	@Override
	public void export(ExportDiagramAdapter exportData, OutputStream outputStream) throws IOException {
		Document doc = new Document();
		try {

			initializeDocument(outputStream, doc);
			// A null or empty title adds no title element. The title is added before open(), and
			// the image after it.
			if (!StringUtilities.isNullOrEmpty(exportData.getTitle())) {
				doc.add(new Title(exportData.getTitle()));
			}
			doc.open();
			// Fails if the temp file could not be created.
			String jpgfile = createJpgFileName();
			DiagramAsImage saver = new DiagramAsImage(exportData.getDiagram()
					.getGraphicalViewer());
			saver.saveAs(jpgfile, SWT.IMAGE_JPEG);
			Image image = Image.getInstance(jpgfile);
			float borderWidth = doc.getPageSize().borderWidth();
			// Bounds are the page width less the border and another 100 units, and the full page
			// height. For example, a 612-wide page with border 0 allows at most 512.
			image.scaleToFit(doc.getPageSize().width() - borderWidth - 100,
					doc.getPageSize().height());

			doc.add(image);
			doc.close();
		} catch (Exception e) {
			// Every failure, DocumentException included, becomes an IOException carrying only the
			// message. The original exception is not attached as the cause.
			throw new IOException(e.getMessage());
		}
	}

	private String createJpgFileName() {
		String jpgfile = "";
		try {
			// The temp image is named after the output file without its extension.
			String filename = FileSysManip.getFileNameWithoutExtension(file);
			File temp = TempFileManager.createTempFile(filename, ".jpg");
			jpgfile = temp.toString();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return jpgfile;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ui.infrastructure.export.ITextExportWriter#initializeDocument
	 * (java.io.OutputStream, com.lowagie.text.Document)
	 */
	@Override
	protected abstract void initializeDocument(OutputStream outputStream,
			Document doc) throws DocumentException;

}
