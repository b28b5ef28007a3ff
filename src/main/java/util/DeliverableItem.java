/*
 * A mutable record of one submitted file: its IDs, deliverable part, file name, length and senior
 * type, plus a stream over its bytes. toString prints every field except the stream, so printing
 * an item never reads the file.
 */
package util;

import java.io.InputStream;

/**
 * A file that a project team submitted for one part of a deliverable.
 */
public class DeliverableItem {

	private String ID;
	private String projectID;
	private String name;
	private String fileName;
	/**
	 * The length is kept as text and printed as is by toString.
	 */
	private String fileLength;
	private String seniorType;
	/**
	 * ViewDocServlet reads this stream to its end and closes it, so one item object serves only
	 * one download.
	 */
	private InputStream fileContents;

	public String getID() { return ID; }
	public void setID(String ID) { this.ID = ID; }
	public String getProjectID() { return projectID; }
	public void setProjectID(String projectID) { this.projectID = projectID; }
	/** @return the deliverable part the file was submitted for */
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileLength() { return fileLength; }
	public void setFileLength(String fileLength) { this.fileLength = fileLength; }
	public String getSeniorType() { return seniorType; }
	public void setSeniorType(String seniorType) { this.seniorType = seniorType; }
	public InputStream getFileContents() { return fileContents; }
	public void setFileContents(InputStream fileContents) { this.fileContents = fileContents; }

	@Override
	public String toString() {
		return String.format("Deliverable[%s, project:%s, %s, %s, %s bytes, senior:%s]", ID, projectID, name, fileName,
				fileLength, seniorType);
	}
}
